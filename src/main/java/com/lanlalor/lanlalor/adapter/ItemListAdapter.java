/*
 * Lists repair subcategories in binder 0, with an error row in binder 1 for a failed load.
 */
package com.lanlalor.lanlalor.adapter;

import android.widget.AdapterView;

import com.lanlalor.lanlalor.binder.ErrorAdapter;
import com.lanlalor.lanlalor.binder.RepairSubCategoryAdapter;
import com.lanlalor.lanlalor.model.RepairSubCategory;

import java.util.List;

/**
 * 수리분야 항목 목록 화면
 *
 */
public class ItemListAdapter extends com.yqritc.recyclerviewmultipleviewtypesadapter.ListBindAdapter {
    public ItemListAdapter(AdapterView.OnItemClickListener itemClickListener){
        addAllBinder(new RepairSubCategoryAdapter(this),
                new ErrorAdapter(this, itemClickListener, false)
        );
    }

    /**
     * An empty list passes through with the error row hidden; only null shows it.
     */
    public void setItems(List<RepairSubCategory> subCategoryList){
        ((RepairSubCategoryAdapter) this.getDataBinder(0)).setItems(subCategoryList);
        ((ErrorAdapter) this.getDataBinder(1)).setShow(subCategoryList == null);
    }
}
