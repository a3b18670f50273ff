/*
 * Shows the outcome of a plate lookup in one of two modes, chosen by the type extra that the two
 * newIntent overloads set. In found mode it reads a parcelable Car, fills the detail views, and
 * sizes the car image to its aspect ratio. The register button then either registers the car
 * through AccountRepository, asking first if the car was registered before, or simply closes when
 * the account cannot register a car. In not-found mode it shows the not-found panel and sends
 * request-car taps to requestCar. The report link passes the car's number and id to
 * RegisterCarInfoActivity.
 */
package com.lanlalor.lanlalor.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.apis.ErrorResponse;
import com.lanlalor.lanlalor.interfaces.ApiCallback;
import com.lanlalor.lanlalor.model.Car;
import com.lanlalor.lanlalor.shop.AccountRepository;
import com.jakewharton.rxbinding2.view.RxView;
import com.squareup.phrase.Phrase;

public class SearchCarResultActivity extends BaseActivity {
    /**
     * Extra keys shared by the newIntent builders and setupActions.
     */
    private static final String KEY_TYPE = "KEY_TYPE";
    private static final String KEY_CAR = "KEY_CAR";
    private static final String KEY_CAR_NUMBER = "KEY_CAR_NUMBER";
    /**
     * Mode values stored under KEY_TYPE. setupActions treats a missing type as TYPE_CAR_FOUND.
     */
    static final int TYPE_CAR_FOUND = 0;
    static final int TYPE_CAR_NOT_FOUND = 1;

    /**
     * Builds the found-mode intent. The car is read back with getParcelableExtra, so it must
     * travel as a Parcelable.
     */
    public static Intent newIntent(Context context, Car car) {
        Intent intent = new Intent(context, SearchCarResultActivity.class);
        intent.putExtra(KEY_TYPE, TYPE_CAR_FOUND);
        intent.putExtra(KEY_CAR, car);
        return intent;
    }

    /**
     * Builds the not-found-mode intent, which carries only the plate number.
     */
    public static Intent newIntent(Context context, String carNumber) {
        Intent intent = new Intent(context, SearchCarResultActivity.class);
        intent.putExtra(KEY_TYPE, TYPE_CAR_NOT_FOUND);
        intent.putExtra(KEY_CAR_NUMBER, carNumber);
        return intent;
    }

    private void requestCar(String carNumber) {
    }

    /**
     * Asks AccountRepository to register the car by id. Success closes the screen. Failure shows
     * the server message and keeps the screen open, so the user can tap again.
     */
    private void registerCar(String carId) {
        AccountRepository.getInstance().registerMyCar(this, carId, new ApiCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                finish();
            }

            @Override
            public void onFailure(ErrorResponse errorResponse) {
                showAlert(errorResponse.getMessage());
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_search_car_result);

        setupActions();
    }

    private void setupActions() {
        // When the type extra is missing, the default is found mode, which then requires KEY_CAR
        // to be present.
        int type = getIntent().getIntExtra(KEY_TYPE, TYPE_CAR_FOUND);

        final View vgNotFound = findViewById(R.id.vg_car_not_found);
        final View vgInfo = findViewById(R.id.vg_car_info);
        Button register = findViewById(R.id.register);

        // Read once here. Both the button label (register or submit) and the click behaviour use
        // this snapshot for the screen's lifetime.
        final boolean canRegisterCar = AccountRepository.getInstance().canRegisterCar();
        register.setText(canRegisterCar ? R.string.text_register : R.string.text_submit);

        // Any type other than the two constants leaves both panels as the layout defines them and
        // binds no click handlers.
        switch (type) {
            case TYPE_CAR_NOT_FOUND:
                vgNotFound.setVisibility(View.VISIBLE);
                vgInfo.setVisibility(View.GONE);
                // Captured here for the click lambda, which passes it to requestCar.
                String carNumber = getIntent().getStringExtra(KEY_CAR_NUMBER);
                RxView.clicks(findViewById(R.id.tv_request_car))
                        .subscribe(_null -> requestCar(carNumber));
                break;
            case TYPE_CAR_FOUND:
                vgNotFound.setVisibility(View.GONE);
                vgInfo.setVisibility(View.VISIBLE);

                // showCarInfo and the register handler both dereference this car, so found mode
                // needs a non-null KEY_CAR.
                Car car = getIntent().getParcelableExtra(KEY_CAR);
                showCarInfo(car);

                RxView.clicks(register)
                        .subscribe(_null -> {
                            // When the account cannot register a car, the button is labelled
                            // submit and only closes the screen.
                            if (!canRegisterCar) {
                                finish();
                                return;
                            }
                            // A register count above zero means the car was registered before, so
                            // the user must confirm first. A count of 0 registers directly. The
                            // null negative listener just dismisses the dialog.
                            if (car.getRegisterCount() > 0) {
                                showConfirm(getString(R.string.text_warn_again_register_car),
                                        R.string.text_registration, R.string.text_cancel,
                                        (dialog, which) -> {
                                            try {
                                                registerCar(car.getId());
                                            } catch (Exception e) {
                                                // ignored
                                            }
                                        }, null);
                            } else {
                                registerCar(car.getId());
                            }
                        });
                break;
        }
    }

