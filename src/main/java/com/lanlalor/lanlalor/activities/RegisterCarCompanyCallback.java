/*
 * Receives the car company codes for RegisterCarInfoActivity. On success it stores them in the
 * activity's companyList and opens the company dialog with that list. On failure it shows the
 * error message.
 */
package com.lanlalor.lanlalor.activities;

import com.lanlalor.lanlalor.apis.ErrorResponse;
import com.lanlalor.lanlalor.interfaces.ApiCallback;
import com.lanlalor.lanlalor.model.CarCode;

import java.util.ArrayList;
import java.util.List;

class RegisterCarCompanyCallback implements ApiCallback<List<CarCode>> {
    final RegisterCarInfoActivity activity;

    RegisterCarCompanyCallback(RegisterCarInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(ErrorResponse errorResponse) {
        // TODO : 오류메시지
        activity.showAlert(errorResponse.getMessage());
    }

    @Override
    public void onSuccess(List<CarCode> data) {
        // The activity keeps its own ArrayList copy of the list it was passed.
        activity.companyList = new ArrayList<>(data);
        activity.showCompanyDialog(activity.companyList);
    }
}
