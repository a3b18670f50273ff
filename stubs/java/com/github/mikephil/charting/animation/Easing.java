// Stand-in for MPAndroidChart's Easing: the easing curves that chart animations use.
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

public class Easing {

    /**
     * Only two of the library's easing options exist here.
     */
    public enum EasingOption implements TimeInterpolator {
        Linear {
            @Override
            public float getInterpolation(float t) {
                return t;
            }
        },
        EaseInOutQuad {
            @Override
            public float getInterpolation(float t) {
                return t < 0.5f ? 2 * t * t : 1 - 2 * (1 - t) * (1 - t);
            }
        }
    }
}
