/*
 * Application entry point that tracks whether the app is in the foreground and broadcasts each
 * change through EventProvider. A lifecycle callback flips the shared background flag to false on
 * the first resume after being in the background, while a screen-off receiver and onTrimMemory set
 * it back to true. onCreate wires these listeners, configures AppConfig with this instance as its
 * context, runs any pending data migration, stores the push token for a logged-in user, cleans
 * deletable files, creates the notification channel and initialises payments, in that order.
 */
package com.lanlalor.lanlalor;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;

import androidx.multidex.MultiDexApplication;

import com.lanlalor.lanlalor.model.AppDataStore;
import com.lanlalor.lanlalor.shop.AccountRepository;
import com.lanlalor.lanlalor.shop.PaymentManager;
import com.lanlalor.lanlalor.util.DataMigrator;
import com.lanlalor.lanlalor.util2.AppStorage;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.leo.commonlib.controller.EventProvider;

public class GlobalApplication extends MultiDexApplication {
    /**
     * Starts true, so the first resumed activity after launch counts as coming to the foreground
     * and sends the foreground event.
     */
    private boolean background = true;
    /**
     * Last activity to be resumed; it is replaced on every resume and never cleared here.
     */
    private static Activity currentActivity;

    /**
     * Does nothing unless the user is logged in; otherwise it subscribes to the topic and saves
     * the current token only when one is available.
     */
    public static void checkAndRegisterDeviceToken() {
        if (AccountRepository.getInstance().isLogin()) {
            FirebaseMessaging.getInstance().subscribeToTopic("lanlalor");
            String token = FirebaseInstanceId.getInstance().getToken();
            app.log.Logger.d(">> push token : " + (TextUtils.isEmpty(token) ? "none" : "received"));
            if (!TextUtils.isEmpty(token)) {
                savePushToken(token);
            }
        }
    }

    private static void savePushToken(String token) {
        String savePushToken = AppDataStore.getInstance().getPushToken();
        // Writes only when nothing is stored yet or the stored token differs, so an unchanged
        // token causes no write.
        if (savePushToken == null || !savePushToken.equals(token)) {
            AppDataStore.getInstance().setPushToken(token);
        }
    }

    private void createDefaultNotificationChannel() {
        // Notification channels exist only from API 26 (O), so older devices skip this block
        // entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationChannel notificationChannel = new NotificationChannel("DEFAULT_CHANNEL_ID", "일반", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.GREEN);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 100, 200});
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    protected static GlobalApplication instance;

    public static GlobalApplication getInstance() {
        return instance;
    }

    private void registerForegroundListener() {
        registerActivityLifecycleCallbacks(new app.lifecycle.ActivityLifecycleAdapter() {
            @Override
            public void onActivityResumed(Activity activity) {
                // Sends the foreground event only on the transition out of background; later
                // resumes just update the current activity.
                if (background) {
                    background = false;
                    notifyForeground();
                }
                currentActivity = activity;
            }
        });
    }

    private void registerScreenOffReceiver() {
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Turning the screen off is treated as going to the background, even if an
                // activity is still on top.
                background = true;
                notifyBackground();
            }
        }, intentFilter);
    }

    private void notifyBackground() {
        EventProvider.getInstance().notify("KEY_APPLICATION_BACKGROUND");
    }

    private void notifyForeground() {
        EventProvider.getInstance().notify("KEY_APPLICATION_FORGROUND");
    }

    public boolean isBackground() {
        return background;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before AppConfig.init, because the config source returns this static
        // instance as the application context.
        instance = GlobalApplication.this;
        registerForegroundListener();
        registerScreenOffReceiver();
        app.AppConfig.init(new app.config.ConfigSource() {
            @Override
            public Context getApplicationContext() {
                return GlobalApplication.instance;
            }

            @Override
            public String getTagName() {
                return "com.lanlalor";
            }

            @Override
            public boolean isDebugMode() {
                return false;
            }
        });
        // Migration runs before the token check, which reads and writes AppDataStore.
        if (DataMigrator.isNeedToMigration()) {
            DataMigrator.doMigrate();
        }
        checkAndRegisterDeviceToken();
        AppStorage.cleanDeletableFiles();
        createDefaultNotificationChannel();
        PaymentManager.getInstance().init();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // TRIM_MEMORY_UI_HIDDEN means every UI of the app has left the screen, which is the other
        // trigger for the background state.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            background = true;
            notifyBackground();
        }
    }
}
