/*
 * Drives the receipt tab and its screens against the stubbed store: the month list, the
 * hand-written form for each category, photo upload, viewing, editing and deleting, returned
 * receipts, and yearly statistics. Tests seed server receipts with receipt() before receipts()
 * logs in and launches the app, so the first load of the list already includes them. receipts()
 * also keeps the main activity, which form() and several assertions need afterwards. list() and
 * tap() scroll the RecyclerView the way a user does, so further pages load, and click() reaches
 * grid cells through their AdapterView. Alerts are read and answered with alert(), alertText() and
 * ok(), and each result is checked both on screen and in store().
 */
package com.lanlalor.lanlalor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.lanlalor.lanlalor.activities.*;
import com.lanlalor.lanlalor.endpoint.AppConstants;
import com.lanlalor.lanlalor.fragments.ReceiptFragment;
import com.lanlalor.lanlalor.shop.AccountRepository;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.Set;

import stubs.host.AppHost;
import stubs.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReceiptTest extends AppTestBase {
    /**
     * Set by receipts(). form(), pickPhoto(main) and the comparisons with main all need receipts()
     * to have run first in the test.
     */
    private Activity main;

    /** logs in, starts the app and opens the receipt tab */
    private View receipts() {
        logIn();
        // Receipts written to the store before this line are already there when the tab loads its
        // first page.
        main = host.launch();
        main.findViewById(R.id.action_bottom_navigation_menu2).performClick();
        host.settle();
        // The tab's content is a fragment, so its view is found through the fragment manager. The
        // test fails if no ReceiptFragment is attached.
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments())
            if (f instanceof ReceiptFragment) return f.getView();
        throw new AssertionError("no receipt tab");
    }

    private JSONObject car() {
        // The seed car is found by its plate number, and the test fails if the store does not hold
        // it.
        for (JSONObject car : store().cars.values()) if ("12가3456".equals(car.optString("number"))) return car;
        throw new AssertionError("no seed car");
    }

    /** a receipt the server already holds for the seed car, at noon of the given day */
    private JSONObject receipt(String category, long price, int year, int month, int day, String status) {
        JSONObject car = car();
        // Day 1 adds no whole days, while day 3 adds 2 × 86,400,000 ms. Both then add 43,200,000
        // ms, which is 12 hours. created_at and receipt_time both take this time.
        long time = Store.period(year, month)[0] + (day - 1) * 86_400_000L + 43_200_000L;
        String id = store().id("r");
        JSONObject r = Store.o("id", id, "status", status, "_owner", car.optString("_owner"), "_car", car.optString("id"),
                "created_at", time, "receipt_time", time, "total_price", price, "category", category, "title", category + price,
                "line_items", "repair".equals(category) ? new JSONArray().put(Store.o("name", "부품", "total_price", price)) : null);
        // The receipt is written straight into the store's map, so it exists without any request
        // from the app.
        store().receipts.put(id, r);
        return r;
    }

    private static int thisYear() {
        // Both helpers read the current clock, so the seeded receipts fall in whatever month and
        // year the test runs.
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    private static int thisMonth() {
        // Calendar.MONTH counts from 0, so adding 1 gives the 1–12 month that receipt() and the
        // list header use.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    private static RecyclerView recycler(View root) {
        View v = root.findViewById(R.id.recycler_view);
        // The id names either the RecyclerView itself or a wrapper whose first child is the
        // RecyclerView.
        return (RecyclerView) (v instanceof RecyclerView ? v : ((ViewGroup) v).getChildAt(0));
    }

    /** the texts of the whole list, scrolled through as a user does (loading further pages) */
    private String list(View root) {
        RecyclerView rv = recycler(root);
        // A linked set keeps rows in the order first seen and drops the repeats that overlapping
        // scroll steps show twice.
        Set<String> seen = new LinkedHashSet<>();
        rv.scrollToPosition(0);
        host.settle();
        do {
            for (int i = 0; i < rv.getChildCount(); i++) seen.add(AppHost.texts(rv.getChildAt(i)));
            // Once the list hits its end, settling lets the app load another page. If rows were
            // added, the list can scroll again and the loop goes on.
            rv.scrollBy(0, 300);
            if (!rv.canScrollVertically(1)) host.settle();
        } while (rv.canScrollVertically(1));
        // Picks up the rows visible at the final position, which the last step scrolled to but did
        // not read.
        for (int i = 0; i < rv.getChildCount(); i++) seen.add(AppHost.texts(rv.getChildAt(i)));
        // Scrolling back to the top lets later calls to tap() and list() start from the first row.
        rv.scrollToPosition(0);
        host.settle();
        // The texts are joined without separators, because callers only check for substrings.
        return String.join("", seen);
    }

    /** scrolls the list to the row showing the text and taps it */
    private void tap(View root, String text) {
        RecyclerView rv = recycler(root);
        rv.scrollToPosition(0);
        // Idling the main looper lays out the rows after the jump, so find sees them. The list
        // then scrolls 200 px at a time until the text appears or the bottom is reached.
        shadowOf(Looper.getMainLooper()).idle();
        while (find(rv, text) == null && rv.canScrollVertically(1)) rv.scrollBy(0, 200);
        // Fails with the screen's texts when the text is not in the list.
        click(rv, text);
        host.settle();
    }

    /** taps the view showing the text, as a finger does: the nearest clickable view around it */
    private static void click(View root, String text) {
        View v = find(root, text);
        if (v == null) throw new AssertionError("no " + text + " in" + AppHost.texts(root));
        // The climb stops at a view with a listener or at the topmost view, whose parent is not a
        // View.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            // Grid cells have no click listener of their own. Their AdapterView gets the tap
            // through performItemClick, with the cell's position and item id, which is what its
            // item listener receives.
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            v = (View) v.getParent();
        }
        // Either the nearest view with a listener or, when there is none, the topmost view.
        v.performClick();
    }

    /** the alert that shows (a waiting spinner may have shown after it) */
    private static AlertDialog alert() {
        AlertDialog shown = null;
        // getShownDialogs lists dialogs in the order they were shown, so the last AlertDialog
        // still showing wins. The result is null when none is showing.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof AlertDialog && d.isShowing()) shown = (AlertDialog) d;
        return shown;
    }

    private static String alertText() {
        // Returns an empty string when no alert is showing, so assertion messages still print.
        return alert() == null ? "" : AppHost.texts(alert().getWindow().getDecorView());
    }

    /** presses OK on the alert */
    private void ok() {
        // Needs an alert to be showing. The settle lets OK finish its work, such as closing the
        // form or going back.
        alert().findViewById(R.id.btn_ok).performClick();
        host.settle();
    }

    private static TextView field(Activity a, int field) {
        // The content container holds one row per field, looked up by its AppConstants id, and
        // each row has its own et_content.
        return a.findViewById(R.id.vg_content_container).findViewById(field).findViewById(R.id.et_content);
    }

    private static TextView lineItem(Activity a, int row, int part) {
        // row is the zero-based child index in the line-item container, and part is a view id
        // within that row.
        return ((ViewGroup) a.findViewById(R.id.vg_line_item_container)).getChildAt(row).findViewById(part);
    }

    /** FAB → write by hand → the category's form */
    private Activity form(String category) {
        // The write FAB on the main activity opens the category choice.
        main.findViewById(R.id.fab_write_receipt).performClick();
        Activity select = host.settle();
        assertEquals(SelectCategoryActivity.class, select.getClass());
        // The categories sit in a grid, so click() goes through the grid's item click.
        click(select.findViewById(R.id.gridview), category);
        return host.settle();
    }

    /** a small photo in the app's cache, as a gallery hands it over */
    private static Uri photo() {
        // Every call writes to the same cache file and overwrites it.
        File file = new File(AppHost.app().getCacheDir(), "receipt.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // A write failure fails the test instead of handing over an unfinished file.
            throw new AssertionError(e);
        }
        // A file Uri, as the data of a gallery result.
        return Uri.fromFile(file);
    }

    /** answers the gallery that the activity opened with the photo */
    private Activity pickPhoto(Activity from) {
        // Peeking leaves the recorded intent in place. The activity must have asked for content
        // with ACTION_GET_CONTENT.
        Intent pick = shadowOf(from).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Delivers RESULT_OK with the photo as if the user had picked it. The caller gets the
        // screen that the result opens.
        shadowOf(from).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo()));
        return host.settle();
    }

    @Test
    public void theMonthListShowsItsReceiptsSummaryPendingCardsAndPages() {
        int y = thisYear(), m = thisMonth();
        // Prices run from 1,000 to 1,025, and i % 9 spreads them over days 1–9, more than one
        // page. Gas totals 26 × 1,000 + 325 = 26,325. With the 26,000 wash, the month comes to
        // 52,325, and both categories round to 50%.
        for (int i = 0; i < 26; i++) receipt("gas", 1000 + i, y, m, 1 + i % 9, "accepted");
        receipt("wash", 26000, y, m, 2, "accepted");
        // The month before January is December of the previous year.
        int py = m == 1 ? y - 1 : y, pm = m == 1 ? 12 : m - 1;
        receipt("repair", 77000, py, pm, 10, "accepted");
        // A pending receipt priced 0 is listed under its display_status label and counts in
        // neither percentage.
        JSONObject pending = receipt("other", 0, y, m, 3, "requested");
        Store.put(pending, "display_status", "검토중");

        View tab = receipts();
        String shown = list(tab);
        // The header is the year and month number joined by a dot, with no zero padding.
        assertTrue(shown, shown.contains(y + "." + m) && shown.contains("주유 50%") && shown.contains("세차 50%") && shown.contains("검토중"));
        // 1,000 and 1,025 are the first and last gas prices, so seeing both means list() loaded
        // past the first page.
        assertTrue("the second page is loaded: " + shown, shown.contains("1,000원") && shown.contains("1,025원") && shown.contains("26,000원"));

        // Choosing the wash category leaves only the wash receipt. The gas rows and the pending
        // card drop out.
        tap(tab, "세차");
        shown = list(tab);
        assertTrue(shown, shown.contains("26,000원") && !shown.contains("1,000원") && !shown.contains("검토중"));

        // The previous month comes first, and 전체 then clears the category filter. Only last
        // month's repair receipt is left.
        tap(tab, "이전");
        tap(tab, "전체");
        shown = list(tab);
        assertTrue(shown, shown.contains(py + "." + pm) && shown.contains("77,000원") && !shown.contains("26,000원"));
        // 다음 returns to the current month.
        tap(tab, "다음");
        assertTrue(list(tab).contains("26,000원"));

        // tap() has already settled, so host.current() gives the detail screen the row opened.
        tap(tab, "26,000원");
        Activity detail = host.current();
        assertEquals(ReceiptDetailActivity.class, detail.getClass());
        assertTrue(screen(detail), screen(detail).contains("26,000"));
    }

    @Test
    public void aReceiptWrittenByHandIsStoredListedAndAHigherMileageReloadsTheAccount() {
        View tab = receipts();
        Activity form = form("주유");
        assertEquals(HandWritingInputActivity.class, form.getClass());
        // the form scrolls, so its lower rows get a height; a field without a postfix shows none
        assertTrue(field(form, AppConstants.ID_TOTAL_PRICE).getHeight() > 0);
        // The store name field has no unit, so its postfix view is gone.
        assertEquals(View.GONE, form.findViewById(AppConstants.ID_STORE_NAME).findViewById(R.id.tv_postpix).getVisibility());
        field(form, AppConstants.ID_MILEAGE).setText("31000");
        field(form, AppConstants.ID_STORE_NAME).setText("시청앞 주유소");
        field(form, AppConstants.ID_FUEL_QUANTITY).setText("30.5");
        // A price typed with a thousands separator is stored as the plain number 55000.
        field(form, AppConstants.ID_TOTAL_PRICE).setText("55,000");
        form.findViewById(R.id.tv_complete).performClick();
        host.settle();
        assertTrue(alertText(), alertText().contains("주유 내역이 등록되었습니다"));
        ok();
        // OK on the saved alert closes the form.
        assertTrue(form.isFinishing());

        JSONObject stored = store().receipts.values().iterator().next();
        assertEquals("gas", stored.optString("category"));
        assertEquals(55000, stored.optLong("total_price"));
        // The fuel quantity 30.5 is stored in custom_field with two decimals.
        assertEquals("30.50", stored.optString("custom_field"));
        String shown = list(tab);
        // It is the month's only receipt, so gas accounts for 100%.
        assertTrue(shown, shown.contains("시청앞 주유소") && shown.contains("55,000원") && shown.contains("주유 100%"));
        // After saving, the account the app holds reports the 31,000 mileage typed into the form.
        assertEquals(31000, AccountRepository.getInstance().getUser().getExtra().getMileage());

        // a line item with an amount shows the price unit after it
        Activity repair = form("정비");
        // The add-row button has a height, so the repair form has laid out its line-item area.
        assertTrue(repair.findViewById(R.id.add_new_content).getHeight() > 0);
        lineItem(repair, 0, R.id.et_total_price).setText("55000");
        assertEquals(View.VISIBLE, lineItem(repair, 0, R.id.tv_postpix).getVisibility());
        // The typed 55000 shows with a separator, and 원 follows it in the postfix view.
        assertEquals("55,000원", lineItem(repair, 0, R.id.et_total_price).getText() + lineItem(repair, 0, R.id.tv_postpix).getText().toString());
    }

    @Test
    public void eachCategoryHasItsFormAndIsStoredWithItsTotal() {
        receipts();
        String[] labels = {"주유", "정비", "주차", "세차", "보험", "과태료", "용품", "기타"};
        // Each form gets a price of 1,000 × (i + 1), from 1,000 for 주유 up to 8,000 for 기타.
        for (int i = 0; i < labels.length; i++) {
            Activity form = form(labels[i]);
            assertTrue(screen(form), screen(form).contains(labels[i]));
            // Forms without a total field take the price from their first line item, which also
            // needs a name.
            if (form.findViewById(R.id.vg_content_container).findViewById(AppConstants.ID_TOTAL_PRICE) != null) {
                field(form, AppConstants.ID_TOTAL_PRICE).setText(String.valueOf(1000 * (i + 1)));
            } else {
                lineItem(form, 0, R.id.et_line_item_name).setText("품목");
                lineItem(form, 0, R.id.et_total_price).setText(String.valueOf(1000 * (i + 1)));
            }
            form.findViewById(R.id.tv_complete).performClick();
            host.settle();
            // OK closes the saved alert and the form, so form() finds the main activity's FAB
            // again on the next round.
            ok();
        }
        String categories = "";
        long total = 0;
        for (JSONObject r : store().receipts.values()) {
            categories += r.optString("category") + " ";
            total += r.optLong("total_price");
        }
        // The category codes come in the order the forms were saved. 1,000 + … + 8,000 = 36,000.
        assertEquals("gas repair park wash insurance fine accessory other ", categories);
        assertEquals(36000, total);
    }

    @Test
    public void aReceiptPhotoIsPreviewedAndUploaded() {
        View tab = receipts();
        // The library FAB starts the gallery pick from the main activity, so pickPhoto answers
        // main.
        main.findViewById(R.id.fab_library).performClick();
        host.settle();
        Activity preview = pickPhoto(main);
        assertEquals(ReceiptStatusViewActivity.class, preview.getClass());
        preview.findViewById(R.id.tv_complete).performClick();
        host.settle();
        assertTrue(alertText(), alertText().contains(preview.getString(R.string.text_alert_message_add_receipt)));
        ok();
        assertTrue(preview.isFinishing());

        JSONObject stored = store().receipts.values().iterator().next();
        // An uploaded photo becomes a receipt waiting for review.
        assertEquals("requested", stored.optString("status"));
        assertFalse(store().uploads.isEmpty());
        // The image_url ends with the key of the stored upload, which ties the receipt to the file
        // that was sent.
        assertTrue(stored.optString("image_url").endsWith(store().uploads.keySet().iterator().next()));
        // The list shows the new receipt as pending.
        assertTrue(list(tab).contains("검토중"));
    }

    @Test
    public void aReceiptIsViewedEditedWithOnlyItsChangesAndDeleted() {
        JSONObject r = receipt("gas", 60000, thisYear(), thisMonth(), 1, "accepted");
        // The extra fields are set after receipt(), but before the tab loads, so the detail screen
        // shows them.
        Store.put(r, "store_name", "을지로 주유소");
        Store.put(r, "memo", "가득");
        View tab = receipts();
        // tap() settles, so host.current() is the detail screen.
        tap(tab, "60,000원");
        Activity detail = host.current();
        assertTrue(screen(detail), screen(detail).contains("을지로 주유소") && screen(detail).contains("가득"));

        Store.put(r, "store_name", "을지로 셀프주유소"); // changed on the server meanwhile
        shadowOf(detail).clickMenuItem(R.id.action_edit);
        Activity edit = host.settle();
        assertEquals(EditReceiptActivity.class, edit.getClass());
        // Saving stays disabled until a field changes.
        assertFalse(edit.findViewById(R.id.tv_complete).isEnabled());
        field(edit, AppConstants.ID_MEMO).setText("반만");
        edit.findViewById(R.id.tv_complete).performClick();
        // Saving returns to the detail screen.
        assertEquals(detail, host.settle());
        assertEquals("반만", r.optString("memo"));
        // The server's new store name survives and the price is untouched, so the edit sent only
        // the changed memo.
        assertEquals("을지로 셀프주유소", r.optString("store_name"));
        assertEquals(60000, r.optLong("total_price"));
        assertTrue(screen(detail), screen(detail).contains("반만"));

        // Deleting asks first. ok() confirms, and the app goes back to the main activity.
        detail.findViewById(R.id.delete).performClick();
        assertTrue(alertText(), alertText().contains("주유 내역을 삭제하시겠습니까?"));
        ok();
        assertEquals(main, host.current());
        assertTrue(store().receipts.isEmpty());
        // With no receipts left, the list shows its empty-state title.
        assertTrue(list(tab).contains(main.getString(R.string.text_empty_receipt_title)));
    }

    @Test
    public void aReturnedReceiptIsShotAgainAndAPendingOneDeleted() {
        JSONObject returned = receipt("other", 0, thisYear(), thisMonth(), 1, "requested");
        JSONObject pending = receipt("other", 0, thisYear(), thisMonth(), 2, "requested");
        Store.put(pending, "display_status", "검토중");
        // Only the first receipt is returned, with a reason. The second stays requested and shows
        // as pending.
        store().review(returned.optString("id"), "returned", "other", 0, "사진이 흐립니다");
        View tab = receipts();
        assertTrue(list(tab).contains("사진이 흐립니다"));

        tap(tab, "사진이 흐립니다");
        Activity status = host.current();
        assertEquals(ReceiptStatusViewActivity.class, status.getClass());
        assertTrue(screen(status), screen(status).contains("사진이 흐립니다"));
        // Re-uploading offers a choice of source, and the library choice opens the gallery pick
        // answered below.
        click(status.getWindow().getDecorView(), "다시 업로드 영수증");
        host.settle();
        click(status.getWindow().getDecorView(), status.getString(R.string.text_library));
        host.settle();
        pickPhoto(status);
        assertTrue(alertText(), alertText().contains(status.getString(R.string.text_alert_message_add_receipt)));
        ok();
        assertTrue(status.isFinishing());
        assertEquals("requested", returned.optString("status"));
        // After the re-upload, the returned receipt is requested again and its reject reason is
        // gone.
        assertFalse(returned.has("reject_reason"));

        tap(tab, "검토중");
        status = host.current();
        // A pending receipt offers a delete. ok() confirms it, the store drops the receipt, and
        // the status screen closes.
        click(status.getWindow().getDecorView(), "삭제 영수증");
        ok();
        assertFalse(store().receipts.containsKey(pending.optString("id")));
        assertTrue(status.isFinishing());
    }

    @Test
    public void theYearlyStatisticsShowTheYearByMonthAndCategoryAndTheAverageIconAlsoOpensTheEmptyChart() {
        int y = thisYear();
        // This year's January 50,000 and March 30,000 add up to 80,000. Last year's 10,000 wash
        // stays out of this year's figures.
        receipt("gas", 50000, y, 1, 5, "accepted");
        receipt("repair", 30000, y, 3, 5, "accepted");
        receipt("wash", 10000, y - 1, 6, 5, "accepted");
        View tab = receipts();
        tap(tab, "평균");
        // the icon starts both screens; the empty chart screen shows, declaring nothing of its own
        Activity yearly = host.current();
        // The empty chart screen may lie on top, so the test backs past it to reach the yearly
        // screen.
        if (yearly instanceof StatisticalChartActivity) {
            assertEquals("StatisticalChartActivity:", screen(yearly));
            yearly = host.back();
        }
        assertEquals(YearlyStatisticsActivity.class, yearly.getClass());
        String shown = list(yearly.getWindow().getDecorView());
        assertTrue(shown, shown.contains(y + "") && shown.contains("80,000원") && shown.contains("50,000원") && shown.contains("30,000원"));
        BarChart months = yearly.findViewById(R.id.bc_bar_chart);
        // There is one bar entry per month. January's 50,000 is the highest.
        assertEquals(12, months.getData().getEntryCount());
        assertEquals(50000f, months.getData().getYMax(), 0);

        // The previous year holds only the 10,000 wash.
        tap(yearly.getWindow().getDecorView(), "이전");
        shown = list(yearly.getWindow().getDecorView());
        assertTrue(shown, shown.contains((y - 1) + "") && shown.contains("10,000원") && !shown.contains("80,000원"));
        // Two steps forward from the previous year reach the year after this one.
        tap(yearly.getWindow().getDecorView(), "다음");
        tap(yearly.getWindow().getDecorView(), "다음");
        assertTrue(list(yearly.getWindow().getDecorView()).contains((y + 1) + ""));

        // Going back reaches the main activity, possibly through the empty chart screen.
        Activity under = host.back();
        if (under instanceof StatisticalChartActivity) {
            assertEquals("StatisticalChartActivity:", screen(under));
            under = host.back();
        }
        assertEquals(main, under);
    }

    @Test
    public void theFormsWaitForWhatTheyNeedShowTheServersRefusalAndAskBeforeLeaving() {
        receipts();
        // a lone decimal point as the fuel quantity is left out of the receipt
        Activity gas = form("주유");
        field(gas, AppConstants.ID_TOTAL_PRICE).setText("3000");
        // A lone "." has no numeric value, so the receipt is saved without a fuel quantity.
        field(gas, AppConstants.ID_FUEL_QUANTITY).setText(".");
        gas.findViewById(R.id.tv_complete).performClick();
        host.settle();
        ok();
        // The only stored receipt has no custom_field at all.
        assertFalse(store().receipts.values().iterator().next().has("custom_field"));
        // Clearing the store makes the final isEmpty check depend only on the parking form.
        store().receipts.clear();

        Activity form = form("주차");
        // Saving is enabled only while the total field holds text, and clearing the field disables
        // it again.
        assertFalse(form.findViewById(R.id.tv_complete).isEnabled());
        field(form, AppConstants.ID_TOTAL_PRICE).setText("3000");
        assertTrue(form.findViewById(R.id.tv_complete).isEnabled());
        field(form, AppConstants.ID_TOTAL_PRICE).setText("");
        assertFalse(form.findViewById(R.id.tv_complete).isEnabled());
        field(form, AppConstants.ID_TOTAL_PRICE).setText("3000");

        // With no main car on the store's user, the server refuses the receipt.
        for (Store.User u : store().users.values()) if (EMAIL.equals(u.email)) u.mainCarId = null; // the car went meanwhile
        form.findViewById(R.id.tv_complete).performClick();
        host.settle();
        assertTrue(alertText(), alertText().contains("차량을 먼저 등록해 주세요"));
        ok();
        // The refusal is shown, and the form stays open with its input.
        assertFalse(form.isFinishing());

        // Backing out of a filled form asks for confirmation first. OK then closes the form with
        // nothing stored.
        form.onBackPressed();
        assertTrue(alertText(), alertText().contains(form.getString(R.string.text_confirm_message_exit_handwriting)));
        ok();
        assertTrue(form.isFinishing());
        assertTrue(store().receipts.isEmpty());
    }
}
