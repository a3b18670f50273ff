/*
 * Floating action button behavior that keeps the base FloatingActionButton.Behavior handling and
 * also slides the button down as an AppBarLayout scrolls up. The toolbar height is read once at
 * construction from the theme's actionBarSize and sets the scale of the slide.
 */
package com.lanlalor.lanlalor.controller;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.lanlalor.lanlalor.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ScrollingFABBehavior extends FloatingActionButton.Behavior {
    private int toolBarHeight;

    public ScrollingFABBehavior(Context context, AttributeSet attrs) {
        toolBarHeight = getToolBarHeight(context);
    }

    public int getToolBarHeight(Context context) {
        final TypedArray styledAttributes = context.obtainStyledAttributes(
                new int[] { R.attr.actionBarSize });
        // Falls back to -1 when the attribute does not give a dimension.
        int toolBarHeight = styledAttributes.getDimensionPixelSize(0, -1);
        styledAttributes.recycle();
        return toolBarHeight;
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, FloatingActionButton child, View dependency) {
        return super.layoutDependsOn(parent, child, dependency) || dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, FloatingActionButton child, View dependency) {
        // The base result is kept and returned unchanged.
        boolean b = super.onDependentViewChanged(parent, child, dependency);

        if (dependency instanceof AppBarLayout) {
            int bottomMargin = ((CoordinatorLayout.LayoutParams) child.getLayoutParams()).bottomMargin;
            // With a 168 px button, 48 px bottom margin and 168 px toolbar, an app bar at y -84
            // gives -(216) * (-0.5) = 108, so the button moves halfway down; at -168 it moves the
            // full 216 and at 0 it rests in place.
            child.setTranslationY(-(child.getHeight() + bottomMargin) * (dependency.getY() / toolBarHeight));
        }

        return b;
    }

}
