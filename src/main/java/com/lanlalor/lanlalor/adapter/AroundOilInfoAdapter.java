/*
 * Backs a list of nearby gas stations with three binders registered in a fixed order: station
 * rows, a no-result text row and an error row. setItems looks each binder up by that position. A
 * null list shows the error row, an empty list shows the no-result text, and a non-empty list
 * shows neither.
 */
package com.lanlalor.lanlalor.adapter;

import android.widget.AdapterView;

import com.lanlalor.lanlalor.GlobalApplication;
import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.binder.ErrorAdapter;
import com.lanlalor.lanlalor.binder.GasStationAdapter;
import com.lanlalor.lanlalor.binder.TextBinder;
import com.lanlalor.lanlalor.model.GasStation;

import java.util.List;

/**
 * 주변 주유소 목록 화면
 *
 */
public class AroundOilInfoAdapter extends com.yqritc.recyclerviewmultipleviewtypesadapter.ListBindAdapter {
    public AroundOilInfoAdapter(AdapterView.OnItemClickListener itemClickListener){
        addAllBinder( new GasStationAdapter(this),
                new TextBinder(this, R.layout.view_empty_search_result, GlobalApplication.getInstance().getString(R.string.text_no_around_oil_info_result)),
                new ErrorAdapter(this, itemClickListener, false)
        );
    }

    /**
     * Indices 0 to 2 follow the constructor's order, so reordering the binders there breaks these
     * casts. Null marks a failed load, size 0 marks an empty result, and the station binder gets
     * the list unchanged in every case.
     */
    public void setItems(List<GasStation> gasStationList) {
        ((GasStationAdapter) this.getDataBinder(0)).setItems(gasStationList);
        ((TextBinder) this.getDataBinder(1)).setShow(gasStationList != null && gasStationList.size() == 0);
        ((ErrorAdapter) this.getDataBinder(2)).setShow(gasStationList == null);
    }
}
