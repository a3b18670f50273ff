// Stand-in for MPAndroidChart's AxisBase: an axis's label values (mEntries), formatter, grid and range settings.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.Locale;

public abstract class AxisBase extends ComponentBase {

    /** The values that get a label, set each time the chart lays out its axes. */
    public float[] mEntries = new float[0];

    /**
     * Labels always get no decimals here, while the library's default axis formatter picks its
     * decimal count from the label spacing.
     */
    private IAxisValueFormatter valueFormatter = (value, axis) -> String.format(Locale.US, "%.0f", value);
    private int labelCount = 6;
    private float granularity;
    private boolean drawGridLines = true;
    private boolean drawAxisLine = true;
    private boolean drawLabels = true;
    private int gridColor = Color.GRAY;
    private Float axisMinimum;

    public void setValueFormatter(IAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public String getFormattedLabel(int index) {
        return valueFormatter.getFormattedValue(mEntries[index], this);
    }

    public void setLabelCount(int count) {
        // The count is stored as given here, while the library clamps it to between 2 and 25.
        labelCount = count;
    }

    /** The plain axis always spreads its labels evenly, as if force were set. */
    public void setLabelCount(int count, boolean force) {
        labelCount = count;
    }

    public int getLabelCount() {
        return labelCount;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public float getGranularity() {
        return granularity;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return drawLabels;
    }

    public void setGridColor(int color) {
        gridColor = color;
    }

    public int getGridColor() {
        return gridColor;
    }

    public void setAxisMinimum(float min) {
        axisMinimum = min;
    }

    /** The set minimum, or the given one from the data when none was set. */
    public float getAxisMinimum(float dataMinimum) {
        return axisMinimum != null ? axisMinimum : dataMinimum;
    }
}
