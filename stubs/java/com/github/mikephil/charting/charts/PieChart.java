// Stand-in for MPAndroidChart's PieChart: draws the slices as arcs from the top, clockwise, with the hole, its
// translucent ring and the centre text. Entry labels, values and rotation are not drawn: those settings are ignored.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.List;

public class PieChart extends Chart<PieData> {

    private final TextPaint centerTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private CharSequence centerText = "";
    private boolean drawHole = true;
    private float holeRadius = 50f;
    private int holeColor = Color.WHITE;
    private float transparentCircleRadius = 55f;
    private int transparentCircleColor = Color.WHITE;
    private int transparentCircleAlpha = 100;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        centerTextPaint.setTextSize(12 * density);
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
        invalidate();
    }

    /** In dp. */
    public void setCenterTextSize(float size) {
        centerTextPaint.setTextSize(size * density);
    }

    public void setCenterTextColor(int color) {
        centerTextPaint.setColor(color);
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    /** In percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    /** In percent of the pie's radius. */
    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    public void setTransparentCircleColor(int color) {
        transparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        transparentCircleAlpha = alpha;
    }

    public void setUsePercentValues(boolean enabled) {
    }

    public void setDrawEntryLabels(boolean enabled) {
    }

    public void setRotationEnabled(boolean enabled) {
    }

    @Override
    protected void drawData(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        PieDataSet set = mData.getDataSet();
        List<PieEntry> entries = set.getEntries();
        float total = 0;
        for (PieEntry e : entries) {
            total += e.getValue();
        }
        float gap = entries.size() > 1 ? (float) Math.toDegrees(set.getSliceSpace() * density / radius) : 0;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        float angle = 270f;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < entries.size(); i++) {
            float sweep = entries.get(i).getValue() / total * 360f * phaseY;
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle, Math.max(0, sweep - gap), true, paint);
            angle += sweep;
        }
        if (drawHole) {
            paint.setColor(transparentCircleColor);
            paint.setAlpha(transparentCircleAlpha);
            canvas.drawCircle(cx, cy, radius * transparentCircleRadius / 100f, paint);
            paint.setColor(holeColor);
            canvas.drawCircle(cx, cy, radius * holeRadius / 100f, paint);
        }
        // The text wraps at the pie's full diameter here, while the library fits the centre text
        // within the hole.
        StaticLayout text = StaticLayout.Builder.obtain(centerText, 0, centerText.length(), centerTextPaint, (int) (radius * 2))
                .setAlignment(Layout.Alignment.ALIGN_CENTER).build();
        canvas.save();
        canvas.translate(cx - radius, cy - text.getHeight() / 2f);
        text.draw(canvas);
        canvas.restore();
    }
}
