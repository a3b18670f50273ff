/*
 * A ViewPager whose swipe paging the host can turn off. Only touch handling is gated, so page
 * changes made in code are unaffected, and while paging is disabled touches go to the children
 * instead.
 */
package com.lanlalor.lanlalor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class SwipeDisableViewPager extends ViewPager {
    private boolean pagingEnabled = true;

    public SwipeDisableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Short-circuits, so when disabled the superclass never sees the event and starts no drag.
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onTouchEvent(event);
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }
}
