/*
 * Form for a repair receipt. It builds mileage, date, store name, memo and line-item views,
 * submits the six field ids in getParams, and enables submission only while every line item row
 * has both a name and a total price.
 */
package com.lanlalor.lanlalor.controller;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import lib.core.app.http.multipart.MultiPartItem;

import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.endpoint.AppConstants;
import com.lanlalor.lanlalor.util.TextValidators;
import com.lanlalor.lanlalor.interfaces.EnableListener;
import com.lanlalor.lanlalor.model.Receipt;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

/**
 * 수리 영수증 등록 클래스
 */
class RepairReceiptForm extends ReceiptFormBase {
  RepairReceiptForm(ViewGroup formContainer, ViewGroup buttonContainer, EnableListener listener) {
    super(formContainer, buttonContainer, listener);
  }

  @Override
  public List<MultiPartItem> getParams() {
    // These ids fix which fields a repair receipt uploads, filled from the views built in
    // onCreateView.
    return buildParams(new int[]{AppConstants.ID_CATEGORY, AppConstants.ID_RECIEPT_TIME, AppConstants.ID_MILEAGE, AppConstants.ID_STORE_NAME, AppConstants.ID_MEMO,
        AppConstants.ID_LINE_ITEMS});
  }

  @Override
  public Receipt.Category getType() {
    return Receipt.Category.repair;
  }

  @Override
  public void onCreateView(AppCompatActivity activity) {
    createMileageViewFromUser(activity);
    createDateView(activity);
    createStoreNameView(activity);
    createMemoView(activity);
    setupLineItems(activity);
  }

  /**
   * Only rows present when this runs are watched, so it needs calling again after rows are added
   * or removed. combineLatest emits only after every checker has emitted once. With no rows the
   * list is empty and nothing is emitted.
   */
  @Override Observable<Boolean> enableState() {
    List<Observable<Boolean>> observableList = new ArrayList<>();
    for (int i = 0, size = lineItemContainer.getChildCount(); i < size; i++) {
      final View view = lineItemContainer.getChildAt(i);
      final EditText etName = view.findViewById(R.id.et_line_item_name);
      final EditText etPrice = view.findViewById(R.id.et_total_price);
      observableList.add(TextValidators.textEmptyChecker(etName));
      observableList.add(TextValidators.textEmptyChecker(etPrice));
    }

    // enabled only when no checker reports true
    return Observable.combineLatest(observableList, objects -> {
      for (Object o : objects) {
        // Example: with two rows where only the second price is empty, one checker reports true
        // and the result is false.
        if ((boolean) o) {
          return false;
        }
      }
      return true;
    });
  }
}
