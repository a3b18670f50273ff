/*
 * Lets Glide manage an image that is displayed by other code; the only view work done here happens
 * when the load is cleared.
 */
package com.lanlalor.lanlalor.util;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Holds a loaded image for a view's background while its request lives. The request's listener sets
 * the background; when the request is cleared, the background is cleared with it.
 */
public class BackgroundTarget extends CustomTarget<Drawable> {
    /**
     * The view whose background is reset when the load is cleared.
     */
    private final View view;

    public BackgroundTarget(View view) {
        this.view = view;
    }

    @Override
    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
        // The listener has set the background.
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        // placeholder may be null, which removes the background, so the view stops drawing an
        // image Glide may reuse.
        view.setBackground(placeholder);
    }
}
