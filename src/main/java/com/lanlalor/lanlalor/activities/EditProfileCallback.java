/*
 * Handles the profile edit request: a failure shows the server's error message on
 * EditProfileActivity, and a success closes that screen.
 */
package com.lanlalor.lanlalor.activities;

import com.lanlalor.lanlalor.apis.ErrorResponse;
import com.lanlalor.lanlalor.interfaces.ApiCallback;

class EditProfileCallback implements ApiCallback<Boolean> {

    final EditProfileActivity activity;

    EditProfileCallback(EditProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(ErrorResponse errorResponse) {
        activity.showAlert(errorResponse.getMessage());
    }

    @Override
    public void onSuccess(Boolean result) {
        activity.finish();
    }
}
