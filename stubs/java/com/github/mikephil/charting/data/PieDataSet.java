// Stand-in for MPAndroidChart's PieDataSet: the slices of a PieChart.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends BaseDataSet<PieEntry> {

    private float sliceSpace;

    public PieDataSet(List<PieEntry> entries, String label) {
        super(entries, label);
    }

    /** Gap between slices, in dp. */
    public void setSliceSpace(float space) {
        // Stored as given; MPAndroidChart clamps the value to 0–20 dp and converts it to pixels.
        sliceSpace = space;
    }

    public float getSliceSpace() {
        return sliceSpace;
    }
}
