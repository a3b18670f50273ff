/*
 * Handles the email login result: a failure shows a fixed login error string instead of the server
 * message, and a success opens MainActivity.
 */
package com.lanlalor.lanlalor.activities;

import android.content.Intent;

import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.apis.ErrorResponse;
import com.lanlalor.lanlalor.interfaces.ApiCallback;

class EmailLoginCallback implements ApiCallback<Boolean> {

    final EmailLoginActivity activity;

    EmailLoginCallback(EmailLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(ErrorResponse errorResponse) {
        activity.showAlert(R.string.error_message_for_login);
    }

    @Override
    public void onSuccess(Boolean aBoolean) {
        // The login screen is not finished here.
        activity.startActivity(new Intent(activity, MainActivity.class));
    }
}
