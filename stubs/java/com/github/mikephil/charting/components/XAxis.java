// Stand-in for MPAndroidChart's XAxis: the horizontal axis, drawn below the plain charts.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    /**
     * The library's x axis is at TOP by default.
     */
    public enum XAxisPosition { TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE }

    /** The plain charts always draw the x labels at the bottom. */
    public void setPosition(XAxisPosition position) {
    }
}
