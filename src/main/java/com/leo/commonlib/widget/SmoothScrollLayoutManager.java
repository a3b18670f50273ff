/*
 * A LinearLayoutManager whose smooth scroll brings the target item to the top edge of the
 * RecyclerView, not just into view. Each smoothScrollToPosition call builds a
 * LinearSmoothScroller. The scroller takes its direction from the target's current y offset, then
 * replaces the rest of the scroll with the exact offset to the top once the target is laid out. It
 * moves more slowly per pixel than the library's default speed.
 */
package com.leo.commonlib.widget;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import app.log.Logger;

public class SmoothScrollLayoutManager extends LinearLayoutManager {

    /**
     * Context given to each new smooth scroller.
     */
    private Context appContext;

    public SmoothScrollLayoutManager(Context context) {
        super(context);
        appContext = context;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller linearSmoothScroller =
                new LinearSmoothScroller(appContext) {

                    @Override
                    public PointF computeScrollVectorForPosition(int targetPosition) {
                        // Direction uses only the target's current y. When the target is not laid
                        // out, the layout manager supplies the direction.
                        View view = findViewByPosition(targetPosition);
                        if (view == null) {
                            return super.computeScrollVectorForPosition(targetPosition);
                        }
                        int yDelta = 0;
                        if (view != null) {
                            // A positive y means the target lies below the top, so the vector
                            // points down; the scroller normalises the vector, so only its sign
                            // matters.
                            yDelta = (int) view.getY();
                        }
                        Logger.d("++ yDelta=%s", yDelta);
                        return new PointF(0, yDelta);
                    }

                    // scroll vertically by the target's offset so it lands at the top
                    @Override
                    protected void onTargetFound(View targetView, RecyclerView.State state, Action action) {
                        // The horizontal part follows the snap preference; the vertical part is
                        // the negative of the target's y. Example: a target at y 600 gives dy
                        // -600, and update negates it to scroll 600 px down.
                        int dx = calculateDxToMakeVisible(targetView, getHorizontalSnapPreference());
                        int dy = (int) -targetView.getY();
                        // The duration comes from the straight-line distance; a target already at
                        // the top gives zero time and leaves the action unchanged.
                        int time = calculateTimeForDeceleration((int) Math.sqrt(dx * dx + dy * dy));
                        if (time > 0) {
                            action.update(-dx, -dy, time, mDecelerateInterpolator);
                        }
                    }

                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        // 200 ms per inch: at 320 dpi that is 0.625 ms per pixel, before
                        // deceleration lengthens the final run.
                        return 200f / displayMetrics.densityDpi;
                    }
                };
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }

}
