// Stand-in for MPAndroidChart's YAxis: the vertical axis, with headroom above the largest value.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public enum YAxisLabelPosition { OUTSIDE_CHART, INSIDE_CHART }

    public enum AxisDependency { LEFT, RIGHT }

    /**
     * There is no bottom space setting here; the library's default is 10 percent.
     */
    private float spaceTop = 10f;

    /** The plain charts always draw the y labels outside, left of the chart. */
    public void setPosition(YAxisLabelPosition position) {
    }

    /** Headroom above the largest value, in percent of the axis range. */
    public void setSpaceTop(float percent) {
        spaceTop = percent;
    }

    public float getSpaceTop() {
        return spaceTop;
    }

    /** The plain axis always labels its top value. */
    public void setDrawTopYLabelEntry(boolean enabled) {
    }
}
