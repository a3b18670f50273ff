// Stand-in for the Facebook SDK's FacebookSdk.
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    private static boolean initialized;

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Only sets the flag, whereas the library also reads the app's settings such as its app id.
     */
    public static void sdkInitialize(Context applicationContext) {
        initialized = true;
    }
}
