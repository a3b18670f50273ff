/*
 * Lists service centers under a header that shows a count and a distance, followed by an error
 * row. Only the header and error binders receive the click listener.
 */
package com.lanlalor.lanlalor.adapter;

import android.widget.AdapterView;

import com.lanlalor.lanlalor.binder.ErrorAdapter;
import com.lanlalor.lanlalor.binder.ServiceCenterAdapter;
import com.lanlalor.lanlalor.binder.ServiceCenterHeaderAdapter;
import com.lanlalor.lanlalor.model.RepairShop;

import java.util.List;

/**
 * 공식 서비스 센터 선택 화면
 *
 */
public class ChoiceListAdapter extends com.yqritc.recyclerviewmultipleviewtypesadapter.ListBindAdapter {
    public ChoiceListAdapter(AdapterView.OnItemClickListener itemClickListener){
        addAllBinder(new ServiceCenterHeaderAdapter(this, itemClickListener),
                new ServiceCenterAdapter(this),
                new ErrorAdapter(this, itemClickListener, false)
        );
    }

    /**
     * The header always gets count and distance, even when shopList is null. Only a null list
     * shows the error row; an empty one does not.
     */
    public void setItems(int count, List<RepairShop> shopList, String distance) {
        ((ServiceCenterHeaderAdapter) this.getDataBinder(0)).setData(count, distance);
        ((ServiceCenterAdapter) this.getDataBinder(1)).setItems(shopList);
        ((ErrorAdapter) this.getDataBinder(2)).setShow(shopList == null);

    }
}
