/*
 * Shows the car number for one car with buttons to refresh the car's data or unregister the car.
 * The car id and number come from the intent built by newIntent, while the update status is read
 * under the literal "KEY_CAR_UPDATE_STATUS" key, which newIntent does not set, so it is 0 unless
 * the caller adds it. Refresh calls ApiService.requestCarReload and shows the server's message,
 * finishing when it is dismissed. Unregister asks for confirmation and then calls
 * AccountRepository.deregisterMyCar with a CarInfoFinishCallback.
 */
package com.lanlalor.lanlalor.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;

import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.apis.ApiService;
import com.lanlalor.lanlalor.apis.ErrorResponse;
import com.lanlalor.lanlalor.model.Refresh;
import com.lanlalor.lanlalor.request.LoggingRequest;
import com.lanlalor.lanlalor.request.RequestHelper;
import com.lanlalor.lanlalor.shop.AccountRepository;
import com.leo.commonlib.network.response.ResponseBody;

public class MyCarInfoActivity extends BaseActivity {

    private static final String KEY_CAR_ID = "KEY_CAR_ID";
    private static final String KEY_CAR_NUMBER = "KEY_CAR_NUMBER";

    public static Intent newIntent(Context context, String carId, String carNumber) {
        return buildIntent(context, carId, carNumber);
    }

    private static Intent buildIntent(Context context, String carId, String carNumber) {
        Intent intent = new Intent(context, MyCarInfoActivity.class);
        intent.putExtra(KEY_CAR_ID, carId);
        intent.putExtra(KEY_CAR_NUMBER, carNumber);

        return intent;
    }

    /**
     * The failure override is empty, so this method shows no alert when the reload fails.
     */
    private void reloadCar(final String carId) {
        RequestHelper.request(new LoggingRequest<Refresh>() {

            @Override
            public Refresh call() throws ResponseBody.ResponseBodyException {
                return ApiService.requestCarReload(carId);
            }

            @Override
            public void onSuccess(Refresh result) {
                showAlert(result.getMessage(), (dialogInterface, i) -> finish());
            }

            @Override
            public void onFailure(ErrorResponse error) {

            }
        });
    }

    private void initViews() {
        Intent intent = getIntent();
        final String carId = intent.getStringExtra(KEY_CAR_ID);
        final String carNumber = intent.getStringExtra(KEY_CAR_NUMBER);
        final int carUpdateStatus = intent.getIntExtra("KEY_CAR_UPDATE_STATUS", 0);

        TextView title = findViewById(R.id.title);
        TextView tv_car_number = findViewById(R.id.tv_car_number);
        // The number is hidden when either the id or the number is empty, not only the number.
        if (TextUtils.isEmpty(carId) || TextUtils.isEmpty(carNumber)) {
            tv_car_number.setVisibility(View.GONE);
        }else{
            tv_car_number.setText(carNumber);
        }
        title.setText(getString(R.string.title_mycar_info));

        View btnUnregisterCar = findViewById(R.id.btn_unregister_car);
        View btnRefreshCar = findViewById(R.id.btn_refresh_car);

        btnUnregisterCar.setVisibility(View.VISIBLE);
        // Only status 4 leaves the refresh button at its layout visibility and without a click
        // handler; the default 0 shows it.
        if(carUpdateStatus != 4){
            btnRefreshCar.setVisibility(View.VISIBLE);
            RxView.clicks(btnRefreshCar).subscribe(o -> reloadCar(carId));
        }


        RxView.clicks(findViewById(R.id.btn_unregister_car)).subscribe(o -> {
            showConfirm(getString(R.string.confirm_message_for_unlink), true, (dialogInterface, i) -> {
                // Runs only on the positive button of the confirmation; the negative button has no
                // listener.
                AccountRepository.getInstance().deregisterMyCar(MyCarInfoActivity.this, carId, new CarInfoFinishCallback(MyCarInfoActivity.this));
            }, null);
        });


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_mycar_info);

        initViews();

    }
}
