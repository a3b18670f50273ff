/*
 * Lists coupon categories for selection, with an error row for a missing list.
 */
package com.lanlalor.lanlalor.adapter;

import android.widget.AdapterView;

import com.lanlalor.lanlalor.binder.CouponCategoryAdapter;
import com.lanlalor.lanlalor.binder.ErrorAdapter;
import com.lanlalor.lanlalor.model.CouponCategory;

import java.util.List;

/**
 * 카테고리 선택 화면
 *
 */
public class SimpleListAdapter extends com.yqritc.recyclerviewmultipleviewtypesadapter.ListBindAdapter {
    public SimpleListAdapter(AdapterView.OnItemClickListener itemClickListener){
        addAllBinder(new CouponCategoryAdapter(this),
                new ErrorAdapter(this, itemClickListener, false)
        );
    }

    /**
     * Only a null list shows the error row; an empty list reaches the category binder with it
     * hidden.
     */
    public void setItem(List<CouponCategory> couponCategoryList){

        ((CouponCategoryAdapter)this.getDataBinder(0)).setItems(couponCategoryList);
        ((ErrorAdapter)this.getDataBinder(1)).setShow(couponCategoryList == null);
    }
}
