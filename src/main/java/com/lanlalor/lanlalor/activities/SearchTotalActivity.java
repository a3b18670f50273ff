/*
 * Plate entry screen that reuses SearchCarActivity's validator but posts a total search instead.
 * The current search result in AccountRepository is cleared before the request. On success the
 * CarDetail is stored there, and SearchTotalResultActivity opens with a flag saying whether a car
 * was found. Errors show the server message and keep this screen open.
 */
package com.lanlalor.lanlalor.activities;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.apis.ApiService;
import com.lanlalor.lanlalor.apis.ErrorResponse;
import com.lanlalor.lanlalor.model.CarDetail;
import com.lanlalor.lanlalor.request.LoggingRequest;
import com.lanlalor.lanlalor.request.RequestHelper;
import com.lanlalor.lanlalor.shop.AccountRepository;
import com.lanlalor.lanlalor.model.Car;
import com.lanlalor.lanlalor.util.BackgroundTarget;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.leo.commonlib.network.response.ResponseBody;

public class SearchTotalActivity extends BaseActivity {

    private void searchTotal(final String number) {
        // Cleared first, so a failed search does not leave the previous result in the repository.
        AccountRepository.getInstance().setCurSearchResult(null);

        RequestHelper.request(new LoggingRequest<CarDetail>() {
            @Override
            public CarDetail call() throws ResponseBody.ResponseBodyException {
                return ApiService.getTotalSearch(number);
            }

            @Override
            public void onFailure(ErrorResponse errorResponse) {
                // Base failure handling runs first, then the message is shown. The screen stays
                // open so the user can retry.
                super.onFailure(errorResponse);
                showAlert(errorResponse.getMessage());
            }

            @Override
            public void onSuccess(CarDetail carDetail) {
                // The detail is shared through the repository, not the intent. The intent only
                // carries whether a car was present.
                AccountRepository.getInstance().setCurSearchResult(carDetail);

                // existCar is false only when the detail has no car object.
                boolean existCar = true;
                if (carDetail.getCar() == null) {
                    existCar = false;
                }

                startActivity(SearchTotalResultActivity.newIntent(SearchTotalActivity.this, existCar));
                finish();

            }
        }, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_search_total);

        EditText editText = findViewById(R.id.et_car_number);
        Button register = findViewById(R.id.register);

        // Same cached background load as the car search screen. The listener sets the root
        // background and returns false, so BackgroundTarget also receives it.
        Glide.with(this).load(R.drawable.login_bg)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        app.log.Logger.e(e);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        findViewById(R.id.root).setBackground(resource);
                        return false;
                    }
                })
                .into(new BackgroundTarget(findViewById(R.id.root)));

        // Uses SearchCarActivity's validator, so both screens accept exactly the same plate
        // formats.
        RxTextView.textChanges(editText)
                .map(SearchCarActivity::isValidCarNumber)
                .subscribe(register::setEnabled);

        // The raw field text, spaces included, is what gets searched.
        RxView.clicks(register)
                .map(__ -> editText.getText().toString())
                .subscribe(this::searchTotal);

        // The user's own car number is only a hint, so the field stays empty and the button stays
        // disabled.
        Car myCar = AccountRepository.getInstance().getMyCar();
        if (myCar != null) {
            editText.setHint(myCar.getNumber());
        }

    }
}
