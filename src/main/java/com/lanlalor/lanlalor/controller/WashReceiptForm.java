/*
 * Wash receipt form: builds mileage, date, store, total price and memo rows, submits the non-empty
 * ones with category "wash", and enables submission only when the total price has text.
 */
package com.lanlalor.lanlalor.controller;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import lib.core.app.http.multipart.MultiPartItem;

import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.endpoint.AppConstants;
import com.lanlalor.lanlalor.interfaces.EnableListener;
import com.lanlalor.lanlalor.model.Receipt;
import com.lanlalor.lanlalor.util.TextValidators;

import java.util.List;

class WashReceiptForm extends ReceiptFormBase {

    WashReceiptForm(ViewGroup parent, EnableListener cb) {
        super(parent, cb);
    }

    @Override
    public void onCreateView(AppCompatActivity activity) {
        // Each creator appends to the container, so the call order sets the on-screen order.
        createMileageViewFromUser(activity);
        createDateView(activity);
        createStoreNameView(activity);
        createTotalPriceView(activity);
        createMemoView(activity);
    }

    @Override
    public Receipt.Category getType() {
        return Receipt.Category.wash;
    }

    @Override
    public List<MultiPartItem> getParams() {
        // No ID_LINE_ITEMS here, since this form has no line-item container. The total is sent as
        // one line item named after the category.
        int[] views = new int[]{
                AppConstants.ID_CATEGORY,
                AppConstants.ID_RECIEPT_TIME,
                AppConstants.ID_MILEAGE,
                AppConstants.ID_STORE_NAME,
                AppConstants.ID_TOTAL_PRICE,
                AppConstants.ID_MEMO};

        return buildParams(views);
    }

    @Override
    io.reactivex.Observable<Boolean> enableState() {
        View totalPrice = container.findViewById(AppConstants.ID_TOTAL_PRICE);
        EditText money = totalPrice.findViewById(R.id.et_content);
        // The checker's value is inverted before it reaches the EnableListener.
        return TextValidators.textEmptyChecker(money).map(empty -> !empty);
    }
}