    /**
     * Copies car fields into the views. Optional text fields are only written when non-empty,
     * otherwise the layout's default text stays. The fuel and colour rows are hidden entirely when
     * their value is empty.
     */
    private void showCarInfo(Car car) {
        String carNo = car.getNumber();
        car.getSubModel();
        car.getProductYear();
        String regDate = car.getRegisterdYearMonth();
        String fuelType = car.getFuelType();
        String carCC = car.getDisplacement();
        String imgUrl = car.getPictureUrl();
        String subSpec = car.getGrade();
        String subSpec2 = car.getSubGrade();
        String model = car.getTitle();
        car.getCompany();
        String carColor = car.getColor();

        TextView tvCarSubSpecText = findViewById(R.id.tv_car_sub_spec);
        TextView tvCarProductYearText = findViewById(R.id.tv_value_product_year);
        TextView tvCarCarGasText = findViewById(R.id.tv_value_fuel_type);
        TextView tvCarColorText = findViewById(R.id.tv_value_color);
        TextView tvCarDisplacementText = findViewById(R.id.tv_value_displacement);

        ViewGroup vgFuelType = findViewById(R.id.vg_fueltype);  // 연료
        ViewGroup vgColor = findViewById(R.id.vg_color);  // 색상

        // The grade and sub-grade are joined with one space, e.g. "A" and "B" become "A B". A
        // sub-grade without a grade is not shown.
        if (!TextUtils.isEmpty(subSpec)) {
            if (!TextUtils.isEmpty(subSpec2)) {
                subSpec += " " + subSpec2;
            }
            tvCarSubSpecText.setText(subSpec);
        }

        // The product-year label receives the registered year-month value.
        if (!TextUtils.isEmpty(regDate)) {
            tvCarProductYearText.setText(regDate);
        }

        if (!TextUtils.isEmpty(fuelType)) {
            tvCarCarGasText.setText(fuelType);
            vgFuelType.setVisibility(View.VISIBLE);
        } else {
            vgFuelType.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(carColor)) {
            tvCarColorText.setText(carColor);
            vgColor.setVisibility(View.VISIBLE);
        } else {
            vgColor.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(carCC)) {
            // Phrase fills the "displacement" placeholder in the string resource with the raw
            // value, e.g. "1998".
            tvCarDisplacementText.setText(Phrase.from(this, R.string.text_displacement).put("displacement", carCC).format());
        }

        // An empty or null title becomes "", so the model view is always set and any layout
        // placeholder text is cleared.
        if (TextUtils.isEmpty(model)) {
            model = "";
        }

        TextView tvCarModel = findViewById(R.id.tv_car_model);
        tvCarModel.setText(model);

        TextView tvCarNumber = findViewById(R.id.tv_car_number);
        // OR-ing the underline flag keeps the paint flags already set on the view.
        tvCarNumber.setPaintFlags(tvCarNumber.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvCarNumber.setText(carNo);

        Glide.with(this).load(R.drawable.bg_carregist)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        app.log.Logger.e(e);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        findViewById(R.id.iv_background).setBackground(resource);
                        return false;
                    }
                });

        final ImageView carImage = findViewById(R.id.iv_car_img);

        // Loads the car picture from its URL. The listener resizes the view before Glide draws
        // into it.
        Glide.with(this).load(imgUrl)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        app.log.Logger.e(e);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        int carImageHeight = resource.getIntrinsicHeight();
                        int carImageWidth = resource.getIntrinsicWidth();
                        int newWidth = carImage.getWidth();
                        app.log.Logger.d("++ car Image width = %d, height = %s, newWidth=%s",
                                carImageWidth, carImageHeight, newWidth);

                        // Scale the width to keep the image's aspect ratio at the view's height
                        int newHeight = carImage.getHeight();
                        // Keeps the image's aspect ratio at the view's current height. For
                        // example, a 300px-tall view and an 800×400 image give 300*800/400 =
                        // 600px. Multiplying before dividing limits integer truncation. A view
                        // height of 0 gives width 0.
                        newWidth = newHeight * carImageWidth / carImageHeight;

                        ViewGroup.LayoutParams params = carImage.getLayoutParams();
                        params.width = newWidth;
                        params.height = newHeight;

                        carImage.setLayoutParams(params);
                        // Returning false lets Glide still set the drawable into carImage via
                        // into().
                        return false;
                    }
                })
                .into(carImage);

        // The report link opens RegisterCarInfoActivity with this car's number and id, then closes
        // the result screen.
        RxView.clicks(findViewById(R.id.tv_report)).subscribe(_null -> {
            Intent intent = new Intent(SearchCarResultActivity.this, RegisterCarInfoActivity.class);
            intent.putExtra("KEY_CAR_NUMBER", car.getNumber());
            intent.putExtra("KEY_CAR_ID", car.getId());

            startActivity(intent);
            finish();
        });
    }
}
