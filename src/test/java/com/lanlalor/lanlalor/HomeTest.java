/*
 * Robolectric tests that drive the app's main screen the way a user would: they log in, launch,
 * click views that are actually visible, type into fields and confirm dialogs, then check both
 * what the screens show and what the fake server store now holds. The helpers at the top find the
 * first visible view with an id, press a dialog's confirming button, lay out lists so their rows
 * exist, and read the text of a car card in the home pager. Every action helper ends with
 * host.settle() and returns the activity it yields, so steps can be chained. Tests change the
 * store before calling main() so that the launched screen loads the changed data.
 */
package com.lanlalor.lanlalor;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lanlalor.lanlalor.activities.AroundOilInfoActivity;
import com.lanlalor.lanlalor.activities.GasStationDetailActivity;
import com.lanlalor.lanlalor.activities.InspectionGuideActivity;
import com.lanlalor.lanlalor.activities.MainActivity;
import com.lanlalor.lanlalor.activities.MyCarInfoActivity;
import com.lanlalor.lanlalor.activities.MyPointActivity;
import com.lanlalor.lanlalor.activities.NotificationCenterActivity;
import com.lanlalor.lanlalor.activities.RegisterCarInfoActivity;
import com.lanlalor.lanlalor.activities.ReportActivity;
import com.lanlalor.lanlalor.activities.ReserveRepairShopActivity;
import com.lanlalor.lanlalor.activities.SearchCarResultActivity;
import com.lanlalor.lanlalor.activities.SearchTotalActivity;
import com.lanlalor.lanlalor.activities.SearchTotalResultActivity;
import com.lanlalor.lanlalor.activities.SettingActivity;
import com.lanlalor.lanlalor.activities.TermsAgreementActivity;
import com.lanlalor.lanlalor.fragments.HomeFragment;
import com.lanlalor.lanlalor.shop.AccountRepository;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.host.AppHost;
import stubs.server.Store;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * host, store(), me(), logIn(), screen() and dialogText() are neither declared nor statically
 * imported here, so they are inherited from AppTestBase.
 */
public class HomeTest extends AppTestBase {
    // ---- acting as the user

    private Activity main() {
        // Logs the account in first, then launches the app and returns the activity that
        // host.launch() yields.
        logIn();
        return host.launch();
    }

