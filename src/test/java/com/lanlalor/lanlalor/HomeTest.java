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

import androidx.fragment.app.Fragment;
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
import com.lanlalor.lanlalor.activities.PostSaleListActivity;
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
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.host.AppHost;
import stubs.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTestBase {
    // ---- acting as the user

    private Activity main() {
        logIn();
        return host.launch();
    }

    /** the first view with this id that shows */
    private static View shown(View root, int id) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root.getId() == id) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = shown(((ViewGroup) root).getChildAt(i), id);
                if (v != null) return v;
            }
        }
        return null;
    }

    private Activity click(Activity a, int id) {
        View v = shown(a.getWindow().getDecorView(), id);
        assertNotNull(a.getResources().getResourceEntryName(id) + " in " + screen(a), v);
        v.performClick();
        return host.settle();
    }

    private Activity type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
        return host.settle();
    }

    /** presses the dialog's confirming button */
    private Activity ok() {
        Dialog d = AppHost.dialog();
        View custom = d.findViewById(R.id.btn_ok);
        (custom != null ? custom : d instanceof AlertDialog ? ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((androidx.appcompat.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE)).performClick();
        return host.settle();
    }

    private Activity pick(int item) {
        shadowOf((AlertDialog) AppHost.dialog()).clickOnItem(item);
        return host.settle();
    }

    private static View row(ViewGroup list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.getChildAt(i);
    }

    private static EditText editIn(View root) {
        if (root instanceof EditText) return (EditText) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                EditText e = editIn(((ViewGroup) root).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    private static String dialogText() {
        return AppHost.texts(AppHost.dialog().getWindow().getDecorView());
    }

    private Store.User me() {
        return store().byEmail(EMAIL);
    }

    private JSONObject myCar() {
        return store().cars.get(me().cars.get(0));
    }

    private Activity popup(Activity main, int id) {
        shown(main.getWindow().getDecorView(), R.id.vg_car_setting_area)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        PopupWindow popup = shadowOf(AppHost.app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(id).performClick();
        return host.settle();
    }

    private Activity aroundOil(Activity from, int id) {
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(37.5665);
        here.setLongitude(126.9780);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) AppHost.app().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        return click(from, id);
    }

    private static View menuButton(ViewGroup fab) {
        for (int i = 0; i < fab.getChildCount(); i++)
            if (fab.getChildAt(i) instanceof com.github.clans.fab.FloatingActionButton && fab.getChildAt(i).getId() == View.NO_ID) return fab.getChildAt(i);
        throw new AssertionError("no menu button");
    }

    /** closes this test's screens as a user backing out would, so that none keeps listening */
    @After
    public void closeScreens() {
        for (int i = 0; i < 10 && host.current() != null; i++) {
            host.current().finish();
            host.settle();
        }
    }

    // ---- the jobs

    @Test
    public void theMainScreenShowsTheCarAndTheBadgeAndItsIconsOpenTheirScreens() {
        store().notify(me(), "inspection", null, "정기검사", "검사 기간입니다", null);
        Activity main = main();
        assertEquals("12가3456", ((Spinner) main.findViewById(R.id.select_car)).getSelectedItem());
        TextView badge = main.findViewById(R.id.alert_count);
        assertEquals("1", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());

        assertEquals(MyPointActivity.class, click(main, R.id.iv_point).getClass());
        host.back();
        assertEquals(SettingActivity.class, click(main, R.id.iv_setting).getClass());
        host.back();
        assertEquals(SearchTotalActivity.class, click(main, R.id.iv_top_search).getClass());
        host.back();
        assertEquals(NotificationCenterActivity.class, click(main, R.id.alert).getClass());
        assertEquals(View.INVISIBLE, badge.getVisibility());
    }

    @Test
    public void theTabsSwitchPagesAndTheReceiptAndCommunityTabsHaveTheirMenus() {
        Activity main = main();
        ViewPager pages = main.findViewById(R.id.viewpager);
        com.github.clans.fab.FloatingActionMenu fab = main.findViewById(R.id.fab_btn_menu);
        assertTrue(fab.isMenuHidden());
        click(main, R.id.action_bottom_navigation_menu2);
        assertEquals(1, pages.getCurrentItem());
        assertFalse(fab.isMenuHidden());
        menuButton(fab).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.fab_camera).getVisibility());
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
        main.onBackPressed();
        assertEquals(main.getString(R.string.text_message_for_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());

        me().termsAgreed = false;
        assertEquals(TermsAgreementActivity.class, host.launch().getClass());
    }

    @Test
    public void theMoreTabShowsTheProfileAndOpensEachMenu() {
        Activity main = main();
        click(main, R.id.action_bottom_navigation_menu5);
        View more = main.findViewById(R.id.logged_in_item_box);
        assertTrue(AppHost.texts(more), AppHost.texts(more).contains("드라이버"));
        assertEquals("30,000P", ((TextView) main.findViewById(R.id.tv_point)).getText().toString());
        int[] menus = {R.id.logged_in_item_box, R.id.my_point, R.id.my_repair, R.id.menu_search_repair, R.id.menu_inqiury_history,
                R.id.menu_cast, R.id.menu_free_post, R.id.menu_inquiry_post, R.id.menu_sale_post, R.id.menu_join_biz};
        String[] screens = {"AccountInfoActivity", "MyPointActivity", "RepairActivity", "ServiceCenterListActivity", "InquiryHistoryActivity",
                "MediaListActivity", "PostFreeListActivity", "PostInquiryListActivity", "PostSaleListActivity", "PostDetailActivity"};
        for (int i = 0; i < menus.length; i++) {
            assertEquals(screens[i], click(main, menus[i]).getClass().getSimpleName());
            host.back();
        }
        assertEquals(AroundOilInfoActivity.class, aroundOil(main, R.id.menu_find_gas_station).getClass());
    }

    @Test
    public void theHomeTabHasACardPerCarAndARegisterPageAndRefreshes() {
        Activity main = main();
        ViewPager cars = main.findViewById(R.id.car_view_pager);
        assertEquals(2, cars.getAdapter().getCount());
        assertEquals(myCar().optString("id"), cars.getAdapter().getPageTitle(0));
        assertNull(cars.getAdapter().getPageTitle(1));

        store().addCar(me(), store().registry.get("34나5678"));
        HomeFragment home = (HomeFragment) ((FragmentActivity) main).getSupportFragmentManager().getFragments().get(0);
        home.onRefresh();
        host.settle();
        assertEquals(2, cars.getAdapter().getCount());
        assertEquals(me().cars.get(1), cars.getAdapter().getPageTitle(1));
        assertEquals(2, ((Spinner) main.findViewById(R.id.select_car)).getCount());
    }

    @Test
    public void swipingToAnotherCarMakesItTheMainCar() {
        store().addCar(me(), store().registry.get("34나5678"));
        Activity main = main();
        ViewPager cars = main.findViewById(R.id.car_view_pager);
        cars.setCurrentItem(1);
        host.settle();
        assertEquals(me().cars.get(1), me().mainCarId);
        assertEquals("34나5678", ((Spinner) main.findViewById(R.id.select_car)).getSelectedItem());
    }

    @Test
    public void theCarCardShowsTheCarInspectionMileageInsuranceAndOilPrice() {
        Store.put(myCar(), "mileage", 42000);
        Store.put(myCar(), "insurance_company", store().insurers.get("2"));
        Activity main = main();
        View card = ((ViewPager) main.findViewById(R.id.car_view_pager)).getChildAt(0);
        String texts = AppHost.texts(card);
        for (String s : new String[]{"현대 쏘나타 DN8", "2020.03 • 1999 cc • 가솔린 • 흰색", "2027.01.01 ~ 2027.02.28", "42,000", "라마바화재", "1650.5", "1.20"})
            assertTrue(s + " in " + texts, texts.contains(s));

        click(main, R.id.btn_call_insurance_company);
        assertTrue(dialogText(), dialogText().contains("1588-0002"));
        AppHost.dialog().findViewById(R.id.btn_ok).performClick();
        Intent dial = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:1588-0002", dial.getDataString());

        Activity web = click(main, R.id.btn_lanlalor_insurance_service);
        assertEquals("https://insurance-mall.example/?pid=1106", web.getIntent().getStringExtra("KEY_URL"));
        host.back();
        assertEquals(InspectionGuideActivity.class, click(main, R.id.vg_inpection_container).getClass());
    }

    @Test
    public void aCarIsRegisteredByItsPlateAndTheAccountReloaded() {
        Activity main = main();
        Activity search = click(main, R.id.vg_car_empty_area);
        assertFalse(type(search, R.id.et_car_number, "34나56").findViewById(R.id.register).isEnabled());
        Activity result = click(type(search, R.id.et_car_number, "34나 5678"), R.id.register);
        assertEquals(SearchCarResultActivity.class, result.getClass());
        assertTrue(screen(result), screen(result).contains("현대 아반떼 CN7"));
        click(result, R.id.register);
        assertEquals(MainActivity.class, ok().getClass());
        assertEquals(2, me().cars.size());
        assertEquals("34나5678", store().cars.get(me().cars.get(1)).optString("number"));
        assertEquals(2, AccountRepository.getInstance().getUser().getCars().size());
        assertEquals(2, ((Spinner) main.findViewById(R.id.select_car)).getCount());
    }

    @Test
    public void anUnknownPlateOffersManualEntryAndTheReport() {
        Activity search = click(main(), R.id.vg_car_empty_area);
        click(type(search, R.id.et_car_number, "99하9999"), R.id.register);
        assertTrue(dialogText(), dialogText().contains(search.getString(R.string.confirm_message_cannot_register)));
        Activity manual = ok();
        assertEquals(RegisterCarInfoActivity.class, manual.getClass());
        assertEquals("99하9999", ((TextView) manual.findViewById(R.id.tv_value_number)).getText().toString());
        host.back();

        search = click(host.current(), R.id.vg_car_empty_area);
        Activity report = click(search, R.id.tv_report);
        assertEquals(ReportActivity.class, report.getClass());
        type(report, R.id.et_car_number, "99하9999");
        click(type(report, R.id.et_content, "조회가 안 됩니다"), R.id.tv_complete);
        JSONObject inquiry = store().inquiries.values().iterator().next();
        assertEquals("cannot_register", inquiry.optString("category"));
        assertEquals("[99하9999] 등록요청", inquiry.optString("title"));
        assertEquals("조회가 안 됩니다", inquiry.optString("content"));
    }

    @Test
    public void aCarIsRegisteredByHandFromTheCarCodes() {
        Activity search = click(main(), R.id.vg_car_empty_area);
        click(type(search, R.id.et_car_number, "99하9999"), R.id.register);
        Activity form = ok();
        click(form, R.id.tv_value_model);
        assertTrue(dialogText(), dialogText().contains("제조사를 선택해주세요."));
        ok();
        for (int id : new int[]{R.id.tv_value_company, R.id.tv_value_model, R.id.tv_value_submodel, R.id.tv_value_trim, R.id.tv_value_subtrim,
                R.id.tv_value_color, R.id.tv_value_fuel}) {
            click(form, id);
            pick(0);
        }
        click(form, R.id.tv_value_product_year);
        ok();
        click(form, R.id.tv_value_reg_year_month);
        ok();
        click(form, R.id.tv_value_displacement);
        editIn(AppHost.dialog().getWindow().getDecorView()).setText("1999");
        ok();
        click(form, R.id.tv_complete);
        assertTrue(form.isFinishing());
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
}
