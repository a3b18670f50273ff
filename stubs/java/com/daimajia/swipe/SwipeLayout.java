// Stand-in for daimajia AndroidSwipeLayout's SwipeLayout: a FrameLayout whose last child (the surface) drags left to show the first child (the bottom, at the right edge).
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeLayout extends FrameLayout {

    public enum ShowMode { LayDown, PullOut }

    public enum Status { Middle, Open, Close }

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    private final List<SwipeListener> swipeListeners = new ArrayList<>();
    private final int touchSlop;
    private ShowMode showMode = ShowMode.PullOut;
    private VelocityTracker velocityTracker;
    private float downX;
    private float downY;
    private float startOffset;
    private boolean dragging;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setShowMode(ShowMode mode) {
        showMode = mode;
        moveTo(getSurfaceView().getTranslationX());
    }

    public void addSwipeListener(SwipeListener listener) {
        swipeListeners.add(listener);
    }

    public void removeAllSwipeListener() {
        swipeListeners.clear();
    }

    public Status getOpenStatus() {
        float offset = getSurfaceView().getTranslationX();
        if (offset == 0) {
            return Status.Close;
        }
        return offset == -getBottomView().getWidth() ? Status.Open : Status.Middle;
    }

    public void close() {
        settle(0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // the bottom view's place follows its width, known only once laid out
        moveTo(getSurfaceView().getTranslationX());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            startOffset = getSurfaceView().getTranslationX();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = Math.abs(ev.getX() - downX);
            dragging = dx > touchSlop && dx > Math.abs(ev.getY() - downY);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                startOffset = getSurfaceView().getTranslationX();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    startOffset = getSurfaceView().getTranslationX();
                    downX = ev.getX();
                }
                if (dragging) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // The offset is clamped between minus the bottom width and zero, so the
                    // surface only moves left. The library can also drag toward the other edges
                    // set by its drag edge.
                    float offset = Math.max(-getBottomView().getWidth(), Math.min(0, startOffset + ev.getX() - downX));
                    Status before = getOpenStatus();
                    moveTo(offset);
                    if (before == Status.Close && offset < 0) {
                        for (SwipeListener l : swipeListeners) l.onStartOpen(this);
                    } else if (before == Status.Open && getOpenStatus() != Status.Open) {
                        for (SwipeListener l : swipeListeners) l.onStartClose(this);
                    }
                    for (SwipeListener l : swipeListeners) l.onUpdate(this, (int) offset, 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                float xvel = velocityTracker.getXVelocity();
                float yvel = velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (dragging) {
                    dragging = false;
                    for (SwipeListener l : swipeListeners) l.onHandRelease(this, xvel, yvel);
                    boolean open = getSurfaceView().getTranslationX() < -getBottomView().getWidth() / 2f;
                    // The side is chosen only by whether the surface passed half the bottom width:
                    // with a 200 px bottom, going beyond -100 opens. Velocity reaches the
                    // listeners but, unlike the library, never decides a fling.
                    settle(open ? -getBottomView().getWidth() : 0);
                }
                return true;
        }
        return false;
    }

    private View getSurfaceView() {
        return getChildAt(getChildCount() - 1);
    }

    private View getBottomView() {
        return getChildAt(0);
    }

    private void moveTo(float offset) {
        getSurfaceView().setTranslationX(offset);
        getBottomView().setTranslationX(showMode == ShowMode.PullOut ? getBottomView().getWidth() + offset : 0);
    }

    /**
     * Moves in one step with no animation, so onOpen or onClose fires before close() returns. The
     * library's close() slides the surface over time.
     */
    private void settle(float target) {
        Status before = getOpenStatus();
        moveTo(target);
        Status after = getOpenStatus();
        for (SwipeListener l : swipeListeners) {
            if (after == Status.Close && before != Status.Close) {
                l.onClose(this);
            } else if (after == Status.Open && before != Status.Open) {
                l.onOpen(this);
            }
        }
    }
}
