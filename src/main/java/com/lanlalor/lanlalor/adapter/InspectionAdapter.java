/*
 * Builds the vehicle inspection screen from four binders: a guide header, an office section title,
 * office rows and a white-background error row. The two setItems overloads touch different
 * binders, so inspection data and office data can arrive separately and in either order.
 */
package com.lanlalor.lanlalor.adapter;

import android.widget.AdapterView;

import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.binder.ErrorAdapter;
import com.lanlalor.lanlalor.binder.InspectionGuideHeaderBinder;
import com.lanlalor.lanlalor.binder.InspectionOfficeBinder;
import com.lanlalor.lanlalor.binder.InspectionOfficeTitleBinder;
import com.lanlalor.lanlalor.model.Inspection;
import com.lanlalor.lanlalor.model.RepairShop;

import java.util.List;

/**
 * 차량 점검 화면
 *
 */
public class InspectionAdapter extends com.yqritc.recyclerviewmultipleviewtypesadapter.ListBindAdapter {
    public InspectionAdapter(AdapterView.OnItemClickListener itemClickListener){
        addAllBinder(new InspectionGuideHeaderBinder(this, itemClickListener),
                new InspectionOfficeTitleBinder(this),
                new InspectionOfficeBinder(this),
                new ErrorAdapter(this, itemClickListener, false, R.color.color_white)
        );

    }

    /**
     * Only the header and the error row depend on the inspection. A null inspection shows the
     * error row and leaves the office binders as they were.
     */
    public void setItems(Inspection inspection){
        ((InspectionGuideHeaderBinder) this.getDataBinder(0)).setInspection(inspection);
        ((ErrorAdapter) this.getDataBinder(3)).setShow(inspection == null);
    }

    /**
     * The title binder gets true only for a non-null, non-empty list, with the hint passed
     * through, and the office rows get the list as is. The error row is not changed here.
     */
    public void setItems(List<RepairShop> repairShops, String hint){
        ((InspectionOfficeTitleBinder) this.getDataBinder(1)).setData(repairShops != null && (repairShops.size() > 0), hint);
        ((InspectionOfficeBinder) this.getDataBinder(2)).setItems(repairShops);
    }
}
