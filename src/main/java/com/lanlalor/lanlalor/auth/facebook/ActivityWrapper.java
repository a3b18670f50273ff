/*
 * Holds an Activity so FacebookLoginProvider can start login from it and initialize the SDK with
 * its application context.
 */
package com.lanlalor.lanlalor.auth.facebook;

import android.app.Activity;
import android.content.Context;

public class ActivityWrapper {

    private final Activity activity;

    public ActivityWrapper(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public Context getApplicationContext() {
        return this.activity.getApplicationContext();
    }
}
