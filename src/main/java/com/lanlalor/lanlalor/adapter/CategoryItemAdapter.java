/*
 * Shows yearly data as a chart, a category title, a category list and an error row. They are
 * registered in that order so setItem can reach each binder by index 0 to 3.
 */
package com.lanlalor.lanlalor.adapter;

import android.widget.AdapterView;

import com.lanlalor.lanlalor.binder.CategoryTitleAdapter;
import com.lanlalor.lanlalor.binder.ErrorAdapter;
import com.lanlalor.lanlalor.binder.YearlyCategoryAdapter;
import com.lanlalor.lanlalor.binder.YearlyChartBinder;
import com.lanlalor.lanlalor.model.YearlyData;

/**
 * 연도별 거래 내역 화면
 *
 */
public class CategoryItemAdapter extends com.yqritc.recyclerviewmultipleviewtypesadapter.ListBindAdapter {
    public CategoryItemAdapter(AdapterView.OnItemClickListener itemClickListener){
        addAllBinder(new YearlyChartBinder(this, itemClickListener),
                new CategoryTitleAdapter(this),
                new YearlyCategoryAdapter(this),
                new ErrorAdapter(this, itemClickListener, false)
        );

    }


    /**
     * A null YearlyData hides the title, passes null to the category list and shows the error row,
     * while the chart binder still gets the null value. With data, the title shows and the list
     * gets getCategoryDataList().
     */
    public void setItem(YearlyData yearlyData) {
        ((YearlyChartBinder) this.getDataBinder(0)).setItems(yearlyData);
        ((CategoryTitleAdapter) this.getDataBinder(1)).setShow(yearlyData != null);
        ((YearlyCategoryAdapter) this.getDataBinder(2)).setItems(yearlyData != null ? yearlyData.getCategoryDataList() : null);
        ((ErrorAdapter) this.getDataBinder(3)).setShow(yearlyData == null);
    }
}
