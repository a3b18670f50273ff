/*
 * Lists products taken from an OftenProductPager, plus an error row for a missing list.
 */
package com.lanlalor.lanlalor.adapter;

import android.widget.AdapterView;

import com.lanlalor.lanlalor.binder.ErrorAdapter;
import com.lanlalor.lanlalor.binder.OftentoProductViewBinder;
import com.lanlalor.lanlalor.controller.OftenProductPager;
import com.lanlalor.lanlalor.model.oftento.OftentoProduct;

import java.util.List;

/**
 * 베스트 쿠폰 목록 화면
 *
 */
public class OftentoProductAdapter extends com.yqritc.recyclerviewmultipleviewtypesadapter.ListBindAdapter{
    public OftentoProductAdapter(AdapterView.OnItemClickListener itemClickListener){
        addAllBinder(new OftentoProductViewBinder(this),
                new ErrorAdapter(this, itemClickListener, false)
        );
    }

    /**
     * productList stays null when the pager is null, so a missing pager and a missing list both
     * show the error row. An empty list is passed on without it.
     */
    public void setItems(OftenProductPager pager){
        List<OftentoProduct> productList = null;
        if(pager != null) {
            productList = pager.getOftentoProductListItems();
        }
        ((OftentoProductViewBinder) this.getDataBinder(0)).setItems(productList);
        ((ErrorAdapter) this.getDataBinder(1)).setShow(productList == null);
    }
}
