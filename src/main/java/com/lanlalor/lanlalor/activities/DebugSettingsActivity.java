/*
 * A debug screen that shows stored account, push token, app configuration and car data in four
 * expandable panels, with buttons that clear caches and data. onClick picks an action by view id.
 * The two reset actions only prepare a message and a listener, and the confirmation dialog shown
 * after the switch runs them when accepted. Reloading the car, deleting car info and opening app
 * settings run at once.
 */
package com.lanlalor.lanlalor.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.endpoint.AppConstants;
import com.lanlalor.lanlalor.model.AppDataStore;
import com.lanlalor.lanlalor.model.Car;
import com.lanlalor.lanlalor.shop.AccountRepository;
import com.lanlalor.lanlalor.util.AppHelper;
import com.leo.commonlib.controller.EventProvider;

public class DebugSettingsActivity extends BaseActivity {
    /**
     * Any view id not listed below does nothing, because the listener and message stay null.
     */
    public void onClick(View v) {
        DialogInterface.OnClickListener positiveClickListener = null;
        String message = null;
        switch (v.getId()) {
            case R.id.reset_image_cache:
                message = "초기화 하시겠습니까?";
                positiveClickListener = (dialog, which) -> {
                    // Glide clears its memory cache on the main thread, but clearing the disk
                    // cache has to run on a background thread, hence the new Thread.
                    Glide.get(this).clearMemory();
                    new Thread(
                                    () -> Glide.get(DebugSettingsActivity.this).clearDiskCache())
                                    .start();
                };
                break;

            case R.id.reset_all:
                message = "초기화 하시겠습니까?";
                positiveClickListener = (dialog, which) -> {
                    // After the data is wiped, the close-all-activities event is posted with 500L
                    // as its argument.
                    AppHelper.resetAllData();
                    EventProvider.getInstance().notify("KEY_CLOSE_ALL_ACTIVITIES", 500L);
                };
                break;

            case R.id.reload_my_car_info: {
                AccountRepository.getInstance().requestGetMyCar(this,
                        null);
                break;
            }

            case R.id.delete_car: {
                AccountRepository.getInstance().resetCarInfo();
                break;
            }

            case R.id.go_application_settings: {
                // Opens the system app-details page for this package in a new task, kept out of
                // recents and history. The result comes back with REQUEST_CODE_SETTING_ACTIVITY.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:com.lanlalor.lanlalor"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                DebugSettingsActivity.this.startActivityForResult(intent, AppConstants.REQUEST_CODE_SETTING_ACTIVITY);
                break;
            }
        }

        // Only the two reset cases set a listener, so only they ask for confirmation.
        if (positiveClickListener != null ) {
            showConfirm(message, true, positiveClickListener, null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_debug_settings);

        TextView title = findViewById(R.id.title);
        title.setText("Debug Settings");

        // Each panel is an included view with its own title and content TextViews, so every lookup
        // is scoped to that panel's root.
        View accountInfo = findViewById(R.id.account_info);
        TextView accountInfoTitle = accountInfo.findViewById(R.id.tv_expandable_title);
        TextView accountInfoContent = accountInfo.findViewById(R.id.tv_expandable_content);

        accountInfoTitle.setText("로그인정보");
        // Shows a placeholder text when no user is stored.
        accountInfoContent.setText(
                                  AccountRepository.getInstance().getUser() != null ? AccountRepository.getInstance().getUser().toString() :
                                  "로그인정보 없음");

        View pushTokenInfo = findViewById(R.id.push_token_view);
        TextView pushTokenTitle = pushTokenInfo.findViewById(R.id.tv_expandable_title);
        TextView pushTokenContent = pushTokenInfo.findViewById(R.id.tv_expandable_content);

        pushTokenTitle.setText("푸시토큰");
        pushTokenContent.setText(AppDataStore.getInstance().getPushToken());

        View appConfigurationInfo = findViewById(R.id.app_configuration_view);
        TextView appConfigurationTitle = appConfigurationInfo.findViewById(R.id.tv_expandable_title);
        TextView appConfigurationContent = appConfigurationInfo.findViewById(R.id.tv_expandable_content);

        appConfigurationTitle.setText("앱 데이터");
        appConfigurationContent.setText(AppDataStore.getInstance().getAppConfiguration().toString());

        Car myCar = AccountRepository.getInstance().getMyCar();
        // 차량정보
        View carInfoInfo = findViewById(R.id.car_info_view);
        TextView carInfoTitle = carInfoInfo.findViewById(R.id.tv_expandable_title);
        TextView carInfoContent = carInfoInfo.findViewById(R.id.tv_expandable_content);

        carInfoTitle.setText("차량정보");
        // Shows an empty string when no car is stored.
        carInfoContent.setText(myCar != null ? myCar.toString() : "");
    }
}