    /** the first view with this id that shows */
    private static View shown(View root, int id) {
        // A hidden view hides its whole subtree, so a view that exists but is not showing, such as
        // one on another tab, is never returned, even though findViewById would find it.
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root.getId() == id) return root;
        if (root instanceof ViewGroup) {
            // Searches depth first in child index order, and the first visible match wins.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = shown(((ViewGroup) root).getChildAt(i), id);
                if (v != null) return v;
            }
        }
        return null;
    }

    private Activity click(Activity a, int id) {
        View v = shown(a.getWindow().getDecorView(), id);
        // The failure message names the id's resource entry and the current screen, so a missing
        // or hidden view shows where the test was.
        assertNotNull(a.getResources().getResourceEntryName(id) + " in " + screen(a), v);
        v.performClick();
        // Settling after the click lets any activity or dialog the click started come up before
        // the next step looks for it.
        return host.settle();
    }

    private Activity type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
        return host.settle();
    }

    /** presses the dialog's confirming button */
    private Activity ok() {
        Dialog d = AppHost.dialog();
        // Prefers a custom layout's btn_ok; if there is none, it takes the positive button of
        // either a framework or an AppCompat AlertDialog, and any other dialog type fails the
        // cast.
        View custom = d.findViewById(R.id.btn_ok);
        (custom != null ? custom : d instanceof AlertDialog ? ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((androidx.appcompat.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE)).performClick();
        return host.settle();
    }

    private Activity pick(int item) {
        // Only works for a framework AlertDialog that shows a list; item is the zero-based
        // position of the choice.
        shadowOf((AlertDialog) AppHost.dialog()).clickOnItem(item);
        return host.settle();
    }

    private static View row(ViewGroup list, int i) {
        // Lists get no layout pass in these tests, so measuring and laying out at a fixed 1080 by
        // 4000 pixels makes the list create its row views; only rows that fit in that height can
        // be returned by index.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.getChildAt(i);
    }

    /** what the car card on this page of the home tab shows */
    private static String card(Activity main, int page) {
        ViewPager cars = main.findViewById(R.id.car_view_pager);
        // Takes the fragment at that page from the pager's adapter and gathers all the text in its
        // view, so the assertions can look for substrings anywhere on the card.
        return AppHost.texts(((androidx.fragment.app.FragmentPagerAdapter) cars.getAdapter()).getItem(page).getView());
    }

    private static EditText editIn(View root) {
        // Unlike shown, this ignores visibility and returns the first EditText in depth-first
        // order; it is used to reach the input inside a dialog that has no known id.
        if (root instanceof EditText) return (EditText) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                EditText e = editIn(((ViewGroup) root).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    private JSONObject myCar() {
        // Resolves the first id in the account's car list through the store's car map, so tests
        // that change the returned object with Store.put change the car the app will load.
        return store().cars.get(me().cars.get(0));
    }

    private Activity popup(Activity main, int id) {
        // A single ACTION_UP at the origin is enough for the car setting area to open its popup,
        // as the assertion below checks; the popup's item is then clicked by id.
        shown(main.getWindow().getDecorView(), R.id.vg_car_setting_area)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        PopupWindow popup = shadowOf(AppHost.app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(id).performClick();
        return host.settle();
    }

    private Activity aroundOil(Activity from, int id) {
        // Grants fine location and plants a last known GPS fix, stamped with the current time,
        // before the click, so the location-based screen gets a position without any system
        // dialog.
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(37.5665);
        here.setLongitude(126.9780);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) AppHost.app().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        return click(from, id);
    }

    private static View menuButton(ViewGroup fab) {
        // The menu's own toggle is the FloatingActionButton child without an id; the item buttons
        // all have ids, which is how they are told apart.
        for (int i = 0; i < fab.getChildCount(); i++)
            if (fab.getChildAt(i) instanceof com.github.clans.fab.FloatingActionButton && fab.getChildAt(i).getId() == View.NO_ID) return fab.getChildAt(i);
        // Fails the test, rather than returning null, when the menu has no such button.
        throw new AssertionError("no menu button");
    }

    /**
     * The app's process starts afresh for each test: without the last test's account in memory, nor
     * the event listeners of screens that earlier tests left open.
     */
    // ---- the tests

    @Test
    public void theMainScreenShowsTheCarAndTheBadgeAndItsIconsOpenTheirScreens() {
        // Seeding one notification before launch is what makes the badge read 1.
        store().notify(me(), "inspection", null, "정기검사", "검사 기간입니다", null);
        Activity main = main();
        assertEquals("12가3456", ((Spinner) main.findViewById(R.id.select_car)).getSelectedItem());
        TextView badge = main.findViewById(R.id.alert_count);
        assertEquals("1", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());
        click(main, R.id.action_bottom_navigation_menu2);
        // The badge is looked up again after switching to the second tab and must still be visible
        // there.
        badge = main.findViewById(R.id.alert_count);
        assertEquals(View.VISIBLE, badge.getVisibility());
        for (int id : new int[]{R.id.iv_point, R.id.iv_top_search, R.id.iv_setting, R.id.alert}) {
            View icon = main.findViewById(id);
            // Each icon must be shown and have a nonzero size, that is, actually laid out and
            // reachable, not just present.
            assertTrue(main.getResources().getResourceEntryName(id), icon.isShown() && icon.getWidth() > 0 && icon.getHeight() > 0);
        }

        assertEquals(MyPointActivity.class, click(main, R.id.iv_point).getClass());
        // Going back returns to the main screen before the next icon is clicked.
        host.back();
        assertEquals(SettingActivity.class, click(main, R.id.iv_setting).getClass());
        host.back();
        assertEquals(SearchTotalActivity.class, click(main, R.id.iv_top_search).getClass());
        host.back();
        assertEquals(NotificationCenterActivity.class, click(main, R.id.alert).getClass());
        // Opening the notification center hides the badge as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, badge.getVisibility());
    }

    @Test
    public void theTabsSwitchPagesAndTheReceiptAndCommunityTabsHaveTheirMenus() {
        Activity main = main();
        ViewPager pages = main.findViewById(R.id.viewpager);
        com.github.clans.fab.FloatingActionMenu fab = main.findViewById(R.id.fab_btn_menu);
        // The floating menu is hidden on the home tab; page indices are the menu number minus one.
        assertTrue(fab.isMenuHidden());
        click(main, R.id.action_bottom_navigation_menu2);
        assertEquals(1, pages.getCurrentItem());
        assertFalse(fab.isMenuHidden());
        // The menu has to be opened through its toggle before its items' visibility means
        // anything.
        menuButton(fab).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.fab_camera).getVisibility());
        // The receipt tab offers only the camera item, and the community tab only the free-post
        // item.
        assertEquals(View.GONE, main.findViewById(R.id.fab_write_free_post).getVisibility());
        click(main, R.id.action_bottom_navigation_menu4);
        assertEquals(3, pages.getCurrentItem());
        menuButton(fab).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.fab_write_free_post).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.fab_camera).getVisibility());
        click(main, R.id.action_bottom_navigation_menu5);
        assertEquals(4, pages.getCurrentItem());
        assertTrue(fab.isMenuHidden());
    }

    @Test
    public void backTwiceLeavesAndUnagreedTermsOpenTheTermsScreen() {
        Activity main = main();
        // The first back only shows the exit toast; the second one finishes the screen.
        main.onBackPressed();
        assertEquals(main.getString(R.string.text_message_for_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());

        // With terms not agreed, a fresh launch opens the terms screen instead of the main screen.
        me().termsAgreed = false;
        assertEquals(TermsAgreementActivity.class, host.launch().getClass());
    }

    @Test
    public void theMoreTabShowsTheProfileAndOpensEachMenu() {
        Activity main = main();
        click(main, R.id.action_bottom_navigation_menu5);
        View more = main.findViewById(R.id.logged_in_item_box);
        // Passing the text as the message makes a failure print what the profile box actually
        // showed.
        assertTrue(AppHost.texts(more), AppHost.texts(more).contains("드라이버"));
        assertEquals("30,000P", ((TextView) main.findViewById(R.id.tv_point)).getText().toString());
        // Parallel arrays: the menu at each index must open the activity whose simple name has the
        // same index in screens.
        int[] menus = {R.id.logged_in_item_box, R.id.my_point, R.id.my_repair, R.id.menu_search_repair, R.id.menu_inqiury_history,
                R.id.menu_cast, R.id.menu_free_post, R.id.menu_inquiry_post, R.id.menu_sale_post, R.id.menu_join_biz};
        String[] screens = {"AccountInfoActivity", "MyPointActivity", "RepairActivity", "ServiceCenterListActivity", "InquiryHistoryActivity",
                "MediaListActivity", "PostFreeListActivity", "PostInquiryListActivity", "PostSaleListActivity", "PostDetailActivity"};
        // Screens are compared by simple name, and going back after each click returns to the more
        // tab before the next click.
        for (int i = 0; i < menus.length; i++) {
            assertEquals(screens[i], click(main, menus[i]).getClass().getSimpleName());
            host.back();
        }
        // The gas station menu goes through aroundOil because that screen needs location
        // permission and a fix.
        assertEquals(AroundOilInfoActivity.class, aroundOil(main, R.id.menu_find_gas_station).getClass());
    }

    @Test
    public void theHomeTabHasACardPerCarAndARegisterPageAndRefreshes() {
        Activity main = main();
        ViewPager cars = main.findViewById(R.id.car_view_pager);
        // With one car the pager has two pages, the car's card and a register page; card pages are
        // titled with the car id and the register page has a null title.
        assertEquals(2, cars.getAdapter().getCount());
        assertEquals(myCar().optString("id"), cars.getAdapter().getPageTitle(0));
        assertNull(cars.getAdapter().getPageTitle(1));
        assertEquals(View.GONE, main.findViewById(R.id.ad_view).getVisibility());

        // A car added to the store after launch stays off the screen until the home fragment
        // refreshes.
        store().addCar(me(), store().registry.get("34나5678"));
        // The first fragment of the activity's support manager is taken to be the home fragment.
        HomeFragment home = (HomeFragment) ((FragmentActivity) main).getSupportFragmentManager().getFragments().get(0);
        home.onRefresh();
        host.settle();
        // The count is still 2 because with two cars the register page gives way to the second
        // car's card.
        assertEquals(2, cars.getAdapter().getCount());
        assertEquals(me().cars.get(1), cars.getAdapter().getPageTitle(1));
        assertTrue(card(main, 1), card(main, 1).contains("현대 아반떼 CN7"));
        assertEquals(2, ((Spinner) main.findViewById(R.id.select_car)).getCount());
    }

    @Test
    public void swipingToAnotherCarMakesItTheMainCar() {
        // The second car is added before launch, so the pager starts with both cards.
        store().addCar(me(), store().registry.get("34나5678"));
        Activity main = main();
        ViewPager cars = main.findViewById(R.id.car_view_pager);
        // Moving the pager to a card makes that car the main car in the store and the selected
        // plate in the spinner; moving back to page 0 restores the first car.
        click(main, R.id.white_arrow_right);
        assertEquals(1, cars.getCurrentItem());
        assertEquals(me().cars.get(1), me().mainCarId);
        assertEquals("34나5678", ((Spinner) main.findViewById(R.id.select_car)).getSelectedItem());
        cars.setCurrentItem(0);
        host.settle();
        assertEquals(me().cars.get(0), me().mainCarId);
    }

    @Test
    public void theCarCardShowsTheCarInspectionMileageInsuranceAndOilPrice() {
        // Mileage and insurer are set on the stored car before launch so that the card loads them;
        // insurers are keyed by string id.
        Store.put(myCar(), "mileage", 42000);
        Store.put(myCar(), "insurance_company", store().insurers.get("2"));
        Activity main = main();
        String texts = card(main, 0);
        // Each expected fragment only has to appear somewhere in the card's text, so layout
        // changes do not break the check, while wrong values or formatting do.
        for (String s : new String[]{"현대 쏘나타 DN8", "2020.03 • 1999 cc • 가솔린 • 흰색", "2027.01.01 ~ 2027.02.28", "42,000", "라마바화재", "1650.5", "1.20"})
            assertTrue(s + " in " + texts, texts.contains(s));

        click(main, R.id.btn_call_insurance_company);
        assertTrue(dialogText(), dialogText().contains("1588-0002"));
        // Presses btn_ok without settling, and the dial intent is then taken from the queue of
        // started activities.
        AppHost.dialog().findViewById(R.id.btn_ok).performClick();
        Intent dial = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:1588-0002", dial.getDataString());

        Activity web = click(main, R.id.btn_lanlalor_insurance_service);
        // The insurance service button opens a web screen whose address is passed in the KEY_URL
        // extra.
        assertEquals("https://insurance-mall.example/?pid=1106", web.getIntent().getStringExtra("KEY_URL"));
        host.back();
        assertEquals(InspectionGuideActivity.class, click(main, R.id.vg_inpection_container).getClass());
    }

    @Test
    public void aCarIsRegisteredByItsPlateAndTheAccountReloaded() {
        Activity main = main();
        Activity search = click(main, R.id.vg_car_empty_area);
        // An incomplete plate leaves the register button disabled.
        assertFalse(type(search, R.id.et_car_number, "34나56").findViewById(R.id.register).isEnabled());
        // A plate typed with a space is accepted; the stored number below has no space.
        Activity result = click(type(search, R.id.et_car_number, "34나 5678"), R.id.register);
        assertEquals(SearchCarResultActivity.class, result.getClass());
        assertTrue(screen(result), screen(result).contains("현대 아반떼 CN7"));
        click(result, R.id.register);
        // Confirming the registration dialog returns to the main screen.
        assertEquals(MainActivity.class, ok().getClass());
        assertEquals(2, me().cars.size());
        assertEquals("34나5678", store().cars.get(me().cars.get(1)).optString("number"));
        // Both the store and the in-memory account repository must hold two cars, and the spinner
        // on the same main screen instance must show them.
        assertEquals(2, AccountRepository.getInstance().getUser().getCars().size());
        assertEquals(2, ((Spinner) main.findViewById(R.id.select_car)).getCount());
    }

    @Test
    public void anUnknownPlateOffersManualEntryAndTheReport() {
        Activity search = click(main(), R.id.vg_car_empty_area);
        // A plate the registry does not know brings up the cannot-register dialog instead of a
        // result screen.
        click(type(search, R.id.et_car_number, "99하9999"), R.id.register);
        assertTrue(dialogText(), dialogText().contains(search.getString(R.string.confirm_message_cannot_register)));
        // Confirming that dialog opens the manual form with the typed plate already filled in.
        Activity manual = ok();
        assertEquals(RegisterCarInfoActivity.class, manual.getClass());
        assertEquals("99하9999", ((TextView) manual.findViewById(R.id.tv_value_number)).getText().toString());
        host.back();

        // The search is reopened from whichever screen is current after going back.
        search = click(host.current(), R.id.vg_car_empty_area);
        Activity report = click(search, R.id.tv_report);
        assertEquals(ReportActivity.class, report.getClass());
        type(report, R.id.et_car_number, "99하9999");
        click(type(report, R.id.et_content, "조회가 안 됩니다"), R.id.tv_complete);
        // The report is stored as an inquiry whose title wraps the plate in brackets in front of a
        // fixed suffix.
        JSONObject inquiry = store().inquiries.values().iterator().next();
        assertEquals("cannot_register", inquiry.optString("category"));
        assertEquals("[99하9999] 등록요청", inquiry.optString("title"));
        assertEquals("조회가 안 됩니다", inquiry.optString("content"));
    }

    @Test
    public void aCarIsRegisteredByHandFromTheCarCodes() {
        Activity search = click(main(), R.id.vg_car_empty_area);
        click(type(search, R.id.et_car_number, "99하 9999"), R.id.register);
        Activity form = ok();
        // Choosing a model before a manufacturer only brings up a dialog that asks for the
        // manufacturer first.
        click(form, R.id.tv_value_model);
        assertTrue(dialogText(), dialogText().contains("제조사를 선택해주세요."));
        ok();
        // The pickers are filled in dependent order, manufacturer first, and each takes its first
        // choice.
        for (int id : new int[]{R.id.tv_value_company, R.id.tv_value_model, R.id.tv_value_submodel, R.id.tv_value_trim, R.id.tv_value_subtrim,
                R.id.tv_value_color, R.id.tv_value_fuel}) {
            click(form, id);
            pick(0);
        }
        // The year and registration month pickers are confirmed with their defaults.
        click(form, R.id.tv_value_product_year);
        ok();
        click(form, R.id.tv_value_reg_year_month);
        ok();
        click(form, R.id.tv_value_displacement);
        // The displacement dialog's field has no known id, so editIn finds it.
        editIn(AppHost.dialog().getWindow().getDecorView()).setText("1999");
        ok();
        click(form, R.id.tv_add_option);
        pick(0);
        // Picking the first option adds a row to the options container, whose text must include
        // the chosen option.
        assertTrue(AppHost.texts(form.findViewById(R.id.vg_options_container)), AppHost.texts(form.findViewById(R.id.vg_options_container)).contains("DIS"));
        click(form, R.id.tv_complete);
        assertTrue(form.isFinishing());
        // The new car is the account's second one, and its fields come from the first entries
        // chosen above.
        JSONObject car = store().cars.get(me().cars.get(1));
        assertEquals("99하9999", car.optString("number"));
        assertEquals("현대 쏘나타 DN8", car.optString("title"));
        assertEquals("2.0 프리미엄", car.optString("grade"));
        assertEquals("스마트팩", car.optString("sub_grade"));
        assertEquals("2021년 01월", car.optString("registered_year_month"));
        assertEquals("흰색", car.optString("color"));
        assertEquals("가솔린", car.optString("fuel_type"));
        assertEquals("1999", car.optString("displacement"));
    }

    @Test
    public void theDeclaredRegisterScreenFillsTheFormFromTheLookup() {
        logIn();
        // Starts the register screen directly with an Intent, without going through the main
        // screen.
        Activity register = host.start(new Intent(AppHost.app(), com.lanlalor.lanlalor.activities.RegisterCarActivity.class));
        Activity form = click(type(register, R.id.et_car_number, "34나5678"), R.id.register);
        assertEquals(RegisterCarInfoActivity.class, form.getClass());
        String texts = screen(form);
        // The plate lookup prefills every field of the form from the registry record.
        for (String value : new String[]{"34나5678", "현대", "아반떼", "아반떼 CN7", "1.6 모던", "2021년 05월", "1598 cc", "은색", "가솔린"})
            assertTrue(value + " in " + texts, texts.contains(value));
        click(form, R.id.tv_complete);
        assertEquals("현대 아반떼 CN7", store().cars.get(me().cars.get(1)).optString("title"));
    }

    @Test
    public void myCarInfoReloadsTheOfficialDataAndUnregisters() {
        Activity main = main();
        // The car number item in the car settings popup opens the car info screen.
        Activity info = popup(main, R.id.my_car_number);
        assertEquals(MyCarInfoActivity.class, info.getClass());
        assertTrue(screen(info), screen(info).contains("12가3456"));
        click(info, R.id.btn_refresh_car);
        assertTrue(dialogText(), dialogText().contains("차량 정보를 새로 불러왔습니다"));
        // Reloading the car data stamps last_updated_at on the stored car.
        assertTrue(myCar().has("last_updated_at"));
        ok();
        // The info screen is reopened through the popup before unregistering.
        info = popup(main, R.id.my_car_number);
        click(info, R.id.btn_unregister_car);
        assertTrue(dialogText(), dialogText().contains(info.getString(R.string.confirm_message_for_unlink)));
        ok();
        // Unregistering empties both the store and the repository, and the main screen falls back
        // to the register prompt.
        assertTrue(me().cars.isEmpty());
        assertTrue(AccountRepository.getInstance().getUser().getCars().isEmpty());
        assertEquals(View.VISIBLE, main.findViewById(R.id.vg_register_car_desc).getVisibility());
    }

    @Test
    public void mileageFuelAndDisplacementAreEdited() {
        Store.put(myCar(), "mileage", 30000);
        Activity main = main();
        Activity mileage = click(main, R.id.vg_mileage_container);
        // The mileage field shows the stored value with a thousands comma.
        assertEquals("30,000", ((TextView) mileage.findViewById(R.id.et_mileage)).getText().toString());
        click(type(mileage, R.id.et_mileage, "25000"), R.id.tv_save);
        // Saving a value below the last mileage first asks for confirmation; the value is stored
        // only after it is confirmed.
        assertTrue(dialogText(), dialogText().contains(main.getString(R.string.confirm_message_under_value_last_mileage)));
        ok();
        assertEquals(25000, myCar().optInt("mileage"));
        // A second dialog then reports the new mileage with a comma and a km unit.
        assertTrue(dialogText(), dialogText().contains("25,000km"));
        ok();
        assertTrue(card(main, 0), card(main, 0).contains("25,000"));

        Activity fuel = popup(main, R.id.my_fuel_type);
        // The third cell of the fuel grid is the one that stores diesel.
        row((GridView) fuel.findViewById(R.id.gridview), 2).performClick();
        host.settle();
        assertEquals("디젤", myCar().optString("fuel_type"));

        Activity displacement = popup(main, R.id.my_displacement);
        click(type(displacement, R.id.et_displacement, "2497"), R.id.tv_save);
        // Displacement is stored as a string, and the repository's main car is updated after
        // confirming.
        assertEquals("2497", myCar().optString("displacement"));
        assertTrue(dialogText(), dialogText().contains(main.getString(R.string.text_change_displacement)));
        ok();
        assertEquals("2497", AccountRepository.getInstance().getMyCar().getDisplacement());
    }

    @Test
    public void mileageKeepsItsCommasInAnyLocaleAndDisplacementTakesADecimalPoint() {
        Locale locale = Locale.getDefault();
        // German formatting uses a period as its grouping separator, so this checks that the
        // fields format independently of the default locale.
        Locale.setDefault(Locale.GERMANY);
        try {
            Activity main = main();
            Activity mileage = click(main, R.id.vg_mileage_container);
            type(mileage, R.id.et_mileage, "45000");
            assertEquals("45,000", ((TextView) mileage.findViewById(R.id.et_mileage)).getText().toString());
            click(mileage, R.id.tv_save);
            assertEquals(45000, myCar().optInt("mileage"));
            ok();

            Activity displacement = popup(main, R.id.my_displacement);
            type(displacement, R.id.et_displacement, "1998.");
            // A trailing decimal point survives formatting while the thousands comma is still
            // added.
            assertEquals("1,998.", ((TextView) displacement.findViewById(R.id.et_displacement)).getText().toString());
        } finally {
            // The default locale is restored even on failure, because it is shared by every later
            // test in the same JVM.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void theInsuranceCompanyIsChosen() {
        Activity main = main();
        Activity select = click(main, R.id.vg_insurance_companies);
        RecyclerView list = select.findViewById(R.id.recycler_view);
        assertTrue(AppHost.texts(list), AppHost.texts(list).contains("사아자다이렉트"));
        // The third row is clicked, and completing stores its insurer on the car as an object with
        // a name.
        row(list, 2).performClick();
        click(select, R.id.tv_complete);
        assertEquals("사아자다이렉트", myCar().optJSONObject("insurance_company").optString("name"));
        assertTrue(dialogText(), dialogText().contains(main.getString(R.string.text_change_insurance_companies)));
        ok();
        // The selection screen finishes only after the confirmation dialog is dismissed.
        assertTrue(select.isFinishing());
        assertTrue(card(main, 0), card(main, 0).contains("사아자다이렉트"));
    }

    @Test
    public void theInspectionGuideListsStationsAndTheAgencyIsReserved() {
        Activity guide = click(main(), R.id.vg_inpection_container);
        String texts = screen(guide);
        // The guide's sentence combines the plate with the inspection period stored for the car.
        assertTrue(texts, texts.contains("12가3456 차량의 정기검사 기간은 2027.01.01 ~ 2027.02.28 입니다"));
        assertTrue(texts, texts.contains("강남 자동차검사소"));
        Activity reserve = click(guide, R.id.btn_agency_reservation);
        assertEquals(ReserveRepairShopActivity.class, reserve.getClass());
        // A short phone number keeps the confirm button disabled.
        assertFalse(type(reserve, R.id.et_phone_number, "0101").findViewById(R.id.btn_confirm).isEnabled());
        click(type(reserve, R.id.et_phone_number, "01012345678"), R.id.btn_confirm);
        // Confirming sends the reservation as an agency inquiry with the phone number as its
        // content, and then a second dialog confirms it.
        ok();
        JSONObject inquiry = store().inquiries.values().iterator().next();
        assertEquals("agency", inquiry.optString("category"));
        assertEquals("01012345678", inquiry.optString("content"));
        assertTrue(dialogText(), dialogText().contains(reserve.getString(R.string.confirm_text_reserve_repair_shop)));
    }

    @Test
    public void gasStationsAroundAreListedFromOpinetThenFromTheCache() {
        Activity main = main();
        Activity around = aroundOil(main, R.id.iv_gps_oil_price);
        assertEquals(AroundOilInfoActivity.class, around.getClass());
        String texts = screen(around);
        assertTrue(texts, texts.contains("주변 유가 (가솔린)"));
        // The nearer-listed station must come before the other, prices are shown with a comma, and
        // a station outside the searched area is left out.
        assertTrue(texts, texts.indexOf("광화문 셀프주유소") < texts.indexOf("시청앞 주유소") && texts.contains("1,625 원"));
        assertFalse(texts, texts.contains("멀리 주유소"));

        // Clicking the first row opens that station's detail screen.
        row((RecyclerView) around.findViewById(R.id.recycler_view), 0).performClick();
        Activity detail = host.settle();
        assertEquals(GasStationDetailActivity.class, detail.getClass());
        assertTrue(screen(detail), screen(detail).contains("광화문 셀프주유소"));
        java.util.List<com.google.android.gms.maps.model.MarkerOptions> markers = new java.util.ArrayList<>();
        ((com.google.android.gms.maps.SupportMapFragment) ((FragmentActivity) detail).getSupportFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(map -> markers.addAll(map.getMarkers()));
        host.settle();
        assertEquals("광화문 셀프주유소", markers.get(0).getTitle());
        // The marker latitude only has to match within 0.01.
        assertEquals(37.57, markers.get(0).getPosition().latitude, 0.01);
        click(detail, R.id.vg_navi_container);
        assertTrue(dialogText(), dialogText().contains(detail.getString(R.string.confirm_install_navi_app_for_map)));
        // Without the navigation app installed, confirming opens its market page instead.
        AppHost.dialog().findViewById(R.id.btn_ok).performClick();
        assertEquals("market://details?id=com.locnall.KimGiSa", shadowOf(AppHost.app()).getNextStartedActivity().getDataString());
        host.back();
        host.back();

        // With the server's stations cleared, the list can still show the station only from what
        // was cached earlier.
        store().stations.clear();
        around = aroundOil(main, R.id.iv_gps_oil_price);
        assertTrue(screen(around), screen(around).contains("광화문 셀프주유소"));
    }

    @Test
    public void withoutLocationPermissionTheGasStationsExplainWhy() {
        Activity main = main();
        // The click then asks for permission, and the answer is delivered by hand to the
        // PermissionHelper fragment with request code 1.
        shadowOf(AppHost.app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        click(main, R.id.iv_gps_oil_price);
        // the system's permission dialog, answered "deny"
        main.getFragmentManager().findFragmentByTag("PermissionHelper").onRequestPermissionsResult(1,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        host.settle();
        // After a denial the app stays on the main screen and shows a dialog with the reason.
        assertEquals(MainActivity.class, host.current().getClass());
        assertTrue(dialogText(), dialogText().contains(main.getString(R.string.text_need_permission_around_oil_info)));
    }

    @Test
    public void anyCarIsSearchedByPlateWithItsPosts() {
        // Six sale posts tied to the first car, each created one millisecond after the last, so
        // post 6 is the newest.
        for (int i = 1; i <= 6; i++)
            store().posts.put("sale" + i, Store.o("id", "sale" + i, "_owner", me().id, "post_type_id", 10, "title", "쏘나타 팝니다 " + i, "content", "상태 좋음",
                    "read_count", 0, "created_at", System.currentTimeMillis() + i, "_likes", new org.json.JSONArray(), "pictures", new org.json.JSONArray(),
                    "inquiry", Store.o("category_id", 2, "price", 1500, "car", Store.o("car_id", myCar().optString("id"), "plate_number", "12가3456"))));
        Activity search = click(main(), R.id.iv_top_search);
        Activity result = click(type(search, R.id.et_car_number, "12가3456"), R.id.register);
        assertEquals(SearchTotalResultActivity.class, result.getClass());
        String texts = screen(result);
        assertTrue(texts, texts.contains("현대 쏘나타 DN8") && texts.contains("2.0 프리미엄") && texts.contains("쏘나타 팝니다 6"));
        // The footer opens the full sale list on a lone ACTION_UP, just like the car setting area
        // does.
        shown(result.getWindow().getDecorView(), R.id.footer_container).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        Activity sales = host.settle();
        assertEquals("PostSaleListActivity", sales.getClass().getSimpleName());
        // The sale list is given the searched car's id in the KEY_CAR_ID extra.
        assertEquals(myCar().optString("id"), sales.getIntent().getStringExtra("KEY_CAR_ID"));
        host.back();

        host.back();
        search = click(host.current(), R.id.iv_top_search);
        click(type(search, R.id.et_car_number, "77가7777"), R.id.register);
        // A plate with no record brings up a dialog saying no car was found, instead of a result
        // screen.
        assertTrue(dialogText(), dialogText().contains("조회된 차량이 없습니다"));
    }
}
