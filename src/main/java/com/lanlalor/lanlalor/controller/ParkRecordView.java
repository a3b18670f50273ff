/*
 * Parking receipt form. onCreateView builds its input rows, and getParams collects the listed
 * field IDs into multipart items through the base class. enableState allows submission only while
 * the total price field holds non-blank text.
 */
package com.lanlalor.lanlalor.controller;

import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import lib.core.app.http.multipart.MultiPartItem;

import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.endpoint.AppConstants;
import com.lanlalor.lanlalor.interfaces.EnableListener;
import com.lanlalor.lanlalor.model.Receipt;
import com.lanlalor.lanlalor.util.TextValidators;

import io.reactivex.Observable;

import java.util.List;

class ParkRecordView extends ReceiptFormBase {
    ParkRecordView(ViewGroup container, EnableListener enableListener) {
        super(container, enableListener);
    }

    @Override
    public List<MultiPartItem> getParams() {

        // Field IDs whose values buildParams turns into the request parts.
        int [] props = {
                AppConstants.ID_CATEGORY,
                AppConstants.ID_RECIEPT_TIME,
                AppConstants.ID_MILEAGE,
                AppConstants.ID_STORE_NAME,
                AppConstants.ID_TOTAL_PRICE,
                AppConstants.ID_MEMO,
        };
        return buildParams(props);
    }

    @Override
    public Receipt.Category getType() {
        return Receipt.Category.park;
    }

    @Override
    public void onCreateView(AppCompatActivity activity) {
        createMileageViewFromUser(activity);
        createDateView(activity);
        createStoreNameView(activity);
        createTotalPriceView(activity);
        createMemoView(activity);
    }

    @Override
    Observable<Boolean> enableState() {
        // onCreateView must have run first. The total price row is found by its ID, and then its
        // inner et_content field is looked up.
        EditText editText = container.findViewById(AppConstants.ID_TOTAL_PRICE).findViewById(R.id.et_content);
        // textEmptyChecker emits true for blank text, so the negation makes true mean enabled, and
        // whitespace-only input keeps the form disabled.
        return TextValidators.textEmptyChecker(editText).map(singer -> !singer);
    }
}
