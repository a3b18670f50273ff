/*
 * Finishes a main-car selection request for MainActivity. On success it stores the selected car id
 * on the shared User from AccountRepository, moves the car spinner to the pager's current page,
 * and then posts the end-of-load and changed events. On failure it posts only the end-of-load
 * event, so anything waiting for loading to end is notified in both cases.
 */
package com.lanlalor.lanlalor.activities;

import android.widget.Spinner;

import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.apis.ErrorResponse;
import com.lanlalor.lanlalor.interfaces.ApiCallback;
import com.lanlalor.lanlalor.model.User;
import com.lanlalor.lanlalor.shop.AccountRepository;
import com.lanlalor.lanlalor.widget.WrapContentViewPager;
import com.leo.commonlib.controller.EventProvider;

class MainCarSelectCallback implements ApiCallback<Boolean> {
    final MainActivity activity;
    final CharSequence carId;
    final WrapContentViewPager pager;

    MainCarSelectCallback(MainActivity activity, CharSequence carId, WrapContentViewPager pager) {
        this.activity = activity;
        this.carId = carId;
        this.pager = pager;
    }

    @Override
    public void onFailure(ErrorResponse errorResponse) {
        EventProvider.getInstance().notify("KEY_END_LOAD_ACCOUNT_MAIN_CAR");
    }

    @Override
    public void onSuccess(Boolean data) {
        Spinner mainCarSpinner = activity.findViewById(R.id.select_car);
        User user = AccountRepository.getInstance().getUser();
        user.setMainCarId(carId.toString());
        // The spinner is moved only when the page index is inside the user's car list. For
        // example, page 3 with 3 cars gives 3 < 3, which is false, so the selection is left as it
        // is.
        if (pager.getCurrentItem() < user.getCars().size()) {
            mainCarSpinner.setSelection(pager.getCurrentItem());
        }
        EventProvider.getInstance().notify("KEY_END_LOAD_ACCOUNT_MAIN_CAR");
        EventProvider.getInstance().notify("KEY_CHANGED_ACCOUNT_MAIN_CAR");
    }
}
