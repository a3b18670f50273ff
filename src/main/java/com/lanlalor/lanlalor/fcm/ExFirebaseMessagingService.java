/*
 * Turns incoming Firebase data messages into a system notification whose tap opens a screen chosen
 * from the payload. onMessageReceived passes only messages with a non-empty data map to
 * showNotification. showNotification builds the notification inside a LoggingRequest run through
 * RequestHelper and posts the returned builder in onSuccess. buildIntent reads the "type" key, and
 * sometimes "extra", "id" and "service", to pick the target activity. For "receipt" and
 * "car_request" it also fires app events or account requests while the notification is being
 * built.
 */
package com.lanlalor.lanlalor.fcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import app.log.Logger;

import com.lanlalor.lanlalor.GlobalApplication;
import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.activities.InquiryDetailActivity;
import com.lanlalor.lanlalor.activities.InspectionGuideActivity;
import com.lanlalor.lanlalor.activities.MainActivity;
import com.lanlalor.lanlalor.activities.OftentoWebViewActivity;
import com.lanlalor.lanlalor.activities.PostDetailActivity;
import com.lanlalor.lanlalor.activities.ProblemDetailActivity;
import com.lanlalor.lanlalor.activities.ReceiptDetailActivity;
import com.lanlalor.lanlalor.activities.ReceiptStatusViewActivity;
import com.lanlalor.lanlalor.activities.RepairItemsActivity;
import com.lanlalor.lanlalor.shop.AccountRepository;
import com.lanlalor.lanlalor.model.Receipt;
import com.lanlalor.lanlalor.request.LoggingRequest;
import com.lanlalor.lanlalor.request.RequestHelper;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.leo.commonlib.controller.EventProvider;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ExFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Starts from MainActivity with CLEAR_TOP and replaces it only when a known type yields a
     * specific screen, so a missing or unknown type opens the main screen. Type matching is
     * case-sensitive, while "service" is matched ignoring case. For example, type "receipt" with
     * extra {"status":…,"category":…} opens ReceiptDetailActivity when the status converts to
     * Accepted and ReceiptStatusViewActivity otherwise. An empty extra or a JSONException keeps
     * the MainActivity intent.
     */
    private Intent buildIntent(Map<String, String> data) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        String type = data.get("type");
        if(type == null) {
            return intent;
        } else if(type.equals("problem")) {
            intent = ProblemDetailActivity.newIntent(this, data);
        } else if(type.equals("inquiry")) {
            intent = InquiryDetailActivity.newIntent(this, data);
        } else if(type.equals("repair_item")) {
            intent = RepairItemsActivity.newIntent(this, data);
        } else if(type.equals("inspection")) {
            intent = InspectionGuideActivity.newIntent(this, data);
        } else if(type.equals("post_comment")) {
            intent = PostDetailActivity.newIntent(this, data);
        } else if(type.equals("receipt")) {
            String extra = data.get("extra");
            if(!TextUtils.isEmpty(extra)) {
                try {
                    JSONObject object = new JSONObject(extra);
                    Receipt.ReceiptStatus status = Receipt.ReceiptStatus
                            .convert(object.getString("status"));
                    String id = data.get("id");
                    if (status == Receipt.ReceiptStatus.Accepted) {
                        intent = ReceiptDetailActivity.newIntent(ExFirebaseMessagingService.this
                                , id, Receipt.Category.valueOf(object.getString("category")));
                    } else {
                        intent = ReceiptStatusViewActivity.newIntent(ExFirebaseMessagingService.this
                                , id, status);
                    }
                    // Fires only after the extra parsed, so other screens can refresh receipt
                    // status before the notification is even shown.
                    EventProvider.getInstance().notify("KEY_RECEIPT_STATUS_CHANGED");
                } catch(JSONException e) {
                    Logger.w(e);
                }
            }
        } else if(type.equals("car_request")) {
            // Asks for the user's car to be reloaded with no callback, and the tap still opens
            // MainActivity.
            AccountRepository.getInstance().requestGetMyCar(null);
        } else if(type.equals("post")) {
            intent = PostDetailActivity.newIntent(this, data.get("id"));
        } else if(type.equals("shop")) {
            // With no shop user signed in, the tap falls back to MainActivity. An unknown or
            // missing service has the same result.
            if(null == AccountRepository.getInstance().getOftentoUser(this, false)) {
                return intent;
            }
            String service = data.get("service");
            if(service != null) {
                if(service.equalsIgnoreCase("product")) {
                    intent = OftentoWebViewActivity.newIntent(this, data.get("id"), data.get("message"));
                } else if(service.equalsIgnoreCase("orders")) {
                    intent = OftentoWebViewActivity.newIntentOrders(this);
                }
            }
        }
        return intent;
    }

    /**
     * Reads the payload and the application context up front so the request's call() and onSuccess
     * can use them. The builder returned by call() is the one onSuccess posts.
     */
    private void showNotification(RemoteMessage remoteMessage) {
        final Map<String, String> data = remoteMessage.getData();
        final Context context = GlobalApplication.getInstance();

        RequestHelper.request(new LoggingRequest<NotificationCompat.Builder>() {
            @Override
            public NotificationCompat.Builder call() {
                Intent intent = new Intent(context, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                // FLAG_ONE_SHOT lets the pending intent fire only once. FLAG_UPDATE_CURRENT gives
                // it this push's extras, so the tap opens what the notification shows.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 1010, buildIntent(data), PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

                // A missing title falls back to the app name, and a missing message becomes empty
                // text, so the notification never shows "null".
                String title = data.get("title");
                CharSequence msg = data.get("message") == null ? "" : data.get("message");

                Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                // Posts to the channel id stored in resources, which must name a channel that
                // already exists on Android 8 and later.
                return new NotificationCompat.Builder(context, getString(R.string.default_channel_id))
                        .setSmallIcon(R.drawable.ico_small)
                        .setLargeIcon(icon)
                        .setContentTitle(title == null ? getString(R.string.app_name) : title)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                        .setContentText(msg)
                        .setColor(androidx.core.content.ContextCompat.getColor(context, R.color.color_bg_sub))
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);
            }

            @Override
            public void onSuccess(NotificationCompat.Builder notificationBuilder) {
                NotificationManager notificationManager =
                        (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

                // Uses the fixed id 0, so each new push replaces the one before it instead of
                // stacking. The app-wide event fires once the notification is posted.
                notificationManager.notify(0, notificationBuilder.build());
                EventProvider.getInstance().notify("KEY_PUSH_MESSAGE_RECEIVED");
            }
        });
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Logger.d(">> ExFirebaseMessagingService::onMessageReceived()");
        // Only data payloads are handled here. A message whose data map is empty is logged and
        // nothing is shown.
        if (remoteMessage.getData().size() > 0) {
            Logger.d("++ Message data payload: " + remoteMessage.getData());
            showNotification(remoteMessage);
        }
    }
}
