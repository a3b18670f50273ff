/*
 * Builds the catch-all receipt form with the same layout as the accessory form. It has mileage,
 * date, store name, memo and line item rows, and getParams sends those ids with the category. The
 * enable state depends only on the line item rows.
 */
package com.lanlalor.lanlalor.controller;

import android.view.View;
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

import java.util.ArrayList;
import java.util.List;

class OtherViewController extends ReceiptFormBase {
    OtherViewController(ViewGroup container, ViewGroup lineItemContainer, EnableListener enableListener) {
        super(container, lineItemContainer, enableListener);
    }

    @Override public List<MultiPartItem> getParams() {
        return buildParams(new int[] {AppConstants.ID_CATEGORY, AppConstants.ID_RECIEPT_TIME, AppConstants.ID_MILEAGE,
                AppConstants.ID_STORE_NAME, AppConstants.ID_MEMO, AppConstants.ID_LINE_ITEMS});
    }

    @Override public Category getType() {
        return Category.other;
    }

    @Override public void onCreateView(AppCompatActivity activity) {
        createMileageViewFromUser(activity);
        createDateView(activity);
        createStoreNameView(activity);
        createMemoView(activity);
        setupLineItems(activity);
    }

    /**
     * Every row contributes a name stream and a price stream, and any true value among them yields
     * false. With one row holding a name but no price, the price stream's value turns the result
     * false. combineLatest stays silent until each stream has emitted. An empty row list makes it
     * complete without emitting.
     */
    @Override Observable<Boolean> enableState() {
        List<Observable<Boolean>> streams = new ArrayList<>();

        //LineItem
        int count = lineItemContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View lineItem = lineItemContainer.getChildAt(i);
            EditText etName = lineItem.findViewById(R.id.et_line_item_name);
            EditText etPrice = lineItem.findViewById(R.id.et_total_price);
            streams.add(TextValidators.textEmptyChecker(etName));
            streams.add(TextValidators.textEmptyChecker(etPrice));
        }

        return Observable.combineLatest(streams, strings -> {
            for(Object value : strings){
                if ((Boolean)value){
                    return false;
                }
            }
            return true;
        });
    }
}
