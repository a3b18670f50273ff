/*
 * Tests push messages and the app-wide behaviour around them under Robolectric: the notification a
 * data message posts and the screen its tap opens, the events and unread badge a push triggers,
 * token and topic registration at login, start-up migration and the notification channel,
 * background and foreground events, the notification centre's paging and deletion, the invite link
 * and the web pages. push first checks that the manifest routes the messaging action to the
 * service. It then clears earlier notifications and feeds the data straight into the service, so
 * the notification it returns is always the latest one. tap fires that notification's content
 * intent and settles. The seed helpers write receipts, answered inquiries and posts into the stub
 * store that the screens then load. The events list is filled by listen in arrival order.
 */
package com.lanlalor.lanlalor;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.daimajia.swipe.SwipeLayout;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.lanlalor.lanlalor.activities.InquiryDetailActivity;
import com.lanlalor.lanlalor.activities.InquiryWebActivity;
import com.lanlalor.lanlalor.activities.InspectionGuideActivity;
import com.lanlalor.lanlalor.activities.MainActivity;
import com.lanlalor.lanlalor.activities.NotificationCenterActivity;
import com.lanlalor.lanlalor.activities.OftentoWebViewActivity;
import com.lanlalor.lanlalor.activities.PostDetailActivity;
import com.lanlalor.lanlalor.activities.ProblemDetailActivity;
import com.lanlalor.lanlalor.activities.ReceiptDetailActivity;
import com.lanlalor.lanlalor.activities.ReceiptStatusViewActivity;
import com.lanlalor.lanlalor.activities.RepairItemsActivity;
import com.lanlalor.lanlalor.activities.WebviewActivity;
import com.lanlalor.lanlalor.fcm.ExFirebaseMessagingService;
import com.lanlalor.lanlalor.model.Car;
import com.lanlalor.lanlalor.shop.AccountRepository;
import com.lanlalor.lanlalor.util.DataMigrator;
import com.lanlalor.lanlalor.util2.AppStorage;
import com.leo.commonlib.controller.EventProvider;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.host.AppHost;
import stubs.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NotificationTest extends AppTestBase {
    /**
     * Event names in the order the app fired them, filled only after listen is called.
     */
    private final List<String> events = new ArrayList<>();

    private String carId() {
        return me().mainCarId;
    }

    /** the app's events seen from now on */
    private void listen(String... names) {
        // The callback records just the event name; the data is ignored.
        EventProvider.getInstance().register(NotificationTest.class, names, (event, data) -> events.add(event));
    }

    private static NotificationManager notifications() {
        return (NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** a data message reaching the messaging service that the manifest declares; returns the notification it posts */
    private Notification push(String... kv) {
        Map<String, String> data = new HashMap<>();
        // Arguments come as key, value pairs; an odd count would index past the end.
        for (int i = 0; i < kv.length; i += 2) data.put(kv[i], kv[i + 1]);
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(AppHost.app().getPackageName());
        // Fails the test if the manifest stops routing the messaging action to this service, since
        // messages are otherwise delivered to it directly.
        assertEquals(ExFirebaseMessagingService.class.getName(),
                AppHost.app().getPackageManager().resolveService(intent, 0).serviceInfo.name);
        // Clearing first means the notification read back under id 0 can only come from this
        // message.
        notifications().cancelAll();
        Robolectric.buildService(ExFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        host.settle();
        // Returns the notification posted under id 0, or null when the message posted none, as for
        // empty data.
        return shadowOf(notifications()).getNotification(0);
    }

    /** the user taps the notification */
    private Activity tap(Notification notification) throws Exception {
        // PendingIntent.send can throw CanceledException, which is why the tap helpers declare
        // Exception.
        notification.contentIntent.send();
        return host.settle();
    }

    private static String text(Notification n, String key) {
        // String.valueOf turns a missing extra into the text "null" rather than throwing.
        return String.valueOf(n.extras.getCharSequence(key));
    }

    /** a receipt photo of the driver's car that the operator has reviewed (which also notifies the driver) */
    private String reviewedReceipt(String status, String category) {
        String id = store().id("r");
        store().receipts.put(id, Store.o("id", id, "_owner", me().id, "_car", carId(), "status", "requested",
                "created_at", System.currentTimeMillis(), "receipt_time", System.currentTimeMillis()));
        // The amount of 55000 is shown as "55,000" by the receipt detail; only a returned receipt
        // gets a reason text, which its status screen shows.
        store().review(id, status, category, 55000, "returned".equals(status) ? "글씨가 흐립니다" : null);
        return id;
    }

    /**
     * Creates a repair inquiry and answers it at once, so each call adds an answer that a push or
     * the badge can point to.
     */
    private String inquiry() {
        String id = store().id("q");
        store().inquiries.put(id, Store.o("id", id, "_owner", me().id, "category", "repair", "title", "엔진 소음 문의",
                "content", "시동 때 소리가 납니다", "model_name", "현대 쏘나타 DN8", "pictures", new JSONArray(),
                "created_at", System.currentTimeMillis(), "has_answer", false));
        store().answer(id, "답변 드립니다", "점화플러그를 점검해 보세요");
        return id;
    }

    private String postId(String title) {
        // Linear search of the seeded posts by title; an unknown title fails with that title as
        // the message.
        for (JSONObject p : store().posts.values()) if (title.equals(p.optString("title"))) return p.optString("id");
        throw new AssertionError(title);
    }

    private static void assertShows(Activity screen, Class<?> type, String text) {
        // The screen's text is the failure message, so a wrong screen shows what was displayed
        // instead.
        assertEquals(screen(screen), type, screen.getClass());
        assertTrue(screen(screen), screen(screen).contains(text));
    }

    @Test
    public void aPushShowsItsNotificationAndItsTapOpensTheScreenOfItsType() throws Exception {
        logIn();
        host.launch();
        // Extra JSON naming the user's main car, used by the problem and inspection pushes.
        String car = "{\"car_id\":\"" + carId() + "\"}";
        String inspection = store().cars.get(carId()).optString("inspection_id");
        // Each row holds the screen class expected after the tap, a text that screen must show,
        // and the push data.
        Object[][] pushes = {
                {ProblemDetailActivity.class, "연료펌프 리콜", new String[]{"type", "problem", "id", "pr1", "extra", car}},
                {InquiryDetailActivity.class, "엔진 소음 문의", new String[]{"type", "inquiry", "id", inquiry()}},
                {RepairItemsActivity.class, "엔진오일 교환", new String[]{"type", "repair_item", "id", "rc1", "car_id", carId(), "name", "엔진오일"}},
                {InspectionGuideActivity.class, "12가3456 차량의 정기검사", new String[]{"type", "inspection", "id", inspection, "extra", car}},
                {PostDetailActivity.class, "제휴 문의 안내", new String[]{"type", "post_comment", "id", "8rmlb8a3gq"}},
                {ReceiptDetailActivity.class, "55,000", new String[]{"type", "receipt", "id", reviewedReceipt("accepted", "gas"),
                        "extra", "{\"status\":\"accepted\",\"category\":\"gas\"}"}},
                {ReceiptStatusViewActivity.class, "글씨가 흐립니다", new String[]{"type", "receipt", "id", reviewedReceipt("returned", "gas"),
                        "extra", "{\"status\":\"returned\"}"}},
                {PostDetailActivity.class, "서비스 점검 안내", new String[]{"type", "post", "id", postId("서비스 점검 안내")}},
        };
        for (Object[] p : pushes) {
            // Each row gets a title built from its type and a message from its expected text; for
            // the first row that is title "알림 problem" and message "내용 연료펌프 리콜".
            List<String> data = new ArrayList<>(Arrays.asList((String[]) p[2]));
            Collections.addAll(data, "title", "알림 " + data.get(1), "message", "내용 " + p[1]);
            Notification n = push(data.toArray(new String[0]));
            // Every push is posted on the single default channel.
            assertEquals("DEFAULT_CHANNEL_ID", n.getChannelId());
            assertEquals("알림 " + data.get(1), text(n, Notification.EXTRA_TITLE));
            assertEquals("내용 " + p[1], text(n, Notification.EXTRA_TEXT));
            assertShows(tap(n), (Class<?>) p[0], (String) p[1]);
        }
        // a second problem or repair category pushed while one is open shows in that screen
        Activity problem = tap(push("type", "problem", "id", "pr1", "extra", car));
        // the second pushes carry no car id: the screens ask for the user's own car
        assertSame(problem, tap(push("type", "problem", "id", "pr2", "extra", "{}")));
        assertShows(problem, ProblemDetailActivity.class, "에어컨 냄새");
        Activity repair = tap(push("type", "repair_item", "id", "rc1", "car_id", carId(), "name", "엔진오일"));
        assertSame(repair, tap(push("type", "repair_item", "id", "rc2", "name", "브레이크")));
        assertShows(repair, RepairItemsActivity.class, "브레이크 패드 교환");
        assertEquals("브레이크", repair.getTitle().toString());
        // two answers pushed in a row: the tap opens the second, which the notification shows
        push("type", "inquiry", "id", inquiry());
        String second = inquiry();
        // Renaming the second inquiry lets the check tell which of the two answers the tap opened.
        Store.put(store().inquiries.get(second), "title", "브레이크 소음 문의");
        assertShows(tap(push("type", "inquiry", "id", second)), InquiryDetailActivity.class, "브레이크 소음 문의");
    }

    @Test
    public void aReceiptPushTellsTheReceiptScreensAndEveryPushReloadsTheBadge() {
        logIn();
        Activity main = host.launch();
        TextView badge = main.findViewById(R.id.alert_count);
        // With no unread notifications the badge is hidden, not shown as zero.
        assertEquals(View.INVISIBLE, badge.getVisibility());
        listen("KEY_RECEIPT_STATUS_CHANGED", "KEY_PUSH_MESSAGE_RECEIVED");
        push("type", "receipt", "id", reviewedReceipt("accepted", "repair"), "extra", "{\"status\":\"accepted\",\"category\":\"repair\"}");
        // A receipt push fires the receipt-change event before the general push event.
        assertEquals(Arrays.asList("KEY_RECEIPT_STATUS_CHANGED", "KEY_PUSH_MESSAGE_RECEIVED"), events);
        badge = main.findViewById(R.id.alert_count);
        // The one notification from the reviewed receipt brings the badge to 1.
        assertEquals("1", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());
    }

    @Test
    public void aPushWithoutUsableTargetOpensTheMainScreen() throws Exception {
        logIn();
        host.launch();
        listen("KEY_RECEIPT_STATUS_CHANGED");
        // the title shown first, then the data
        String[][] pushes = {{"란라로", "message", "공지"}, {"쿠폰", "type", "coupon", "title", "쿠폰"}, {"란라로", "type", "receipt", "id", "r1"}};
        for (String[] p : pushes) {
            // Drops the expected title so only the key and value pairs reach push.
            Notification n = push(Arrays.copyOfRange(p, 1, p.length));
            // A push without its own title shows the first row's default title.
            assertEquals(p[0], text(n, Notification.EXTRA_TITLE));
            assertShows(tap(n), MainActivity.class, "12가3456");
        }
        // Even the receipt-type push fires no receipt-change event here.
        assertTrue(events.isEmpty());
        // An empty data message posts no notification at all.
        assertNull(push());
    }

    @Test
    public void aCarRequestPushReloadsMyCar() throws Exception {
        JSONObject car = store().cars.get(carId());
        Store.put(car, "status", "pending");
        logIn();
        host.launch();
        // The car is pending when the app loads it; the store then changes it to registered.
        assertEquals(Car.CarStatus.Pending, AccountRepository.getInstance().getMyCar().getStatus());
        Store.put(car, "status", "registered");
        assertShows(tap(push("type", "car_request", "message", "차량 등록이 완료되었습니다")), MainActivity.class, "12가3456");
        // The car-request push made the app reload the car, so the new status shows without a
        // relaunch.
        assertEquals(Car.CarStatus.Registered, AccountRepository.getInstance().getMyCar().getStatus());
    }

    @Test
    public void aShopPushOpensTheShopPageOnceThePartnerKeyIsKept() throws Exception {
        me().partnerRegistered = true;
        logIn();
        host.launch();
        // The first shop push still lands on the main screen; only the identical second one opens
        // the shop page with a key parameter.
        assertShows(tap(push("type", "shop", "service", "product", "id", "pd3", "message", "상품 3")), MainActivity.class, "12가3456");
        Activity shop = tap(push("type", "shop", "service", "product", "id", "pd3", "message", "상품 3"));
        assertEquals(OftentoWebViewActivity.class, shop.getClass());
        String url = shadowOf((WebView) shop.findViewById(R.id.activity_main_webview)).getLastLoadedUrl();
        assertTrue(url, url.contains("productId=pd3") && url.contains("key=key-"));
        shop = tap(push("type", "shop", "service", "orders"));
        assertTrue(shadowOf((WebView) shop.findViewById(R.id.activity_main_webview)).getLastLoadedUrl().contains("page=orders"));
        // A cart service has no page here and falls back to the main screen.
        assertEquals(MainActivity.class, tap(push("type", "shop", "service", "cart")).getClass());
    }

    @Test
    public void theTokenIsKeptAtLoginAndTheServerSeesIt() {
        Activity top = host.launch();
        find(top.getWindow().getDecorView(), "이메일로 로그인").performClick();
        top = host.settle();
        ((EditText) top.findViewById(R.id.et_email)).setText(EMAIL);
        ((EditText) top.findViewById(R.id.et_password)).setText(PASSWORD);
        top.findViewById(R.id.btn_confirm).performClick();
        assertEquals(MainActivity.class, host.settle().getClass());
        // Logging in subscribes to the app's topic and saves the device token on the server's
        // user.
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains("lanlalor"));
        assertEquals(FirebaseInstanceId.getInstance().getToken(), me().pushToken);
    }

    @Test
    public void theStartMigratesOldDataCleansFilesAndMakesTheChannel() throws Exception {
        // The channel already exists before login, so it is created when the app starts.
        NotificationChannel channel = notifications().getNotificationChannel("DEFAULT_CHANNEL_ID");
        assertEquals("일반", channel.getName().toString());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
        logIn();
        Context app = AppHost.app();
        String user = app.getSharedPreferences("PREF_KEY_DATA", 0).getString("PREF_KEY_USER", null);
        // Resetting the in-memory stores makes the rerun of onCreate read only what is in
        // preferences.
        AccountRepository.getInstance().resetAll();
        com.lanlalor.lanlalor.model.UserPreferences.getInstance().resetAll();
        // what an install before version 94 kept
        app.getSharedPreferences("PREF_KEY_ACCOUNT_DATA", 0).edit().putString("PREF_KEY_ACCOUNT", user).commit();
        // An obsolete key that the migration should remove.
        app.getSharedPreferences("PREF_KEY_DATA", 0).edit().putString("PREF_KEY_SELECTED_INSURANCE_COMPANY", "{\"id\":\"1\"}").commit();
        // A file in the deletable directory that start-up should delete.
        File old = new File(AppStorage.getDeletableDir(app), "resized.jpg");
        assertTrue(old.createNewFile());
        ((GlobalApplication) app).onCreate();
        assertFalse(DataMigrator.isNeedToMigration());
        // The user moves from the old preferences to the current ones unchanged, and the old file
        // is emptied.
        assertEquals(user, app.getSharedPreferences("PREF_KEY_DATA", 0).getString("PREF_KEY_USER", null));
        assertTrue(app.getSharedPreferences("PREF_KEY_ACCOUNT_DATA", 0).getAll().isEmpty());
        assertFalse(app.getSharedPreferences("PREF_KEY_DATA", 0).contains("PREF_KEY_SELECTED_INSURANCE_COMPANY"));
        assertFalse(old.exists());
    }

    @Test
    public void goingToTheBackgroundAndBackReloadsTheBadge() {
        logIn();
        Activity main = host.launch();
        listen("KEY_APPLICATION_BACKGROUND", "KEY_APPLICATION_FORGROUND");
        // Three background signals follow: pause, a UI-hidden memory trim and a screen-off
        // broadcast.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        AppHost.app().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        AppHost.app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // An answer arrives while the app is in the background.
        inquiry();
        host.settle();
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        host.settle();
        // The three signals give two background events, and resuming gives one foreground event.
        assertEquals(Arrays.asList("KEY_APPLICATION_BACKGROUND", "KEY_APPLICATION_BACKGROUND", "KEY_APPLICATION_FORGROUND"), events);
        assertFalse(((GlobalApplication) AppHost.app()).isBackground());
        // Coming back reloads the badge, which now counts the new answer.
        assertEquals("1", ((TextView) main.findViewById(R.id.alert_count)).getText().toString());
    }

    private RecyclerView openNotificationCentre() {
        Activity main = host.launch();
        // The badge must match the user's notification count before the centre is opened.
        assertEquals(String.valueOf(me().notifications.size()), ((TextView) main.findViewById(R.id.alert_count)).getText().toString());
        main.findViewById(R.id.alert).performClick();
        Activity centre = host.settle();
        assertEquals(NotificationCenterActivity.class, centre.getClass());
        // The centre wraps its list, so the RecyclerView is the wrapper's first child.
        return (RecyclerView) ((ViewGroup) centre.findViewById(R.id.recycler_view)).getChildAt(0);
    }

    @Test
    public void theNotificationCentreListsPagesAndDeletes() {
        logIn();
        for (int k = 1; k <= 23; k++) store().notify(me(), "post_comment", "8rmlb8a3gq", "새 댓글 " + k, "댓글 내용 " + k, null);
        RecyclerView list = openNotificationCentre();
        // 23 notifications load as a first page of 20; scrolling to row 19 fetches the other 3.
        assertEquals(20, list.getAdapter().getItemCount());
        // The newest notification is listed first.
        assertTrue(AppHost.texts(list).contains("새 댓글 23 [icon] | 댓글 내용 23"));
        list.scrollToPosition(19);
        host.settle();
        assertEquals(23, list.getAdapter().getItemCount());
        list.scrollToPosition(0);
        host.settle();
        View row = list.getChildAt(0);
        // swipes the row open, then taps its delete
        float right = row.getWidth() - 5;
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, right, 5, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, right - 20, 5, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 5, 5, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(SwipeLayout.Status.Open, ((SwipeLayout) row).getOpenStatus());
        row.findViewById(R.id.vg_delete).performClick();
        host.settle();
        // The newest notification is deleted, leaving 22 and putting number 22 on top.
        assertEquals(22, me().notifications.size());
        assertTrue(AppHost.texts(list.getChildAt(0)).contains("새 댓글 22"));
        // Back on the main screen the badge is hidden even though 22 notifications remain.
        assertEquals(View.INVISIBLE, host.back().findViewById(R.id.alert_count).getVisibility());
    }

    @Test
    public void aTapInTheNotificationCentreOpensTheScreenOfItsTarget() {
        logIn();
        Store.User u = me();
        reviewedReceipt("returned", "wash");
        reviewedReceipt("accepted", "park");
        store().notify(u, "inspection", store().cars.get(carId()).optString("inspection_id"), "정기검사", "검사 기간입니다", Store.o("car_id", carId()));
        store().notify(u, "problem", "pr2", "고질병", "에어컨 냄새", Store.o("car_id", carId()));
        inquiry();
        store().notify(u, "post_comment", postId("첫 글입니다"), "새 댓글", "좋은 글이네요", null);
        // Rows are listed newest first, so the targets run opposite to the seeding order: post,
        // inquiry, problem, inspection, then the accepted and returned receipts.
        Object[][] targets = {{PostDetailActivity.class, "첫 글입니다"}, {InquiryDetailActivity.class, "점화플러그를 점검해 보세요"},
                {ProblemDetailActivity.class, "에어컨 냄새"}, {InspectionGuideActivity.class, "정기검사 기간은"},
                {ReceiptDetailActivity.class, "55,000"}, {ReceiptStatusViewActivity.class, "글씨가 흐립니다"}};
        RecyclerView list = openNotificationCentre();
        for (int i = 0; i < targets.length; i++) {
            // Scrolling first makes sure the row at position i has a view holder.
            list.scrollToPosition(i);
            host.settle();
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            // The tap is sent as raw touch events to the row, which is a swipe layout in this
            // list.
            row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
            row.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 5, 5, 0));
            assertShows(host.settle(), (Class<?>) targets[i][0], (String) targets[i][1]);
            host.back();
        }
    }

    @Test
    public void inviteFriendsSendsTheKakaoLinkInvite() {
        logIn();
        Activity main = host.launch();
        main.findViewById(R.id.action_bottom_navigation_menu5).performClick();
        host.settle();
        main.findViewById(R.id.menu_invite).performClick();
        // Peeks at the started intent without taking it off the queue.
        Intent sent = shadowOf(AppHost.app()).peekNextStartedActivity();
        assertEquals("kakaolink", sent.getData().getScheme());
        // The invite uses a fixed template id, with the invite message in its arguments.
        assertEquals("3905", sent.getData().getQueryParameter("template_id"));
        assertTrue(sent.getData().getQueryParameter("template_args").contains("란라로에서 내 차를 관리해 보세요!"));
    }

    @Test
    public void theWebPagesShowTheirTitleAndPage() {
        logIn();
        Activity main = host.launch();
        main.findViewById(R.id.iv_setting).performClick();
        host.settle().findViewById(R.id.support).performClick();
        host.settle().findViewById(R.id.terms).performClick();
        Activity page = host.settle();
        assertShows(page, WebviewActivity.class, page.getString(R.string.text_terms));
        assertTrue(shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("/app_pages/terms.htm"));
        host.back();
        // Three backs return from terms, support and settings to the main screen.
        host.back();
        host.back();
        View send = main.findViewById(R.id.vg_home_send_inquiry);
        // The send view is tapped with touch events rather than a click; the main screen opens the
        // inquiry web page, as tab 0 does in the inquiry tests.
        send.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        send.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 5, 5, 0));
        page = host.settle();
        assertShows(page, InquiryWebActivity.class, page.getString(R.string.text_tab_buy_inquiry));
        assertEquals("http://www2.partner.example/partnerapp", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
