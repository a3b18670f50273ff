/*
 * Formats chart axis values as amounts in units of DEFAULT_MEASURE_SIZE (10000), and can leave
 * every other label blank. The chart calls getFormattedValue for each axis entry. The limit fixed
 * at construction chooses the output: no labels at all when it is zero, truncated whole units when
 * it is above 60000, and otherwise values rounded to two decimals.
 */
package com.lanlalor.lanlalor.chart;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.Locale;

public class AmountAxisFormatter implements IAxisValueFormatter {

    private final long limit;
    private final boolean alternateLabels;

    public static final int DEFAULT_MEASURE_SIZE = 10000;

    public static final int DEFAULT_LINE_COUNT = 6;

    public AmountAxisFormatter(long limit) {
        this.limit = limit;
        this.alternateLabels = true;
    }


    public AmountAxisFormatter(long limit, boolean alternate) {
        this.limit = limit;
        this.alternateLabels = alternate;
    }


    @Override
    public String getFormattedValue(float value, AxisBase axis) {

        if (alternateLabels) {
            int position = 0;

            // Finds the value's index among the axis entries by exact float match. A value that
            // matches no entry keeps index 0 and is therefore blanked.
            for (int i = 0; i < axis.mEntries.length; i++) {
                if (axis.mEntries[i] == value) {
                    position = i;
                    break;
                }
            }

            // Even indices return blank, so only the 2nd, 4th and later labels show.
            if (position % 2 == 0) {
                return "";
            } else if (limit == 0 && position != 0) {
                return "";
            }

        }

        if (limit == 0)
            return "";

        // Above 6 × 10000 the label is truncated, so 15000 gives "1".
        if (value == 0 || limit > 6 * DEFAULT_MEASURE_SIZE) {
            return String.valueOf((int) (value / DEFAULT_MEASURE_SIZE));
        }

        // Rounds to two decimals: 15000 gives p=150 and then 1.5, printed as "1.50", while 20000
        // gives 2.0, printed as "2".
        double p = value / DEFAULT_MEASURE_SIZE * 100.0;
        double roundedValue = Math.round(p) / 100.0;
        int i = (int) roundedValue;

        if (roundedValue - i > 0) {
            double result = Math.round(p) / 100.0;
            return String.format(Locale.US, "%.2f", result);
        } else {
            return String.valueOf(i);
        }
    }
}
