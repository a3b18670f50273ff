/*
 * Draws a drawable inline in text, shifted vertically against the paint's font metrics, and
 * reports the drawable's width to text layout. draw and getSize share one weakly held drawable, so
 * both use the same instance and bounds until the cache is cleared.
 */
package com.lanlalor.lanlalor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

public class IconImageSpan extends ImageSpan {

    private WeakReference<Drawable> cachedDrawable;

    public IconImageSpan(Context context, int drawableId) {
        super(context, drawableId);
    }

    /**
     * Returns the cached drawable, or calls getDrawable() and caches the result again when the
     * weak reference is unset or has been cleared.
     */
    private Drawable getCachedDrawable() {
        WeakReference<Drawable> wr = cachedDrawable;
        Drawable d = null;

        if (wr != null)
            d = wr.get();

        if (d == null) {
            d = getDrawable();
            cachedDrawable = new WeakReference<Drawable>(d);
        }

        return d;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getCachedDrawable();
        canvas.save();

        // Despite the names, ascent holds the drawable's height and bounds holds the font ascent,
        // which is negative.
        int ascent = b.getIntrinsicHeight();
        int bounds = paint.getFontMetricsInt().ascent;
        int descent = paint.getFontMetricsInt().descent;

        // Shift the drawable so it sits centered against the font metrics
        int transY = (bottom - b.getBounds().bottom) + (ascent - descent + bounds) / 2;

        // Example: bottom 60, drawable bounds bottom and height 40, ascent -28, descent 8 gives
        // transY = (60 - 40) + (40 - 8 - 28) / 2 = 22.
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
        Drawable d = getCachedDrawable();
        Rect rect = d.getBounds();

        // Copying the paint's own metrics means the span never makes the line taller; the width
        // returned is the drawable's right bound.
        if (fontMetricsInt != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            fontMetricsInt.ascent = fmPaint.ascent;
            fontMetricsInt.descent = fmPaint.descent;
            fontMetricsInt.top = fmPaint.top;
            fontMetricsInt.bottom = fmPaint.bottom;
        }

        return rect.right;
    }
}
