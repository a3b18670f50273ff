/*
 * Turns a zero-based axis value into a one-based two-digit label, so 0 becomes "01" and 11 becomes
 * "12". The fraction is dropped before one is added, and values from 99 up print three digits.
 */
package com.lanlalor.lanlalor.chart;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.Locale;

/**
 * zero-padding index
 */
public class ZeroPadIndexFormatter implements IAxisValueFormatter {
    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return String.format(Locale.US, "%02d", (int) value + 1);
    }
}
