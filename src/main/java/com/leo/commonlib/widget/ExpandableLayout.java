/*
 * A vertical LinearLayout that stacks a header above a content view and animates the content's
 * height between 0 and a cached full height to show or hide it. expand, collapse and
 * requestExpandLayout each post work to a view's queue. Each one settles the other running
 * animators, then builds a new AnimatorSet that rewrites the content's LayoutParams.height on
 * every frame. The cached height in expandHeight is shared by all three. The open flag and the
 * listener change only through setExpand, which each animation calls when it ends. When a
 * NestedScrollView is set, expand and resize animations scroll it along with the growing content.
 */
package com.leo.commonlib.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

import com.lanlalor.lanlalor.R;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The header and content must be set, through XML attributes or the setters, before expand,
 * collapse, requestExpandLayout or setExpand is called, because each of them uses those views
 * directly.
 */
public class ExpandableLayout extends LinearLayout {

    /**
     * Written only by setExpand and read by isExpand; animations set it when they end, so during
     * an animation it still reports the previous state.
     */
    private final AtomicBoolean expanded = new AtomicBoolean(false);

    private View collapseView, expandView;
    private AnimatorSet resizeAnimator, collapseAnimator, expandAnimator;
    private OnOpenStatusChangedListener openStatusListener;
    /**
     * Full content height in pixels; 0 or less means unknown, so the next collapse or expand
     * measures it. Once positive it is reused, and only requestExpandLayout replaces it.
     */
    private int expandHeight;
    /**
     * Optional container that expand and resize animations scroll; when it is null they only
     * change the height.
     */
    private NestedScrollView scrollView;

