/*
 * Builds the edit form for an existing Receipt. The fields shown depend on the receipt's category
 * and on whether it carries line items, and each field is prefilled from the receipt. Saving is
 * enabled only when something differs from the original and the mandatory fields are filled.
 * getParams, onCreateView, observeFieldChanges and observeMandatoryFilled each decide the field
 * set with the same category and line-item tests, so a change to one must be mirrored in the
 * others or the view lookups will fail.
 */
package com.lanlalor.lanlalor.controller;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import lib.core.app.http.multipart.MultiPartItem;

import io.reactivex.Observable;

import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.endpoint.AppConstants;
import com.lanlalor.lanlalor.util.TextValidators;
import com.lanlalor.lanlalor.interfaces.EnableListener;
import com.lanlalor.lanlalor.model.Receipt;
import com.lanlalor.lanlalor.model.Receipt.Category;

import java.util.ArrayList;
import java.util.List;

public class ReceiptViewController extends ReceiptFormBase {

    /**
     * The receipt being edited. It supplies the prefill values, the category and the original line
     * item count used for change detection.
     */
    private final Receipt receipt;

    public ReceiptViewController(Receipt receipt, ViewGroup container, ViewGroup lineItemContainer, EnableListener enableListener) {
        super(container, lineItemContainer, enableListener);
        this.receipt = receipt;
    }

    /**
     * Unlike the new-receipt forms, the id list here omits ID_CATEGORY. For example, a gas receipt
     * without line items sends mileage, time, store name, memo, fuel quantity and total price. An
     * insurance receipt sends insurance company in place of store name.
     */
    @Override public List<MultiPartItem> getParams() {
        List<Integer> definedFormList = new ArrayList<>();
        definedFormList.add(AppConstants.ID_MILEAGE);
        definedFormList.add(AppConstants.ID_RECIEPT_TIME);

        if (getType() == Category.insurance) {
            definedFormList.add(AppConstants.ID_INSURANCE_COMPANY);
        } else {
            definedFormList.add(AppConstants.ID_STORE_NAME);
        }

        definedFormList.add(AppConstants.ID_MEMO);

        // getType() returns receipt.getCategory(), so both tests check the same category.
        if (receipt.getCategory() == Category.gas) {
            definedFormList.add(AppConstants.ID_FUEL_QUANTITY);
        }

        if (!Receipt.canGetLineItems(receipt)) {
            definedFormList.add(AppConstants.ID_TOTAL_PRICE);
        }

        // The line items id is added only when rows actually exist in the container, whatever the
        // receipt originally held.
        if(lineItemContainer != null && lineItemContainer.getChildCount() > 0) {
            definedFormList.add(AppConstants.ID_LINE_ITEMS);
        }

        return buildParamsFromIds(definedFormList);
    }

    @Override Category getType() {
        return receipt.getCategory();
    }

    /**
     * The receipt's custom field fills the fuel quantity for gas receipts. For insurance receipts,
     * the insurance company field is prefilled from the receipt's store name.
     */
    @Override public void onCreateView(AppCompatActivity activity) {
        createMileageView(activity, receipt.getMileage());
        createDateViewWithValue(activity, receipt.getReceiptTime());
        if (getType() == Category.gas) {
            createFuelQuantityViewWithValue(activity, receipt.getCustomField());
        }
        if (getType() == Category.insurance) {
            createInsuranceCompanyViewWithValue(activity, receipt.getStoreName());
        } else {
            createStoreNameViewWithValue(activity, receipt.getStoreName());
        }

        if (!Receipt.canGetLineItems(receipt)) {
            createTotalPriceViewWithValue(activity, receipt.getTotalPrice());
        }
        createMemoViewWithValue(activity, receipt.getMemo());

        // The add button is looked up in the activity, not in the container. It is hidden when the
        // receipt cannot have line items.
        View addView = activity.findViewById(R.id.add_new_content);
        if(Receipt.canGetLineItems(receipt)){
            populateLineItems(activity, receipt.getReceiptLineItems());
        } else {
            addView.setVisibility(View.GONE);
        }

    }

    @Override Observable<Boolean> enableState() {
        List<Observable<Boolean>> observables = new ArrayList<>();

        Observable<Boolean> dirty = observeFieldChanges();
        Observable<Boolean> mandetoryFilled = observeMandatoryFilled();

        observables.add(dirty);
        observables.add(mandetoryFilled);

        // objects[0] is the change stream and objects[1] the mandatory stream, following the order
        // in which they were added. Both must be true to enable saving.
        return Observable.combineLatest(observables, objects -> {
            app.log.Logger.d("++ isChanged=%s, isNotEmpty=%s", objects[0], objects[1]);
            return (boolean)objects[0] && (boolean)objects[1]; //isChanged && isNotEmpty
        });
    }

