/*
 * Builds the receipt lookup screen from seven binders stacked in a fixed order: summary header,
 * coupon summary, unaccepted receipt cards, a card section title, the receipt list, an empty
 * notice and an error row. setItem pushes one ReceiptListLoader into all of them by index, so the
 * indexes there must match the constructor order.
 */
package com.lanlalor.lanlalor.adapter;

import android.widget.AdapterView;

import androidx.annotation.Nullable;

import com.lanlalor.lanlalor.GlobalApplication;
import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.binder.EmptyAdapter;
import com.lanlalor.lanlalor.binder.ErrorAdapter;
import com.lanlalor.lanlalor.binder.ReceiptListAdapter;
import com.lanlalor.lanlalor.binder.ReceiptCardTitleBinder;
import com.lanlalor.lanlalor.binder.ReceiptSummaryBinder;
import com.lanlalor.lanlalor.binder.ReceiptSummaryHeaderBinder;
import com.lanlalor.lanlalor.binder.ReceiptCardAdapter;
import com.lanlalor.lanlalor.controller.ReceiptListLoader;
import com.lanlalor.lanlalor.model.Receipt;
import com.yqritc.recyclerviewmultipleviewtypesadapter.ListBindAdapter;

/**
 * 영수증 조회 Adapter
 */
public class ReceiptAdapter extends ListBindAdapter {

    public ReceiptAdapter(AdapterView.OnItemClickListener listener) {
        addAllBinder(
                new ReceiptSummaryHeaderBinder(this, listener), // 헤더
                new ReceiptSummaryBinder(this), // 쿠폰 금액
                new ReceiptCardAdapter(this), // 카드
                new ReceiptCardTitleBinder(this),
                new ReceiptListAdapter(this), // 리스트
                new EmptyAdapter(this, GlobalApplication.getInstance().getString(R.string.text_empty_receipt_title),
                        GlobalApplication.getInstance().getString(R.string.text_empty_receipt_message)
                ),
                new ErrorAdapter(this, listener, false)
        );
    }

    /**
     * A null loader counts as failure: the header gets false with default values, the data binders
     * get null, and only the error row is switched on. With a loader, the title shows when the
     * receipt list has entries. The empty notice shows only when the receipt list and the
     * unaccepted receipts are both empty. Both lists have size() called on them directly here, so
     * a non-null loader must return non-null lists.
     */
    public void setItem(@Nullable ReceiptListLoader loader) {
        // Used only when the loader is null: year 0, month 0 and the all category reach the header
        // together with false.
        int year = 0;
        int month = 0;
        Receipt.Category category = Receipt.Category.all;
        if(loader != null) {
            year = loader.getYear();
            month = loader.getMonth();
            category = loader.getCategory();
        }

        ((ReceiptSummaryHeaderBinder)getDataBinder(0)).setData(loader != null, category, year, month);
        ((ReceiptSummaryBinder)getDataBinder(1)).setItems(loader != null ? loader.getSummary() : null);
        ((ReceiptCardAdapter)getDataBinder(2)).setItems(loader != null ? loader.getUnAcceptedReceipts() : null);
        ((ReceiptCardTitleBinder)getDataBinder(3)).setShow(loader != null && loader.getReceiptList().size() > 0);
        ((ReceiptListAdapter)getDataBinder(4)).setItems(loader != null ? loader.getDisplayReceiptMap() : null);
        ((EmptyAdapter)getDataBinder(5)).setShow(loader != null && loader.getReceiptList().size() <= 0 && loader.getUnAcceptedReceipts().size() <= 0);
        ((ErrorAdapter)getDataBinder(6)).setShow(loader == null);
    }


}
