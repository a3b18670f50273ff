/*
 * Handles the logout request: a failure only shows a logout error, and a success broadcasts the
 * close-all event that BaseActivity screens register for, so they open LoginActivity and finish.
 */
package com.lanlalor.lanlalor.activities;

import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.apis.ErrorResponse;
import com.lanlalor.lanlalor.interfaces.ApiCallback;
import com.leo.commonlib.controller.EventProvider;

class LogoutCallback implements ApiCallback<Boolean> {

    final AccountInfoActivity activity;

    LogoutCallback(AccountInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(ErrorResponse errorResponse) {
        activity.showAlert(R.string.error_message_for_logout);
    }

    @Override
    public void onSuccess(Boolean aBoolean) {
        EventProvider.getInstance().notify("KEY_CLOSE_ALL_ACTIVITIES");
    }
}
