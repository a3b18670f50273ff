/*
 * Handles the fuel type save request: a failure shows the server's message, and a success shows a
 * confirmation that cannot be cancelled.
 */
package com.lanlalor.lanlalor.activities;

import android.app.Activity;

import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.apis.ErrorResponse;
import com.lanlalor.lanlalor.interfaces.ApiCallback;

class FuelTypeCallback implements ApiCallback<Boolean>{

    final FuelTypeInputActivity activity;

    FuelTypeCallback(FuelTypeInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(ErrorResponse errorResponse) {
        activity.showAlert(errorResponse.getMessage());
    }

    @Override
    public void onSuccess(Boolean aBoolean) {
        // Only OK can close this dialog, and it returns RESULT_OK to the caller before finishing
        // FuelTypeInputActivity.
        activity.showAlert(
                activity.getString(R.string.text_change_fuel_types),
                false,
                (dialog, which) -> {
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                });
    }
}
