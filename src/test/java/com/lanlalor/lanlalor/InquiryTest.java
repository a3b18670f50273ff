/*
 * Exercises the app's inquiry flows under Robolectric: the home service tabs, a paid price inquiry
 * with photos, the history and detail of answered and unanswered inquiries, deletion, the repair
 * problem and item screens, the paged service-centre search, and the refusals for too few points
 * or a missing area. Each test seeds the stub server's store, logs in and launches through the
 * host, then drives views by id. It checks both the text on screen and what the app wrote back
 * into the store. The helpers share the host's settling step: every click that can start or finish
 * a screen is followed by a settle before anything is read. The photos counter keeps picked files
 * apart within one test.
 */
package com.lanlalor.lanlalor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.lanlalor.lanlalor.activities.InquiryDetailActivity;
import com.lanlalor.lanlalor.activities.InquiryHistoryActivity;
import com.lanlalor.lanlalor.activities.InquiryWebActivity;
import com.lanlalor.lanlalor.activities.ProblemDetailActivity;
import com.lanlalor.lanlalor.activities.RepairActivity;
import com.lanlalor.lanlalor.activities.RepairItemsActivity;
import com.lanlalor.lanlalor.activities.ReserveRepairShopActivity;
import com.lanlalor.lanlalor.activities.ServiceCenterDetailActivity;
import com.lanlalor.lanlalor.activities.ServiceCenterListActivity;
import com.lanlalor.lanlalor.activities.WriteInquiryActivity;
import com.leo.commonlib.widget.PagerRecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

import stubs.host.AppHost;
import stubs.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.server.Store.o;

public class InquiryTest extends AppTestBase {
    /**
     * Counts picked photos so each generated file gets its own name; JUnit builds a fresh instance
     * per test, so it restarts at 0 in every test.
     */
    private int photos;

    /**
     * Logs in before launching, so the activity returned is the one the signed-in tests then
     * drive.
     */
    private Activity home() {
        logIn();
        return host.launch();
    }

    /** the home tab's send button under the service tab at the position */
    private Activity send(Activity main, int tab) {
        ((ViewPager) main.findViewById(R.id.service_viewpager)).setCurrentItem(tab);
        // Lets the pager change settle before the tap, because what the send view does depends on
        // the current tab: 0 opens a web page, 1 a popup, 2 and 3 a form, 4 a call dialog.
        host.settle();
        // Returns the activity that touch reports, which is the main screen itself when the tab
        // only shows a popup or dialog, as the tests for tabs 1 and 4 assert.
        return touch(main.findViewById(R.id.vg_home_send_inquiry));
    }

    /**
     * setText runs the field's text watchers, which is how the form's complete button gets enabled
     * or disabled in the tests below.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** clicks the dialog's OK and returns what it started outside the app (dialer, browser, navigation) */
    private static Intent ok() {
        AppHost.dialog().findViewById(R.id.btn_ok).performClick();
        // Idles the main looper so work posted by the OK handler runs before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the next started intent off the queue, or null if nothing was started; several
        // tests call this only to accept the dialog and ignore the result.
        return shadowOf(AppHost.app()).getNextStartedActivity();
    }

    private static RecyclerView list(Activity a) {
        View v = a.findViewById(R.id.recycler_view);
        // Some screens wrap their list in a PagerRecyclerView whose first child is the real
        // RecyclerView, while others put a plain RecyclerView under the same id; both cases return
        // the inner list.
        return v instanceof PagerRecyclerView ? (RecyclerView) ((ViewGroup) v).getChildAt(0) : (RecyclerView) v;
    }

