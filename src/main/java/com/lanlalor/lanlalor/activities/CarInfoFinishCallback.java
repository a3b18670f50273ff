/*
 * Handles the Boolean result of a car-info API call for MyCarInfoActivity. On failure it shows the
 * error's message as an alert, and on success it closes the activity.
 */
package com.lanlalor.lanlalor.activities;

import com.lanlalor.lanlalor.apis.ErrorResponse;
import com.lanlalor.lanlalor.interfaces.ApiCallback;

class CarInfoFinishCallback implements ApiCallback<Boolean> {
    final MyCarInfoActivity activity;

    CarInfoFinishCallback(MyCarInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(ErrorResponse errorResponse) {
        activity.showAlert(errorResponse.getMessage());
    }

    @Override
    public void onSuccess(Boolean data) {
        activity.finish();
    }
}
