/*
 * Screen where the user types a licence plate and looks it up. Each text change runs the plate
 * validator, and the register button is enabled only while the text matches one of the accepted
 * formats. Tapping the button posts a lookup for the typed text. A found car opens
 * SearchCarResultActivity. A not-found or registration-required error offers manual entry through
 * RegisterCarInfoActivity. Any other error shows the server message. Both navigation paths reset
 * the stored tab index to 0 and finish this screen, so it does not stay on the back stack.
 */
package com.lanlalor.lanlalor.activities;

import android.content.Intent;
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
import com.lanlalor.lanlalor.model.Car;
import com.lanlalor.lanlalor.model.UserPreferences;
import com.lanlalor.lanlalor.request.LoggingRequest;
import com.lanlalor.lanlalor.request.RequestHelper;
import com.lanlalor.lanlalor.shop.AccountRepository;
import com.lanlalor.lanlalor.util.BackgroundTarget;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.leo.commonlib.network.response.ResponseBody;

import java.util.regex.Pattern;

public class SearchCarActivity extends BaseActivity {

    // Accepts the supported licence plate formats, ignoring spaces
    public static boolean isValidCarNumber(CharSequence number) {
        // A null input is rejected at once. Otherwise the text is trimmed and every space is
        // removed, so "12가 3456" is checked as "12가3456".
        if (number == null) return false;
        String inputText = number.toString().trim().replaceAll(" ","");

        // Two or three digits, exactly one Hangul syllable, then four digits, e.g. "12가3456" or
        // "123가4567".
        if (Pattern.matches("^\\d{2,3}[가-힣]{1}\\d{4}$", inputText)) return true;
        // Two Hangul syllables, two digits, one syllable, then four digits.
        if (Pattern.matches("^[가-힣]{2}\\d{2}[가-힣]{1}\\d{4}$", inputText)) return true;
        // Same as the previous pattern but with a single digit after the two leading syllables.
        // Any text matching none of the three patterns is invalid.
        if (Pattern.matches("^[가-힣]{2}\\d{1}[가-힣]{1}\\d{4}$", inputText)) return true;
        return false;
    }

    /**
     * Runs the lookup through RequestHelper, where call() fetches the car and the result is routed
     * to either onSuccess or onFailure.
     */
    private void searchCar(final String number) {
        RequestHelper.request(new LoggingRequest<Car>() {
            @Override
            public Car call() throws ResponseBody.ResponseBodyException {
                return ApiService.postLookupCar(number);
            }

            @Override
            public void onFailure(ErrorResponse errorResponse) {
                // The base failure handling runs first, before this screen decides how to respond.
                super.onFailure(errorResponse);
                // Only these two codes offer manual registration. The positive button opens
                // RegisterCarInfoActivity with the typed number. The negative button does nothing,
                // so the user stays here and can correct the plate.
                if (errorResponse.getCode() == ErrorResponse.ErrorCode.NOT_FOUND ||
                        errorResponse.getCode() == ErrorResponse.ErrorCode.CAR_REGISTRATION_REQUIRED) {
                    showConfirm(getString(R.string.confirm_message_cannot_register), R.string.text_self_input, R.string.text_cancel,
                            (dialog, which) -> {
                                UserPreferences.getInstance().setSelectedTabIndex(0);
                                startActivity(RegisterCarInfoActivity.newIntent(SearchCarActivity.this, number));
                                finish();
                            }, (dialog, which) -> {
                            });
                } else {
                    showAlert(errorResponse.getMessage());
                }
            }

            @Override
            public void onSuccess(Car car) {
                // Same tab reset as the manual-entry path, so both outcomes leave the stored tab
                // index at 0.
                UserPreferences.getInstance().setSelectedTabIndex(0);
                startActivity(SearchCarResultActivity.newIntent(SearchCarActivity.this, car));
                finish();
            }
        }, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_search_car);

        EditText editText = findViewById(R.id.et_car_number);
        Button register = findViewById(R.id.register);

        // Glide loads the background with full disk caching. On success the listener sets the root
        // background and returns false, so the BackgroundTarget still receives the drawable. A
        // failure is only logged.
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

        // Validity is recomputed on every text change, including the initial empty text, so the
        // button starts disabled.
        RxTextView.textChanges(editText)
                .map(SearchCarActivity::isValidCarNumber)
                .subscribe(register::setEnabled);

        // The field text is read at click time and sent as typed, spaces included, because only
        // the validator strips them.
        RxView.clicks(register)
                .map(__ -> editText.getText().toString())
                .subscribe(this::searchCar);

        // The user's own car number is only shown as a hint, so the field stays empty and the
        // button stays disabled until something is typed.
        Car myCar = AccountRepository.getInstance().getMyCar();
        if (myCar != null) {
            editText.setHint(myCar.getNumber());
        }


        RxView.clicks(findViewById(R.id.tv_report)).subscribe(_null -> {
            Intent intent = new Intent(SearchCarActivity.this, ReportActivity.class);
            // The report is filed as NotFound with an empty car number, because no car has been
            // resolved on this screen.
            intent.putExtra("KEY_REPORT_TYPE", ReportActivity.ReportType.NotFound);
            intent.putExtra("KEY_CAR_NUMBER", "");
            startActivity(intent);
        });

    }
}