    /**
     * Each watched field produces its own boolean stream, and any true counts as a change. The
     * fuel and total price lookups are guarded by the same conditions that created those views in
     * onCreateView.
     */
    private Observable<Boolean> observeFieldChanges() {
        List<Observable<Boolean>> streams = new ArrayList<>();

        EditText etMileage = container.findViewById(AppConstants.ID_MILEAGE).findViewById(R.id.et_content);
        EditText etMemo = container.findViewById(AppConstants.ID_MEMO).findViewById(R.id.et_content);
        TextView tvDate = container.findViewById(AppConstants.ID_RECIEPT_TIME).findViewById(R.id.tv_content);

        EditText etStoreName;
        if (getType() == Category.insurance) {
            etStoreName = container.findViewById(AppConstants.ID_INSURANCE_COMPANY).findViewById(R.id.et_content);
        } else {
            etStoreName = container.findViewById(AppConstants.ID_STORE_NAME).findViewById(R.id.et_content);
        }

        streams.add(TextValidators.textChangesUsingTag(etMileage));
        streams.add(TextValidators.textChangesUsingTag(etStoreName));
        streams.add(TextValidators.textChangesUsingTag(etMemo));
        streams.add(TextValidators.textChangesUsingTag(tvDate));

        if (getType() == Category.gas) {
            EditText etFuel = container.findViewById(AppConstants.ID_FUEL_QUANTITY).findViewById(R.id.et_content);
            streams.add(TextValidators.textChangesUsingTag(etFuel));
        }

        if (!Receipt.canGetLineItems(receipt)) {
            EditText etTotalPrice = container.findViewById(AppConstants.ID_TOTAL_PRICE).findViewById(R.id.et_content);
            streams.add(TextValidators.textChangesUsingTag(etTotalPrice));
        }

        //LineItem
        int count = lineItemContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View lineItem = lineItemContainer.getChildAt(i);
            EditText etName = lineItem.findViewById(R.id.et_line_item_name);
            EditText etPrice = lineItem.findViewById(R.id.et_total_price);
            streams.add(TextValidators.textChangesUsingTag(etName));
            streams.add(TextValidators.textChangesUsingTag(etPrice));
        }

        return Observable.combineLatest(streams, strings -> {
            boolean isChanged = false;
            for (Object item : strings) {
                if ((Boolean) item) {
                    isChanged = true;
                    break;
                }
            }

            // A row count that differs from the original line item count also counts as a change.
            // For example, if a receipt had 2 items and the user adds an empty third row, saving
            // counts as changed even though no text was edited.
            if(!isChanged){
                if (receipt.getReceiptLineItems().size() != lineItemContainer.getChildCount()){
                    isChanged = true;
                }
            }

            app.log.Logger.d("++ changed enable : " + isChanged);

            return isChanged;
        });
    }

    /**
     * Without line items, only the total price must be filled. Otherwise every row needs a name
     * and a price. If the receipt can have line items but no rows exist, the stream list is empty
     * and combineLatest completes without emitting, so the combined enable state in enableState
     * never emits either.
     */
    private Observable<Boolean> observeMandatoryFilled() {
        List<Observable<Boolean>> streams = new ArrayList<>();

        if (!Receipt.canGetLineItems(receipt)) {
            EditText etTotalPrice = container.findViewById(AppConstants.ID_TOTAL_PRICE).findViewById(R.id.et_content);
            streams.add(TextValidators.textEmptyChecker(etTotalPrice));
        } else {
            //LineItem
            int count = lineItemContainer.getChildCount();
            for (int i = 0; i < count; i++) {
                View lineItem = lineItemContainer.getChildAt(i);
                EditText etName = lineItem.findViewById(R.id.et_line_item_name);
                EditText etPrice = lineItem.findViewById(R.id.et_total_price);
                streams.add(TextValidators.textEmptyChecker(etName));
                streams.add(TextValidators.textEmptyChecker(etPrice));
            }
        }

        return Observable.combineLatest(streams, strings -> {
            boolean isNotEmpty = true;
            for (Object item : strings) {
                if ((Boolean) item) {
                    isNotEmpty = false;
                    break;
                }
            }
            app.log.Logger.d("++ mandetory enable : " + isNotEmpty);
            return isNotEmpty;
        });

    }
}
