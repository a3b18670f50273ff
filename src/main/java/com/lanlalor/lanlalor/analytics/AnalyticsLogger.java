/*
 * Sends named events to Firebase Analytics through one lazily created FirebaseAnalytics instance
 * bound to the application object; each public method builds a parameter Bundle and logs it under
 * the caller's event name.
 */
package com.lanlalor.lanlalor.analytics;

import android.os.Bundle;

import com.lanlalor.lanlalor.GlobalApplication;
import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsLogger {

    private static volatile FirebaseAnalytics firebaseAnalytics = null;

    /**
     * Double-checked locking: the volatile field and the second null check inside the lock keep
     * concurrent first calls from creating two instances.
     */
    private static FirebaseAnalytics getFirebaseAnalytics() {
        if (firebaseAnalytics == null) {
            synchronized (AnalyticsLogger.class) {
                if (firebaseAnalytics == null) {
                    firebaseAnalytics = FirebaseAnalytics.getInstance(GlobalApplication.getInstance());
                }
            }
        }
        return firebaseAnalytics;
    }

    public static void clickEvent(String eventName) {
        Bundle params = new Bundle();
        getFirebaseAnalytics().logEvent(eventName, params);
    }

    public static void clickEvent(String eventName, String itemId) {
        Bundle params = new Bundle();
        // The item id goes under the standard ITEM_ID key; otherwise this matches the one-argument
        // overload.
        params.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);
        getFirebaseAnalytics().logEvent(eventName, params);
    }

    public static void shareEvent(String eventName) {
        Bundle params = new Bundle();
        getFirebaseAnalytics().logEvent(eventName, params);
    }
}