    /**
     * Builds, without starting, an animation from the full height down to 0. If no height is
     * cached it takes the content's current laid-out height, so a collapse before the first layout
     * pass caches 0 and animates nothing.
     */
    private AnimatorSet createCollapseAnimator() {
        if (expandHeight <= 0) {
            expandHeight = expandView.getHeight();
        }
        ValueAnimator animator = ValueAnimator.ofInt(expandHeight, 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = expandView.getLayoutParams();
                // Reassigning the params after changing the height makes the view request a new
                // layout each frame; changing the field alone would not resize it on screen.
                layoutParams.height = val;
                expandView.setLayoutParams(layoutParams);
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        // An AnimatorSet duration is applied to every child animation, so this 300 ms governs the
        // whole set.
        animatorSet.setDuration(300);
        animatorSet.playTogether(animator);
        return animatorSet;
    }

    /**
     * Builds the animation that grows the content from 0 to its full height, paired with a scroll
     * when a container is set. The content is made visible first so it can be measured and shown
     * while it grows.
     */
    private AnimatorSet createExpandAnimator() {
        expandView.setVisibility(VISIBLE);
        if (expandHeight <= 0) {
            // Measuring with the layout's width as an upper bound and unbounded height gives the
            // content's natural height; the larger of that and its laid-out height is cached, e.g.
            // laid out at 0 but measuring 240 caches 240.
            expandView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            expandHeight = Math.max(expandView.getHeight(), expandView.getMeasuredHeight());
        }
        // Height is set to 0 before the animation starts, so the now-visible content does not show
        // at full size for a frame.
        expandView.getLayoutParams().height = 0;
        ValueAnimator animator = ValueAnimator.ofInt(0, expandHeight);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = expandView.getLayoutParams();
                layoutParams.height = val;
                expandView.setLayoutParams(layoutParams);
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(300);
        if (scrollView != null) {
            int from1 = scrollView.getScrollY();
            // The scroll target is the current scroll plus the content height, e.g. scrollY 100
            // with 240 px of content runs from 100 to 340.
            int condition = from1 + expandHeight;
            ValueAnimator scrollAnimator = ValueAnimator.ofInt(from1, condition);
            scrollAnimator.setDuration(300);
            scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int scrollHeight = (int) animation.getAnimatedValue();
                    // follow the expansion, but stop 50px above this layout's top
                    int landed = (int) getY() - 50;
                    // getY is read again on every frame, so the cap follows the layout as it
                    // moves; a layout at y 300 holds the scroll at 250 even once the animated
                    // value reaches 340.
                    if (scrollHeight < landed) {
                        scrollView.scrollTo(0, scrollHeight);
                    } else {
                        scrollView.scrollTo(0, landed);
                    }
                }
            });
            animatorSet.playTogether(animator, scrollAnimator);
        } else {
            animatorSet.playTogether(animator);
        }
        return animatorSet;
    }

    /**
     * Works like the expand animator but between any two heights; its scroll distance uses the
     * expandHeight cached at call time, which requestExpandLayout updates only after this returns.
     */
    private AnimatorSet createResizeAnimator(int fromHeight, int toHeight) {
        expandView.setVisibility(VISIBLE);
        ValueAnimator animator = ValueAnimator.ofInt(fromHeight, toHeight);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = expandView.getLayoutParams();
                layoutParams.height = val;
                expandView.setLayoutParams(layoutParams);
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(300);
        if (scrollView != null) {
            int from1 = scrollView.getScrollY();
            int condition = from1 + expandHeight;
            ValueAnimator scrollAnimator = ValueAnimator.ofInt(from1, condition);
            scrollAnimator.setDuration(300);
            scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int scrollHeight = (int) animation.getAnimatedValue();
                    int landed = (int) getY() - 50;
                    if (scrollHeight < landed) {
                        scrollView.scrollTo(0, scrollHeight);
                    } else {
                        scrollView.scrollTo(0, landed);
                    }
                }
            });
            animatorSet.playTogether(animator, scrollAnimator);
        } else {
            animatorSet.playTogether(animator);
        }
        return animatorSet;
    }

    /**
     * Sets vertical stacking, then inflates the header and the content from the expandableView
     * attributes and adds them in that order, so the header sits on top.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
        if (attrs != null) {
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs,
                    R.styleable.expandableView, 0, 0);
            try {
                if (typedArray.hasValue(R.styleable.expandableView_headerView)) {
                    int layoutId = typedArray.getResourceId(R.styleable.expandableView_headerView, 0);
                    // Inflated with no parent, so the params passed to addView decide its size:
                    // full width and the height of its content.
                    collapseView = LayoutInflater.from(context).inflate(layoutId, null);
                    if (collapseView != null) {
                        addView(collapseView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    }
                }

                if (typedArray.hasValue(R.styleable.expandableView_expandView)) {
                    int layoutId = typedArray.getResourceId(R.styleable.expandableView_expandView, 0);
                    expandView = LayoutInflater.from(context).inflate(layoutId, null);
                    if (expandView != null) {
                        addView(expandView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    }
                }

                // setExpand needs the content view, so the initial state is applied only after the
                // content has been inflated and added.
                if (typedArray.hasValue(R.styleable.expandableView_expand)) {
                    TypedArray styledAttr = context.obtainStyledAttributes(attrs, R.styleable.expandableView);
                    boolean isExpand = styledAttr.getBoolean(R.styleable.expandableView_expand, false);
                    setExpand(isExpand);
                }
                // The click toggle is installed only when both views come from attributes; views
                // supplied later through the setters get no click handling here.
                if (collapseView != null && expandView != null) {
                    setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isExpand()) {
                                collapse();
                            } else {
                                expand();
                            }
                        }
                    });
                }
            } finally {
                // The array is recycled on every path, including an exception during inflation.
                typedArray.recycle();
            }
        }
    }

    /**
     * Without attributes no views are created, so both must be supplied through setCollabsView and
     * setExpandView.
     */
    public ExpandableLayout(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public ExpandableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * Runs on the header's queue, after any pending layout. If a collapse is already running the
     * call does nothing. A running expand or resize is jumped to its end instead, which fires its
     * end listener and briefly marks the layout expanded before the collapse starts.
     */
    public void collapse() {
        collapseView.post(new Runnable() {
            @Override
            public void run() {
                if (collapseAnimator != null && collapseAnimator.isRunning()) {
                    // already collapsing, omit
                    return;
                }
                if (expandAnimator != null && expandAnimator.isRunning()) {
                    // end expand animation
                    expandAnimator.end();
                }
                if (resizeAnimator != null && resizeAnimator.isRunning()) {
                    // end resize animation
                    resizeAnimator.end();
                }
                // A new animator is built each time, so it starts from the expandHeight cached at
                // this moment.
                collapseAnimator = createCollapseAnimator();
                collapseAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The content is hidden and reported closed only after its height reaches
                        // 0.
                        setExpand(false);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                collapseAnimator.start();

            }
        });
    }

    /**
     * Follows the same pattern as collapse, except that a running resize makes the call do
     * nothing. A running collapse is ended first, which marks the layout collapsed and hides the
     * content before it is shown again here.
     */
    public void expand() {
        collapseView.post(new Runnable() {
            @Override
            public void run() {
                if (expandAnimator != null && expandAnimator.isRunning()) {
                    // already expanding, omit
                    return;
                }
                if (resizeAnimator != null && resizeAnimator.isRunning()) {
                    // resizing, omit
                    return;
                }
                if (collapseAnimator != null && collapseAnimator.isRunning()) {
                    // end collapse animation
                    collapseAnimator.end();
                }
                expandAnimator = createExpandAnimator();
                expandAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setExpand(true);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                // The end listener marks the layout expanded only after the content reaches its
                // full height.
                expandAnimator.start();
            }
        });
    }

    public View getCollabseView() {
        return collapseView;
    }

    public View getExpandView() {
        return expandView;
    }

    public boolean isExpand() {
        return expanded.get();
    }

    /**
     * Sets the content's height to the sum of its direct children's current heights, animating
     * from the old cached height. The content must be a ViewGroup, and the sum counts only child
     * heights, not padding or margins.
     */
    public void requestExpandLayout() {
        expandView.invalidate();
        // Posted so the children's heights are read after the pending layout pass has run.
        expandView.post(new Runnable() {
            @Override
            public void run() {
                if (expandAnimator != null && expandAnimator.isRunning()) {
                    // end expand animation
                    expandAnimator.end();
                }
                if (collapseAnimator != null && collapseAnimator.isRunning()) {
                    // end collapse animation
                    collapseAnimator.end();
                }
                if (resizeAnimator != null && resizeAnimator.isRunning()) {
                    // end resize animation
                    resizeAnimator.end();
                }
                // Example: children of 48, 120 and 72 px give a height of 240.
                int childCount = ((ViewGroup) expandView).getChildCount();
                int height = 0;
                for (int i = 0; i < childCount; ++i) {
                    height += ((ViewGroup) expandView).getChildAt(i).getHeight();
                }
                resizeAnimator = createResizeAnimator(expandHeight, height);
                // Updating the cache after the animator is built makes the resize start from the
                // old value while later collapses use the new one.
                expandHeight = height;
                resizeAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Ends expanded even if the layout was collapsed before the call, since
                        // the resize makes the content visible at its new height.
                        setExpand(true);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                resizeAnimator.start();
            }
        });
    }

    public void setCollabsView(Context context, int layoutId) {
        View collabsView = LayoutInflater.from(context).inflate(layoutId, null);
        setCollabsView(collabsView);
    }

    /**
     * Adds the view as the next child without removing an earlier header, and children stack in
     * call order, so set the header before the content to keep it on top.
     */
    public void setCollabsView(View collapseView) {
        this.collapseView = collapseView;
        if (collapseView != null) {
            addView(collapseView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Applies the state at once, without animation: shows or hides the content, then notifies the
     * listener. Locking the flag keeps each setExpand change and its callback together when
     * several calls run at once.
     */
    public void setExpand(boolean expand) {
        synchronized (expanded) {
            expanded.set(expand);
            if (expand) {
                expandView.setVisibility(VISIBLE);
            } else {
                expandView.setVisibility(GONE);
            }

            if (openStatusListener != null) {
                openStatusListener.onChanged(expand);
            }
        }
    }

    public void setExpandView(Context context, int layoutId) {
        View expandView = LayoutInflater.from(context).inflate(layoutId, null);
        setExpandView(expandView);
    }

    /**
     * Adds the content as the next child, in the same way as setCollabsView adds the header.
     */
    public void setExpandView(View expandView) {
        this.expandView = expandView;
        if (expandView != null) {
            addView(expandView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
    }

    public void setOnOpenStatusChangedListener(OnOpenStatusChangedListener listener) {
        this.openStatusListener = listener;
    }

    /**
     * Only animators built after this call look at the container, so a non-null value turns
     * scrolling on and null turns it off for them.
     */
    public void setScrollView(NestedScrollView v) {
        scrollView = v;
    }

    /**
     * Called after every setExpand, including those made when an expand, collapse or resize
     * animation ends.
     */
    public interface OnOpenStatusChangedListener {
        void onChanged(boolean expanded);
    }
}
