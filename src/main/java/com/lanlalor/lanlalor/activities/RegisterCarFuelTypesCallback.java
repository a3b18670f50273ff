/*
 * Answers a fuel-type lookup started from RegisterCarInfoActivity by writing to that activity and
 * calling back into it.
 */
package com.lanlalor.lanlalor.activities;

import com.lanlalor.lanlalor.apis.ErrorResponse;
import com.lanlalor.lanlalor.interfaces.ApiCallback;
import com.lanlalor.lanlalor.model.FuelType;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a copy of the returned fuel types on the activity. It then opens the fuel picker with that
 * same list.
 */
class RegisterCarFuelTypesCallback implements ApiCallback<List<FuelType>> {
    /**
     * The screen that made the request; both outcomes are delivered to it.
     */
    final RegisterCarInfoActivity activity;

    RegisterCarFuelTypesCallback(RegisterCarInfoActivity activity) {
        this.activity = activity;
    }

    /**
     * A failure shows only the server's message and leaves fuelTypeList as it was.
     */
    @Override
    public void onFailure(ErrorResponse errorResponse) {
        // TODO : 오류메시지
        activity.showAlert(errorResponse.getMessage());
    }

    @Override
    public void onSuccess(List<FuelType> data) {
        // The dialog gets the field's list, so the field and the dialog share one copy.
        activity.fuelTypeList = new ArrayList<>(data);
        activity.showFuelDialog(activity.fuelTypeList);
    }
}
