// Stand-in for MPAndroidChart's BarChart: draws each entry as a plain rectangle, bar width wide, from 0 to its value.
// Shadows and bar fitting are not drawn: those settings are ignored.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

public class BarChart extends BarLineChartBase<BarData> {

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Values are always written above the bars. */
    public void setDrawValueAboveBar(boolean enabled) {
    }

    public void setDrawBarShadow(boolean enabled) {
    }

    public void setFitBars(boolean enabled) {
    }

    @Override
    protected float getXSpace() {
        return mData.getBarWidth() / 2;
    }

    @Override
    protected void drawSets(Canvas canvas) {
        float half = mData.getBarWidth() / 2;
        paint.setStyle(Paint.Style.FILL);
        for (BarDataSet set : mData.getDataSets()) {
            List<BarEntry> entries = set.getEntries();
            for (int i = 0; i < entries.size(); i++) {
                BarEntry e = entries.get(i);
                paint.setColor(set.getColor(i));
                canvas.drawRect(px(e.getX() - half), py(Math.max(e.getY(), 0)), px(e.getX() + half), py(Math.min(e.getY(), 0)), paint);
            }
        }
    }
}
