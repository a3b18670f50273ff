/*
 * Wraps a RecyclerView in a FrameLayout with an optional progress view pinned to the bottom. A
 * scroll listener drives paging: when the list cannot scroll further down, the pager reports more
 * and no load is running, the listener sets refreshing and posts pager.loadMore. The caller must
 * call setRefreshing(false) once the page has arrived, or no further load is requested. Adapter
 * and layout manager pass straight through to the inner list.
 */
package com.leo.commonlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

/**
 * A RecyclerView that asks its Pager for the next page when it is scrolled to the end while the
 * pager has more. It then shows the progress view until setRefreshing(false). Items snap unless
 * setUseSnap(false).
 */
public class PagerRecyclerView extends FrameLayout {

    public interface Pager {
        boolean hasMore();

        void loadMore();
    }

    private final RecyclerView recyclerView;
    /**
     * Attached in the constructor, so snapping is on by default.
     */
    private final SnapHelper snapHelper = new LinearSnapHelper();
    private View progressView;
    private Pager pager;
    private boolean refreshing;

    public PagerRecyclerView(Context context) {
        this(context, null);
    }

    public PagerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // RecyclerView also calls onScrolled with 0, 0 after a layout changes the visible
                // range, so a first page too short to scroll requests the next one at once. Only
                // the downward direction is checked.
                if (pager != null && !refreshing && pager.hasMore() && !view.canScrollVertically(1)) {
                    setRefreshing(true);
                    // posted, since this can run inside a layout pass
                    post(pager::loadMore);
                }
            }
        });
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setPager(Pager pager) {
        this.pager = pager;
    }

    public void setProgressView(@LayoutRes int layoutId) {
        if (progressView != null) {
            removeView(progressView);
        }
        // Any earlier progress view was removed just above, so only one exists. The new view takes
        // the current refreshing state at once, so swapping it during a load keeps it visible.
        progressView = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        addView(progressView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        progressView.setVisibility(refreshing ? VISIBLE : GONE);
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        if (progressView != null) {
            progressView.setVisibility(refreshing ? VISIBLE : GONE);
        }
    }

    public void setUseSnap(boolean useSnap) {
        // Passing null detaches the snap helper; passing the list attaches it again.
        snapHelper.attachToRecyclerView(useSnap ? recyclerView : null);
    }

    // lets a SwipeRefreshLayout around this view see whether the list can still scroll up
    @Override
    public boolean canScrollVertically(int direction) {
        return recyclerView.canScrollVertically(direction);
    }
}
