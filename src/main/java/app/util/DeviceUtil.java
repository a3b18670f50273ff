/*
 * Reads the current screen width from the resources' display metrics.
 */
package app.util;

import android.content.Context;

public class DeviceUtil {

    /**
     * The screen width in pixels.
     */
    public static int getDiviceWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
