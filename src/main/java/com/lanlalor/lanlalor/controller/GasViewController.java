package com.lanlalor.lanlalor.controller;

import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.d_2;

import c.e.a.i.f.c_2;

import d.a.x;

import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.endpoint.AppConstants;
import com.lanlalor.lanlalor.util.TextValidators;
import com.lanlalor.lanlalor.interfaces.EnableListener;
import com.lanlalor.lanlalor.model.Receipt.CategoryType;

import java.util.List;

/**
 * Form for fuel receipts. The fuel quantity sits between the store name and the total price, in
 * the same order as the parameters.
 */
class GasViewController extends ReceiptFormBase {

    GasViewController(ViewGroup container, EnableListener enableListener) {super(container, enableListener);}

    @Override public List<c_2> getParams() {
        return buildParams(new int[] {AppConstants.ID_CATEGORY, AppConstants.ID_RECIEPT_TIME, AppConstants.ID_MILEAGE,
                AppConstants.ID_STORE_NAME, AppConstants.ID_FUEL_QUANTITY, AppConstants.ID_TOTAL_PRICE, AppConstants.ID_MEMO});
    }

    @Override public CategoryType getType() {
        return CategoryType.gas;
    }

    @Override public void onCreateView(d_2 activity) {
        createMileageViewFromUser(activity);
        createDateView(activity);
        createStoreNameView(activity);
        createFuelQuantityView(activity);
        createTotalPriceView(activity);
        createMemoView(activity);
    }

    /**
     * Only the total price decides the state, so the store name and fuel quantity may stay empty.
     * The checker's value is inverted.
     */
    @Override x<Boolean> enableState() {
        EditText et = container.findViewById(AppConstants.ID_TOTAL_PRICE).findViewById(R.id.et_content);
        return TextValidators.textEmptyChecker(et).map(aBoolean -> !aBoolean);
    }
}
