/*
 * Extends RadioGroup so that, when horizontal, every child's layout parameters are forced to width
 * 0 and weight 1, giving each segment an equal share of the width. Vertical orientation leaves
 * parameters untouched. Orientation is checked only when parameters are generated, so it must be
 * set before children are added.
 */
package com.lanlalor.lanlalor.widget.segmentedcontrol;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

/**
 * SegmentedControl based on {@link RadioGroup}
 */
public class SegmentedControl extends RadioGroup {
    public SegmentedControl(Context context) {
        super(context);

        initView();
    }

    public SegmentedControl(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    private void initView() {
    }

    @Override
    protected LinearLayout.LayoutParams generateDefaultLayoutParams() {
        // RadioGroup's default parameters are RadioGroup.LayoutParams, so the cast holds.
        LayoutParams params = (LayoutParams) super.generateDefaultLayoutParams();
        applyOrientationWeight(params);
        return params;
    }

    /**
     * {@inheritDoc}
     * The returned params get equal weight when the orientation is horizontal.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // When horizontal, any layout_width or layout_weight given in XML for a child is
        // overridden here.
        LayoutParams params = super.generateLayoutParams(attrs);
        applyOrientationWeight(params);
        return params;
    }

    /**
     * Apply weight if orientation is horizontal
     *
     * @param params {@link LayoutParams} to apply weight and width
     * @return LayoutParams The params which width and weight are applied
     */
    private LayoutParams applyOrientationWeight(LayoutParams params) {
        int orientation = getOrientation();
        if (orientation == HORIZONTAL) {
            // Zero width with weight 1 splits the space evenly; three buttons in 300px get 100px
            // each.
            params.width = 0;
            params.weight = 1;
        }
        return params;
    }
}
