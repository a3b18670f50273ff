/*
 * Builds the insurance receipt form. It collects an insurance company field where other forms have
 * a store name, alongside mileage, date, total price and memo. The enable state follows the total
 * price input alone.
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

class InsuranceViewController extends ReceiptFormBase{

    InsuranceViewController(ViewGroup container, EnableListener enableListener) {
        super(container, enableListener);
    }

    @Override public List<MultiPartItem> getParams() {
        return buildParams(new int[]{AppConstants.ID_CATEGORY, AppConstants.ID_RECIEPT_TIME, AppConstants.ID_MILEAGE,
                AppConstants.ID_INSURANCE_COMPANY, AppConstants.ID_TOTAL_PRICE, AppConstants.ID_MEMO});
    }

    @Override public Category getType() { return Category.insurance; }


    @Override
    public void onCreateView(AppCompatActivity activity) {
        createMileageViewFromUser(activity);
        createDateView(activity);
        createInsuranceCompanyView(activity);
        createTotalPriceView(activity);
        createMemoView(activity);
    }

    /**
     * The inner et_content input of the total price row is what gets checked, which needs the view
     * from createTotalPriceView. A false from the checker maps to true, enabling submission.
     */
    @Override Observable<Boolean> enableState() {
        EditText et = container.findViewById(AppConstants.ID_TOTAL_PRICE).findViewById(R.id.et_content);
        return TextValidators.textEmptyChecker(et).map(aBoolean -> !aBoolean);
    }
}