    /** answers the gallery picker that the form started with a small image in the app's cache */
    private void pickPhoto(Activity form) throws Exception {
        form.findViewById(R.id.iv_pick_photo).performClick();
        host.settle();
        // The post-increment gives photo0.png, photo1.png and photo2.png for three picks in one
        // test.
        File f = new File(form.getCacheDir(), "photo" + (photos++) + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // An 8 by 8 image keeps the file tiny while still being a decodable PNG.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The request intent must match the one the form started for result, by action and type,
        // or Robolectric has no pending request to answer.
        shadowOf(form).receiveResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        host.settle();
    }

    /**
     * Builds an unanswered price inquiry owned by the signed-in user, stores it under the given id
     * and returns the same object, so callers can change it in place before the app loads it.
     */
    private JSONObject inquiryOfMine(String id, String title) {
        JSONObject q = o("id", id, "_owner", me().id, "user_id", me().id, "category", "price", "title", title, "content", "시세가 궁금합니다",
                "created_at", System.currentTimeMillis(), "has_answer", false, "area", "서울특별시 강남구", "model_name", "현대 쏘나타 DN8", "pictures", new JSONArray());
        store().inquiries.put(id, q);
        return q;
    }

    @Test
    public void theHomeServicesLeadWhereTheCodeSendsThem() {
        // Walks every service tab from one main screen, going back to it after each screen the tab
        // opened.
        Activity main = home();

        Activity web = send(main, 0);
        assertEquals(InquiryWebActivity.class, web.getClass());
        // Tab 0 opens the inquiry web screen on the fixed partner page rather than a form.
        assertEquals("http://www2.partner.example/partnerapp", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        host.back();

        // Tab 1 stays on the main screen and shows a popup that states the points cost before
        // either choice is made.
        assertEquals(main, send(main, 1));
        PopupWindow popup = shadowOf(AppHost.app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertTrue(AppHost.texts(popup.getContentView()), AppHost.texts(popup.getContentView()).contains("1:1 문의는 20,000 포인트가 사용됩니다."));
        // The popup's right choice opens the write form in Post mode; the left one is used for
        // price inquiries in the next test.
        Activity salePost = touch(popup.getContentView().findViewById(R.id.btn_home_inquiry_right_container));
        assertEquals(WriteInquiryActivity.SendType.Post, salePost.getIntent().getSerializableExtra("KEY_INQUIRY_SEND_TYPE"));
        host.back();

        // Tab 2 skips the popup and opens a repair form directly, also in Post mode.
        Activity repairPost = send(main, 2);
        assertEquals(WriteInquiryActivity.InquiryType.Repair, repairPost.getIntent().getSerializableExtra("KEY_INQUIRY_TYPE"));
        assertEquals(WriteInquiryActivity.SendType.Post, repairPost.getIntent().getSerializableExtra("KEY_INQUIRY_SEND_TYPE"));
        host.back();

        // Tab 4 stays on main with a call dialog; its OK starts a dial intent with the number from
        // the dialog.
        assertEquals(main, send(main, 4));
        assertTrue(dialogText(), dialogText().contains("탁송(1600-0000)에 전화하시겠습니까?"));
        Intent dial = ok();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:1600-0000", dial.getDataString());

        // counselling: a plain inquiry, sent with the account's phone and area
        Activity form = send(main, 3);
        // The message doubles as the screen text so a failure shows what the form actually
        // displayed.
        assertTrue(screen(form), screen(form).contains("사고 상담") && !screen(form).contains("신차"));
        type(form, R.id.et_content, "접촉 사고 처리 문의");
        form.findViewById(R.id.tv_complete).performClick();
        host.settle();
        assertTrue(dialogText(), dialogText().contains("문의가 접수되었습니다."));
        // The OK on the receipt dialog starts a chat link rather than closing quietly.
        assertEquals("http://pf.kakao.com/_example/chat", ok().getDataString());
        // No other inquiry exists in this test, so the first value in the store is the one just
        // sent.
        JSONObject q = store().inquiries.values().iterator().next();
        assertEquals("sample", q.optString("category"));
        assertEquals("사고 상담", q.optString("title"));
        assertEquals("01012345678", q.optJSONObject("_params").optString("contact"));
    }

    @Test
    public void aPriceInquiryWithThreePhotosSpends20000Points() throws Exception {
        Activity main = home();
        send(main, 1);
        // The left choice in the popup opens the price form, prefilled with the user's car model.
        Activity form = touch(shadowOf(AppHost.app()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_home_inquiry_left_container));
        assertTrue(screen(form), screen(form).contains("현대 쏘나타 DN8 2.0 프리미엄"));
        type(form, R.id.et_content, "시세 알려 주세요");
        type(form, R.id.et_mileage, "52000");
        // Three picks fill the photo slots; the pick button then hides, as asserted next.
        for (int i = 0; i < 3; i++) pickPhoto(form);
        assertEquals(View.GONE, form.findViewById(R.id.iv_pick_photo).getVisibility());
        assertTrue(form.findViewById(R.id.tv_complete).isEnabled());

        form.findViewById(R.id.tv_complete).performClick();
        host.settle();
        // The price inquiry asks for confirmation naming the 20,000 point charge before it is
        // sent.
        assertTrue(dialogText(), dialogText().contains("시세 문의에 20,000 포인트가 사용됩니다."));
        ok();
        host.settle();
        assertTrue(dialogText(), dialogText().contains("문의가 접수되었습니다."));

        JSONObject q = store().inquiries.values().iterator().next();
        assertEquals("price", q.optString("category"));
        assertEquals("52000", q.optString("mileage"));
        // No accident answer was given, so the stored value is the default "0".
        assertEquals("0", q.optString("accident"));
        assertEquals(3, q.optJSONArray("pictures").length());
        // Each picture is uploaded on its own, giving three uploads for three pictures.
        assertEquals(3, store().uploads.size());
        // The balance is checked after the charge, and the point log's first entry records it.
        assertEquals(10000, me().points);
        assertEquals("내차팔기", me().pointLog.get(0).optString("description"));
    }

    @Test
    public void theHistoryShowsTheAnswerWithItsEstimateAndShopAndTheShopTakesAReservation() throws Exception {
        // One picture on q1 makes the detail screen fill its first image slot.
        put(inquiryOfMine("q1", "내 차 시세 문의"), "pictures", new JSONArray().put(o("id", "f1", "url", "http://127.0.0.1/f1.jpg")));
        store().answer("q1", "견적 안내", "브레이크 패드 교체가 필요합니다");
        JSONObject answer = store().inquiries.get("q1").optJSONObject("answer");
        Store.put(answer, "estimate", o("title", "브레이크 견적", "recommended_products", new JSONArray().put(o("name", "브레이크 패드", "price", "80,000원"))));
        // The shop is copied by parsing its text, so adding a recommend reason changes only the
        // answer's copy and not the stored shop sh1.
        Store.put(answer, "repair_shop", put(new JSONObject(store().shops.get("sh1").toString()), "recommend_reason", "가까운 정비소"));
        // a user with no car: the inquiries sent have no model name
        me().cars.clear();
        me().mainCarId = null;

        // Opens the history through a menu entry of the launched main screen.
        Activity history = more(home(), R.id.menu_inqiury_history);
        assertEquals(InquiryHistoryActivity.class, history.getClass());
        // An answered inquiry is listed with its state before its title.
        assertTrue(screen(history), screen(history).contains("답변완료 | 내 차 시세 문의"));

        list(history).getChildAt(0).performClick();
        Activity detail = host.settle();
        assertEquals(InquiryDetailActivity.class, detail.getClass());
        String shown = screen(detail);
        for (String s : new String[]{"답변 완료", "견적 안내", "브레이크 패드 교체가 필요합니다", "브레이크 견적", "80,000원", "강남 오토서비스", "가까운 정비소"})
            assertTrue(s + " in " + shown, shown.contains(s));
        // An answered inquiry offers no delete; the unanswered one in the deletion test does.
        assertEquals(View.GONE, detail.findViewById(R.id.tv_delete_inquiry).getVisibility());
        assertEquals(View.VISIBLE, ((ViewGroup) detail.findViewById(R.id.uploaded_image_container)).getChildAt(0).getVisibility());

        // Sharing starts an intent whose template arguments carry the inquiry's type and id as
        // JSON.
        detail.findViewById(R.id.iv_share).performClick();
        Uri share = shadowOf(AppHost.app()).getNextStartedActivity().getData();
        assertEquals("kakaolink", share.getScheme());
        assertEquals("inquiry", new JSONObject(share.getQueryParameter("template_args")).optString("type"));
        assertEquals("q1", new JSONObject(share.getQueryParameter("template_args")).optString("id"));

        // Reserving from the answer's recommended shop sends a separate inquiry, confirmed by the
        // dialog accepted below.
        detail.findViewById(R.id.tv_repair_shop_reservation).performClick();
        Activity reserve = host.settle();
        assertEquals(ReserveRepairShopActivity.class, reserve.getClass());
        type(reserve, R.id.et_phone_number, "010-1234-5678");
        reserve.findViewById(R.id.btn_confirm).performClick();
        host.settle();
        ok();
        host.settle();
        // The store now also holds q1, so the reservation is picked out by its category.
        JSONObject q = store().inquiries.values().stream().filter(i -> "repair_shop".equals(i.optString("category"))).findFirst().get();
        // The reservation's content is the phone number typed in the form.
        assertEquals("010-1234-5678", q.optString("content"));
        // The sent reservation is opened directly by id to check that its detail shows the phone
        // number.
        Activity sent = host.start(InquiryDetailActivity.newIntent(AppHost.app(), q.optString("id")));
        assertEquals(InquiryDetailActivity.class, sent.getClass());
        assertTrue(screen(sent), screen(sent).contains("010-1234-5678"));
    }

    /**
     * Delegates to Store.put and returns the object, so a seed call can be wrapped inline as at q1
     * and the shop copy.
     */
    private static JSONObject put(JSONObject o, String k, Object v) {
        return Store.put(o, k, v);
    }

    @Test
    public void deletingAnUnansweredInquiryTakesItOffTheList() {
        inquiryOfMine("q1", "첫 문의");
        inquiryOfMine("q2", "둘째 문의");
        Activity history = more(home(), R.id.menu_inqiury_history);
        // Both seeded inquiries are listed before anything is deleted.
        assertEquals(2, list(history).getAdapter().getItemCount());

        list(history).getChildAt(0).performClick();
        Activity detail = host.settle();
        // The delete control is available because neither seeded inquiry has an answer.
        detail.findViewById(R.id.tv_delete_inquiry).performClick();
        host.settle();
        assertTrue(dialogText(), dialogText().contains("문의를 삭제하시겠습니까?"));
        ok();
        Activity top = host.settle();
        // After confirming, the detail closes and the history is on top again.
        assertEquals(history, top);
        assertEquals(1, store().inquiries.size());
        // The history's adapter drops the row as well as the store dropping the entry.
        assertEquals(1, list(history).getAdapter().getItemCount());
    }

    @Test
    public void myCarRepairLeadsFromProblemsAndItemsToInquiries() {
        Activity repair = more(home(), R.id.my_repair);
        assertEquals(RepairActivity.class, repair.getClass());
        // The repair screen lists recalls, problems and items together; row 0 is the recall
        // problem and row 2 the item list.
        assertTrue(screen(repair), screen(repair).contains("연료펌프 리콜 | 연료펌프 결함으로 시동 꺼짐 | 에어컨 냄새"));

        list(repair).getChildAt(0).performClick();
        Activity problem = host.settle();
        assertEquals(ProblemDetailActivity.class, problem.getClass());
        assertTrue(screen(problem), screen(problem).contains("쏘나타 DN8 고질병"));
        assertTrue(screen(problem), screen(problem).contains("2027년 12월까지"));
        // Asking about a problem opens a form tied to it, stored with the problem's id in its
        // parameters.
        problem.findViewById(R.id.tv_problem_inquiries).performClick();
        Activity form = host.settle();
        type(form, R.id.et_title, "리콜 받을 수 있나요");
        form.findViewById(R.id.tv_complete).performClick();
        host.settle();
        ok();
        // One back after accepting the dialog lands on the repair list.
        assertEquals(repair, host.back());
        JSONObject q = store().inquiries.values().iterator().next();
        assertEquals("problem", q.optString("category"));
        assertEquals("pr1", q.optJSONObject("_params").optString("problem_id"));

        list(repair).getChildAt(2).performClick();
        Activity items = host.settle();
        assertEquals(RepairItemsActivity.class, items.getClass());
        assertTrue(screen(items), screen(items).contains("10,000km | 70,000원 | 합성 엔진오일 4L | 45,000원"));
        items.findViewById(R.id.btn_inquiry).performClick();
        form = host.settle();
        // The item form arrives prefilled with the item's name, so it can be sent without typing.
        assertTrue(screen(form), screen(form).contains("엔진오일 교환"));
        form.findViewById(R.id.tv_complete).performClick();
        host.settle();
        assertTrue(dialogText(), dialogText().contains("문의가 접수되었습니다."));
        JSONObject repairInquiry = store().inquiries.values().stream().filter(i -> "repair".equals(i.optString("category"))).findFirst().get();
        assertEquals("ri1", repairInquiry.optJSONObject("_params").optString("repair_item_id"));
        // The area code comes from the account; the last test shows the form is refused without
        // one.
        assertEquals(1101, repairInquiry.optInt("area_code_id"));
    }

    @Test
    public void serviceCentresByAreaPagedWithMapCallNavigationAndReservation() {
        // Adds 30 centres in one area on top of the 3 already seeded, which is where the count of
        // 33 below comes from.
        for (int i = 0; i < 30; i++)
            store().shops.put("x" + i, o("id", "x" + i, "name", "수원 정비 " + i, "contact", "031-000-" + i, "address", "경기도 수원시 " + i,
                    "area_code_id", "4102", "latitude", 37.26, "longitude", 127.02, "map_image_zoom_level", 15, "_category", "service_center"));
        Activity centres = more(home(), R.id.menu_search_repair);
        assertEquals(ServiceCenterListActivity.class, centres.getClass());
        assertTrue(screen(centres), screen(centres).contains("전체지역 | 33곳 | 강남 오토서비스"));
        RecyclerView rv = list(centres);
        // Row 0 is a header with the area and count, so 26 items are the header plus a first page
        // of 25 centres; after scrolling to the last row the list grows to 34, the header plus all
        // 33.
        assertEquals(26, rv.getAdapter().getItemCount());
        rv.scrollToPosition(25);
        host.settle();
        assertEquals(34, rv.getAdapter().getItemCount());

        rv.scrollToPosition(0);
        host.settle();
        centres.findViewById(R.id.iv_location_icon).performClick();
        Activity area = host.settle();
        ((ViewGroup) area.findViewById(R.id.gridview)).getChildAt(2).performClick();
        Activity city = host.settle();
        assertTrue(screen(city), screen(city).contains("성남시 | 수원시"));
        ((ViewGroup) city.findViewById(R.id.gridview)).getChildAt(1).performClick();
        assertEquals(centres, host.settle());
        // The filter leaves only the 30 added centres, so child 1, the first under the header, is
        // centre 0.
        assertTrue(screen(centres), screen(centres).contains("경기도 수원시 | 30곳 | 수원 정비 0"));

        rv.getChildAt(1).performClick();
        Activity detail = host.settle();
        assertEquals(ServiceCenterDetailActivity.class, detail.getClass());
        detail.findViewById(R.id.vg_service_center_info).performClick();
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) ((ServiceCenterDetailActivity) detail).getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        host.settle();
        assertEquals("수원 정비 0", map[0].getMarkers().get(0).getTitle());
        detail.findViewById(R.id.tv_tel).performClick();
        assertEquals("tel:031-000-0", shadowOf(AppHost.app()).getNextStartedActivity().getDataString());
        detail.findViewById(R.id.vg_navi_container).performClick();
        host.settle();
        // The navigation choices appear in a list that is not part of the activity's own layout,
        // so it is searched from the decor view.
        ListView navi = findList(detail.getWindow().getDecorView());
        navi.performItemClick(navi.getChildAt(0), 0, 0);
        Intent kakaoNavi = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals("kakaonavi", kakaoNavi.getData().getScheme());
        assertEquals("수원 정비 0", kakaoNavi.getData().getQueryParameter("name"));
        host.back();

        rv.getChildAt(1).findViewById(R.id.tv_inquiry_reservation).performClick();
        Activity form = host.settle();
        assertTrue(screen(form), screen(form).contains("수원 정비 0"));
        // A two-digit phone number keeps the complete button disabled; the full number below
        // enables it.
        type(form, R.id.et_phone_number, "12");
        assertFalse(form.findViewById(R.id.tv_complete).isEnabled());
        type(form, R.id.et_phone_number, "01098765432");
        form.findViewById(R.id.tv_complete).performClick();
        host.settle();
        ok();
        JSONObject q = store().inquiries.values().iterator().next();
        assertEquals("service_center", q.optString("category"));
        assertEquals("x0", q.optJSONObject("_params").optString("repair_shop_id"));
        // The inquiry records the chosen region, not the account's own area.
        assertEquals("경기도 수원시", q.optString("area"));
    }

    /**
     * Depth-first search that returns the first visible ListView under v, skipping hidden lists,
     * or null when there is none.
     */
    private static ListView findList(View v) {
        if (v instanceof ListView && v.isShown()) return (ListView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    @Test
    public void aPriceInquiryIsRefusedWithTooFewPoints() {
        // 15,000 points is below the 20,000 a price inquiry costs.
        me().points = 15000;
        Activity main = home();
        send(main, 1);
        Activity form = touch(shadowOf(AppHost.app()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_home_inquiry_left_container));
        type(form, R.id.et_content, "시세 알려 주세요");
        type(form, R.id.et_mileage, "52000");
        // No photos are picked: the refusal comes before any confirmation dialog.
        form.findViewById(R.id.tv_complete).performClick();
        host.settle();
        assertTrue(dialogText(), dialogText().contains("포인트가 부족합니다. 20,000 포인트가 필요합니다."));
        // Neither an inquiry nor a charge is recorded when the points are too few.
        assertTrue(store().inquiries.isEmpty());
        assertEquals(15000, me().points);
    }

    @Test
    public void aRepairInquiryNeedsTheAccountsArea() {
        // Clearing the account's area makes the repair inquiry stop at a dialog instead of opening
        // a form.
        me().areaCodeId = null;
        Activity repair = more(home(), R.id.my_repair);
        list(repair).getChildAt(2).performClick();
        Activity items = host.settle();
        items.findViewById(R.id.btn_inquiry).performClick();
        // The items screen stays on top because no form is started.
        assertEquals(items, host.settle());
        assertTrue(dialogText(), dialogText().contains(items.getString(R.string.confirm_message_for_need_to_set_area_info)));
        assertTrue(store().inquiries.isEmpty());
    }
}
