/*
 * Lists Inquiry2 items in binder 0, with an error row in binder 1.
 */
package com.lanlalor.lanlalor.adapter;

import android.widget.AdapterView;

import com.lanlalor.lanlalor.binder.ErrorAdapter;
import com.lanlalor.lanlalor.binder.InquiryListAdapter;
import com.lanlalor.lanlalor.model.Inquiry2;

import java.util.List;

/**
 * 1:1 문의 목록 화면
 *
 */
public class SingleListAdapter extends com.yqritc.recyclerviewmultipleviewtypesadapter.ListBindAdapter {
    public SingleListAdapter(AdapterView.OnItemClickListener itemClickListener) {
        addAllBinder(new InquiryListAdapter(this),
                new ErrorAdapter(this, itemClickListener, false)
        );
    }

    /**
     * Only a null list shows the error row; an empty list is passed to the inquiry binder with it
     * hidden.
     */
    public void setItems(List<Inquiry2> inquiryList) {
        ((InquiryListAdapter) this.getDataBinder(0)).setItems(inquiryList);
        ((ErrorAdapter) this.getDataBinder(1)).setShow(inquiryList == null);
    }

}
