/*
 * A GridView that measures to the full height of all its rows instead of scrolling itself, so it
 * can sit inside another scrolling container.
 */
package com.lanlalor.lanlalor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class PostGridView extends GridView {
    public PostGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PostGridView(Context context) {
        super(context);
    }

    public PostGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Measure with the largest AT_MOST height so every row is laid out
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                View.MeasureSpec.AT_MOST);
        // The caller's height spec is discarded. MAX_VALUE >> 2 keeps the size within the bits a
        // MeasureSpec reserves for size, since the top two bits carry the mode.
        heightMeasureSpec = expandSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }
}
