/*
 * Measures every page at the pager's width with unbounded height, then hands the parent an exact
 * height, so a wrap_content pager never collapses to zero.
 */
package com.lanlalor.lanlalor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A pager as tall as its tallest page (plus its vertical padding) when its height is not fixed.
 */
public class WrapContentViewPager extends SwipeDisableViewPager {

    public WrapContentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = Math.max(height, child.getMeasuredHeight());
            }
            // For example, pages of 200 and 350 px with 8 px top and bottom padding give an
            // EXACTLY spec of 366; with no children the result is just the padding.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
