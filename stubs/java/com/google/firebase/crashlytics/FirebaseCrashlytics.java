// Stand-in for Firebase Crashlytics: the keys that would go with a crash report go to the log.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public void setCustomKey(String key, String value) {
        Log.d("FirebaseCrashlytics", key + " = " + value);
    }
}
