// Stand-in for MPAndroidChart's BarDataSet: the bars of a BarChart.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends BaseDataSet<BarEntry> {

    public BarDataSet(List<BarEntry> entries, String label) {
        super(entries, label);
    }
}
