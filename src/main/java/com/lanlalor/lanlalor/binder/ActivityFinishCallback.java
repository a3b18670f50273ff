/*
 * Finishes the activity that GlobalApplication reports as current, with result code 1, when an API
 * call succeeds. The adapter passed to the constructor is not kept, and a failure does nothing.
 */
package com.lanlalor.lanlalor.binder;

import android.app.Activity;

import com.lanlalor.lanlalor.GlobalApplication;
import com.lanlalor.lanlalor.interfaces.ApiMessageCallback;

class ActivityFinishCallback implements ApiMessageCallback<String> {
    ActivityFinishCallback(ProductAdapter productAdapter) {
    }

    @Override
    public void onSuccess(String message) {
        Activity topActivity = GlobalApplication.getCurrentActivity();
        topActivity.setResult(1);
        topActivity.finish();
    }

    @Override
    public void onFailure(String message) {

    }
}
