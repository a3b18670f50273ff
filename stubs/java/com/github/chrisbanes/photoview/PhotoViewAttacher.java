// Stand-in for PhotoView's PhotoViewAttacher: pinch-zooms an ImageView (1x to 3x) and reports single taps.
package com.github.chrisbanes.photoview;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class PhotoViewAttacher {

    private static final float MAX_SCALE = 3f;

    private OnViewTapListener onViewTapListener;

    public PhotoViewAttacher(ImageView imageView) {
        GestureDetector taps = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onViewTapListener != null) {
                    onViewTapListener.onViewTap(imageView, e.getX(), e.getY());
                }
                return true;
            }
        });
        ScaleGestureDetector pinch = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scales the whole view around its pivot rather than the image matrix, so the
                // picture cannot be panned. The library also pans and zooms on a double tap.
                float scale = Math.max(1f, Math.min(MAX_SCALE, imageView.getScaleX() * detector.getScaleFactor()));
                imageView.setScaleX(scale);
                imageView.setScaleY(scale);
                return true;
            }
        });
        imageView.setOnTouchListener((v, event) -> {
            pinch.onTouchEvent(event);
            taps.onTouchEvent(event);
            return true;
        });
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        onViewTapListener = listener;
    }
}
