/*
 * Builds the gas receipt form. onCreateView creates mileage, date, store name, fuel quantity,
 * total price and memo fields, and getParams sends the same ids plus the category. Only the total
 * price field gates the enable state.
 */
package com.lanlalor.lanlalor.controller;

import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import lib.core.app.http.multipart.MultiPartItem;

import io.reactivex.Observable;

import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.endpoint.AppConstants;
import com.lanlalor.lanlalor.util.TextValidators;
import com.lanlalor.lanlalor.interfaces.EnableListener;
import com.lanlalor.lanlalor.model.Receipt.Category;

import java.util.List;

class GasViewController extends ReceiptFormBase {

    GasViewController(ViewGroup container, EnableListener enableListener) {super(container, enableListener);}

    @Override public List<MultiPartItem> getParams() {
        return buildParams(new int[] {AppConstants.ID_CATEGORY, AppConstants.ID_RECIEPT_TIME, AppConstants.ID_MILEAGE,
                AppConstants.ID_STORE_NAME, AppConstants.ID_FUEL_QUANTITY, AppConstants.ID_TOTAL_PRICE, AppConstants.ID_MEMO});
    }

    @Override public Category getType() {
        return Category.gas;
    }

    @Override public void onCreateView(AppCompatActivity activity) {
        createMileageViewFromUser(activity);
        createDateView(activity);
        createStoreNameView(activity);
        createFuelQuantityView(activity);
        createTotalPriceView(activity);
        createMemoView(activity);
    }

    /**
     * The total price row must already exist, so call this after onCreateView. The inverted
     * checker value means submission is enabled exactly when the checker reports false.
     */
    @Override Observable<Boolean> enableState() {
        EditText et = container.findViewById(AppConstants.ID_TOTAL_PRICE).findViewById(R.id.et_content);
        return TextValidators.textEmptyChecker(et).map(aBoolean -> !aBoolean);
    }
}
