/*
 * Lets the user enter a car plate number, enables the register button only while
 * SearchCarActivity.isValidCarNumber accepts the text, and on tap looks the number up on the
 * server. A found car opens RegisterCarInfoActivity with both the typed number and the returned
 * Car. A CAR_REGISTRATION_REQUIRED error opens the same screen with the number only, and other
 * errors show an alert. The skip control goes straight to MainActivity, and a car already held by
 * AccountRepository supplies the field's hint.
 */
package com.lanlalor.lanlalor.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import app.log.Logger;

import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.apis.ApiService;
import com.lanlalor.lanlalor.apis.ErrorResponse;
import com.lanlalor.lanlalor.model.Car;
import com.lanlalor.lanlalor.model.UserPreferences;
import com.lanlalor.lanlalor.request.RequestHelper;
import com.lanlalor.lanlalor.request.LoggingRequest;
import com.lanlalor.lanlalor.shop.AccountRepository;
import com.lanlalor.lanlalor.util.BackgroundTarget;
import com.leo.commonlib.network.response.ResponseBody;

import java.util.regex.Pattern;

public class RegisterCarActivity extends BaseActivity {

    private EditText carNumberField;

    // Korean plate formats: digits + hangul + 4 digits, optionally prefixed by a two-syllable region
    public static boolean isValidCarNumber(CharSequence number) {
        if (number == null) return false;
        // trim drops leading and trailing whitespace, then every inner space is removed, so "12가
        // 3456" becomes "12가3456". Other inner whitespace, such as a tab, stays in the string and
        // makes every pattern fail.
        String carNumber = number.toString().trim().replaceAll(" ", "");
        // Two or three digits, one syllable, then four digits: "12가3456" and "123가4567" match,
        // while "1가2345" does not.
        boolean isMatch = Pattern.matches("^\\d{2,3}[가-힣]{1}\\d{4}$", carNumber);
        // The other two forms start with two syllables, followed by two digits or by one digit;
        // the three tests differ only in that leading part.
        return isMatch ||
                Pattern.matches("^[가-힣]{2}\\d{2}[가-힣]{1}\\d{4}$", carNumber) ||
                Pattern.matches("^[가-힣]{2}\\d{1}[가-힣]{1}\\d{4}$", carNumber);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_reigster_car_number);

        carNumberField = findViewById(R.id.et_car_number);
        Button registerButton = findViewById(R.id.register);

        // The listener puts the loaded image on the root view's background itself. Both callbacks
        // return false, so Glide still passes the result or the failure on to the
        // BackgroundTarget.
        Glide.with(this)
                .load(R.drawable.login_bg)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        Logger.e(e);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        findViewById(R.id.root).setBackground(resource);
                        return false;
                    }
                })
                .into(new BackgroundTarget(findViewById(R.id.root)));

        // textChanges also emits the field's current text on subscription, so the button's enabled
        // state is set at once and then on every edit, from the result of SearchCarActivity's
        // validator.
        RxTextView.textChanges(carNumberField)
                .map(SearchCarActivity::isValidCarNumber)
                .subscribe(registerButton::setEnabled);

        // Each tap sends the field's text, as it stands at that moment, to lookupCar.
        RxView.clicks(registerButton)
                .map(o -> carNumberField.getText().toString())
                .subscribe(this::lookupCar);

        // The stored car's number is used only as a hint; the field's text is left unchanged.
        Car car = AccountRepository.getInstance().getMyCar();
        if (car != null) {
            carNumberField.setHint(car.getNumber());
        }

        // finish removes this screen, so Back from MainActivity does not return here.
        RxView.clicks(findViewById(R.id.tv_skip))
                .subscribe(o -> {
                    startActivity(new Intent(this, MainActivity.class));
                    finish();
                });
    }

    /**
     * Sends the number to ApiService.postLookupCar through RequestHelper; the callbacks then
     * decide which screen comes next.
     */
    private void lookupCar(String carNumber) {
        final Activity activity = this;
        RequestHelper.request(new LoggingRequest<Car>() {
            @Override
            public Car call() throws ResponseBody.ResponseBodyException {
                return ApiService.postLookupCar(carNumber);
            }

            @Override
            public void onSuccess(Car result) {
                // Stores tab index 0 in UserPreferences before leaving; the failure path leaves it
                // unchanged.
                UserPreferences.getInstance().setSelectedTabIndex(0);
                Intent intent = new Intent(activity, RegisterCarInfoActivity.class);
                // The number extra is read from the field when the response arrives, not taken
                // from the carNumber argument, so any edit made during the request is what gets
                // passed on.
                intent.putExtra("KEY_CAR_NUMBER", carNumberField.getText().toString());
                intent.putExtra("KEY_CAR", result);
                startActivity(intent);
            }

            @Override
            public void onFailure(ErrorResponse e) {
                super.onFailure(e);

                // Only this code leads on to registration, and RegisterCarInfoActivity then gets
                // KEY_CAR_NUMBER but no KEY_CAR extra. Any other error shows its message and the
                // user stays on this screen.
                if (e.getCode() == ErrorResponse.ErrorCode.CAR_REGISTRATION_REQUIRED) {
                    Intent intent = new Intent(activity, RegisterCarInfoActivity.class);
                    intent.putExtra("KEY_CAR_NUMBER", carNumberField.getText().toString());
                    startActivity(intent);
                } else {
                    showAlert(e.getMessage());
                }
            }
        }, this);
    }

}
