// Stand-in for MPAndroidChart's LineChart: draws each set as straight lines between its points, with the fill below
// and the circles.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawSets(Canvas canvas) {
        for (LineDataSet set : mData.getDataSets()) {
            List<Entry> entries = set.getEntries();
            if (entries.isEmpty()) {
                continue;
            }
            Path line = new Path();
            for (int i = 0; i < entries.size(); i++) {
                Entry e = entries.get(i);
                if (i == 0) {
                    line.moveTo(px(e.getX()), py(e.getY()));
                } else {
                    line.lineTo(px(e.getX()), py(e.getY()));
                }
            }
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(line);
                fill.lineTo(px(entries.get(entries.size() - 1).getX()), content.bottom);
                fill.lineTo(px(entries.get(0).getX()), content.bottom);
                fill.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getFillColor());
                paint.setAlpha(set.getFillAlpha());
                canvas.drawPath(fill, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(set.getLineWidth() * density);
            paint.setColor(set.getColor(0));
            canvas.drawPath(line, paint);
            paint.setStyle(Paint.Style.FILL);
            float radius = set.getCircleRadius() * density;
            for (Entry e : entries) {
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(px(e.getX()), py(e.getY()), radius, paint);
                if (set.isDrawCircleHoleEnabled()) {
                    paint.setColor(Color.WHITE);
                    // The hole is always half the circle radius here, while the library's line set
                    // has its own hole radius setting.
                    canvas.drawCircle(px(e.getX()), py(e.getY()), radius / 2, paint);
                }
            }
        }
    }
}
