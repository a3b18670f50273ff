// Stand-in for MPAndroidChart's BarLineChartBase: lays out the x axis (labels below) and the left y axis (labels,
// grid lines), then has the subclass draw its sets; values are written above the points. The right axis is held
// only, and zoom and drag settings are ignored.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BaseDataSet;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;

import java.util.Locale;

public abstract class BarLineChartBase<T extends ChartData<? extends BaseDataSet<? extends Entry>>> extends Chart<T> {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private boolean drawGridBackground;
    private int maxVisibleValueCount = 100;
    protected final RectF content = new RectF();
    protected float xMin;
    protected float xMax;
    protected float yMin;
    protected float yMax;

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    /** Values are written only while the chart has fewer entries than this. */
    public void setMaxVisibleValueCount(int count) {
        maxVisibleValueCount = count;
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setScaleXEnabled(boolean enabled) {
    }

    public void setScaleYEnabled(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    /** Room left of the first and right of the last x value, in x units. */
    protected float getXSpace() {
        return 0;
    }

    protected float px(float x) {
        return content.left + (x - xMin) / (xMax - xMin) * content.width();
    }

    protected float py(float y) {
        return content.bottom - (y * phaseY - yMin) / (yMax - yMin) * content.height();
    }

    protected abstract void drawSets(Canvas canvas);

    @Override
    protected void drawData(Canvas canvas) {
        float textSize = 10 * density;
        xMin = xAxis.getAxisMinimum(mData.getXMin() - getXSpace());
        xMax = Math.max(mData.getXMax() + getXSpace(), xMin + 1);
        // The y range here always takes in 0 and leaves no space below it, while the library's y
        // axis leaves a bottom space, 10 percent of the range by default, under the data minimum.
        yMin = axisLeft.getAxisMinimum(Math.min(0, mData.getYMin()));
        yMax = mData.getYMax();
        yMax = Math.max(yMax + (yMax - yMin) * axisLeft.getSpaceTop() / 100f, yMin + 1);
        layOutAxes();

        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(textSize);
        boolean yLabels = axisLeft.isEnabled() && axisLeft.isDrawLabelsEnabled();
        boolean xLabels = xAxis.isEnabled() && xAxis.isDrawLabelsEnabled();
        float left = 0;
        for (int i = 0; yLabels && i < axisLeft.mEntries.length; i++) {
            left = Math.max(left, paint.measureText(axisLeft.getFormattedLabel(i)) + 4 * density);
        }
        content.set(left, textSize, getWidth() - 4 * density, getHeight() - (xLabels ? textSize + 4 * density : 0));
        if (drawGridBackground) {
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, paint);
        }

        paint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; axisLeft.isEnabled() && i < axisLeft.mEntries.length; i++) {
            float y = content.bottom - (axisLeft.mEntries[i] - yMin) / (yMax - yMin) * content.height();
            if (axisLeft.isDrawGridLinesEnabled()) {
                paint.setColor(axisLeft.getGridColor());
                canvas.drawLine(content.left, y, content.right, y, paint);
            }
            if (yLabels) {
                paint.setColor(axisLeft.getTextColor());
                canvas.drawText(axisLeft.getFormattedLabel(i), left - 4 * density, y + textSize / 3, paint);
            }
        }
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; xAxis.isEnabled() && i < xAxis.mEntries.length; i++) {
            float x = px(xAxis.mEntries[i]);
            if (xAxis.isDrawGridLinesEnabled()) {
                paint.setColor(xAxis.getGridColor());
                canvas.drawLine(x, content.top, x, content.bottom, paint);
            }
            if (xLabels) {
                paint.setColor(xAxis.getTextColor());
                canvas.drawText(xAxis.getFormattedLabel(i), x, getHeight() - 2 * density, paint);
            }
        }
        paint.setColor(Color.GRAY);
        if (axisLeft.isEnabled() && axisLeft.isDrawAxisLineEnabled()) {
            canvas.drawLine(content.left, content.top, content.left, content.bottom, paint);
        }
        if (xAxis.isEnabled() && xAxis.isDrawAxisLineEnabled()) {
            canvas.drawLine(content.left, content.bottom, content.right, content.bottom, paint);
        }

        drawSets(canvas);

        if (mData.getEntryCount() < maxVisibleValueCount) {
            for (BaseDataSet<? extends Entry> set : mData.getDataSets()) {
                if (!set.isDrawValuesEnabled()) {
                    continue;
                }
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getValueTextColor());
                paint.setTextSize(set.getValueTextSize() * density);
                for (Entry e : set.getEntries()) {
                    // Values always get no decimals here, while the library's default value
                    // formatter picks its decimal count from the data's range.
                    canvas.drawText(String.format(Locale.US, "%.0f", e.getY()), px(e.getX()), py(e.getY()) - 4 * density, paint);
                }
            }
        }
    }

    /** y labels evenly from the minimum to the top; x labels every granularity step, no more than the label count. */
    private void layOutAxes() {
        int yCount = Math.max(2, axisLeft.getLabelCount());
        axisLeft.mEntries = new float[yCount];
        for (int i = 0; i < yCount; i++) {
            axisLeft.mEntries[i] = yMin + (yMax - yMin) * i / (yCount - 1);
        }
        float step = xAxis.getGranularity() > 0 ? xAxis.getGranularity() : 1;
        float first = (float) Math.ceil(xMin / step) * step;
        int count = (int) Math.floor((xMax - first) / step) + 1;
        int every = (int) Math.ceil(count / (double) Math.max(1, xAxis.getLabelCount()));
        xAxis.mEntries = new float[(count + every - 1) / every];
        for (int i = 0; i < xAxis.mEntries.length; i++) {
            xAxis.mEntries[i] = first + i * every * step;
        }
    }
}
