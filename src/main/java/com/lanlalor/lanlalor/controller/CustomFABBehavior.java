/*
 * CoordinatorLayout behavior that lifts its child above a Snackbar while the snackbar is shown and
 * puts it back when the snackbar is removed; layoutDependsOn ties the child to SnackbarLayout
 * views so the other two callbacks fire for them.
 */
package com.lanlalor.lanlalor.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.log.Logger;

import com.google.android.material.snackbar.Snackbar;

public class CustomFABBehavior<T extends View> extends CoordinatorLayout.Behavior<T> {

    public CustomFABBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, T child, View dependency) {
        return dependency instanceof Snackbar.SnackbarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, T child, View dependency) {
        Logger.d("++ child.getTransY=%s, dependency.getTransY=%s", child.getTranslationY(), dependency.getTranslationY());
        // A snackbar 144 px high at translation 144 (hidden) gives 0, and at translation 0 (fully
        // shown) gives -144, so the child tracks its top edge.
        child.setTranslationY((dependency.getHeight() - dependency.getTranslationY()) * -1);
        return false;
    }

    @Override
    public void onDependentViewRemoved(CoordinatorLayout parent, T child, View dependency) {
        Logger.d("++ onDependentViewRemoved()");
        // Resets the lift once the snackbar leaves the layout.
        child.setTranslationY(0);
        super.onDependentViewRemoved(parent, child, dependency);
    }
}
