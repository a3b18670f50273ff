/*
 * Products and a fallback error row in one RecyclerView adapter; setItems drives both the product
 * binder and whether the error row appears.
 */
package com.lanlalor.lanlalor.adapter;

import android.widget.AdapterView;

import com.lanlalor.lanlalor.binder.ErrorAdapter;
import com.lanlalor.lanlalor.binder.ProductAdapter;
import com.yqritc.recyclerviewmultipleviewtypesadapter.ListBindAdapter;

import com.anjlab.android.iab.v3.SkuDetails;

import java.util.List;

public class PointProductListAdapter extends ListBindAdapter {


    public PointProductListAdapter(AdapterView.OnItemClickListener listener) {
        // Binder order sets the indexes that setItems casts by: 0 must stay ProductAdapter and 1
        // ErrorAdapter. The click listener goes only to the error row.
        addAllBinder(
                new ProductAdapter(this),
                new ErrorAdapter(this, listener, false)
        );
    }



    /**
     * A null list shows the error view. An empty non-null list does not show the error view.
     */
    public void setItems(List<SkuDetails> list) {
        ((ProductAdapter) getDataBinder(0)).setItems(list);
        ((ErrorAdapter) getDataBinder(1)).setShow(list == null);

    }
}
