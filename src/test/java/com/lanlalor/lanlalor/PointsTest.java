/*
 * Drives the points screens through their real views against a stubbed store and billing
 * processor, checking both what the screen shows and what the store records. openMyPoints and tap
 * take the user to a screen and return the activity on top after host.settle(), so each test
 * chains them and asserts on the activity it gets back. The seed user's balance of 30,000 points
 * is the base that every expected total builds on. Purchases, coupon buys and inquiries all reach
 * the store, so assertions read me() and store() only after the screen has settled.
 */
package com.lanlalor.lanlalor;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.lanlalor.lanlalor.activities.BuyPointActivity;
import com.lanlalor.lanlalor.activities.CouponDetailActivity;
import com.lanlalor.lanlalor.activities.CouponsActivity;
import com.lanlalor.lanlalor.activities.MyPointActivity;
import com.lanlalor.lanlalor.activities.PointReportActivity;
import com.lanlalor.lanlalor.fragments.MyCouponListFragment;
import com.lanlalor.lanlalor.shop.PaymentManager;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.host.AppHost;
import stubs.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PointsTest extends AppTestBase {
    /** the store's point products, listed before the app starts and reads them */
    @BeforeClass
    public static void storeProducts() {
        // The strings "5000 포인트" and "포인트 5000" come from these arguments: the purchase test
        // expects the first on the buy screen and the second, followed by 구매, in the point log.
        for (String amount : new String[]{"1000", "5000", "10000", "50000"}) {
            BillingProcessor.addProduct(new SkuDetails("p" + amount, amount + " 포인트", "포인트 " + amount, "₩" + amount));
        }
    }

    /** starts the app and opens My points through the point icon of the main screen */
    private Activity openMyPoints() {
        Activity main = host.launch();
        main.findViewById(R.id.iv_point).performClick();
        // settle() runs the work that the click queued and returns whatever activity ends up on
        // top.
        Activity top = host.settle();
        assertEquals(MyPointActivity.class, top.getClass());
        return top;
    }

    /** taps the row that shows the text, as a user's finger does */
    private Activity tap(View root, String text) {
        View view = find(root, text);
        assertNotNull(text, view);
        // A row handles the tap on its container rather than on the text view, so the climb goes
        // up to the nearest ancestor that has a click listener.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // The caller gets the screen that the tap led to, which may be a new activity or the same
        // one.
        return host.settle();
    }

    private static void clickDialogButton(int id) {
        AppHost.dialog().findViewById(id).performClick();
    }

    @Test
    public void myPointsShowTheTotalAndTheHistoryPageByPage() {
        logIn();
        // Thirty entries of 100 each raise 30,000 to 33,000, which shows with a thousands
        // separator and a P suffix. The newest entry, "출석 30", is on the first page.
        for (int i = 1; i <= 30; i++) {
            store().addPoints(me(), 100, "출석 " + i);
        }
        Activity top = openMyPoints();
        assertTrue(screen(top), screen(top).contains("33,000P"));
        assertTrue(screen(top), screen(top).contains("출석 30"));

        // The recycler_view id names a wrapper, and the list itself is its first child.
        RecyclerView list = (RecyclerView) ((ViewGroup) top.findViewById(R.id.recycler_view)).getChildAt(0);
        // The first page loads 25 entries, and the adapter counts one more row besides them.
        assertEquals(1 + 25, list.getAdapter().getItemCount());
        // Scrolling to the last loaded row makes the list fetch the next page. After settle it
        // holds all 31 entries: the 30 added here and one the seed user already had.
        list.scrollToPosition(25);
        host.settle();
        assertEquals(1 + 31, list.getAdapter().getItemCount());
    }

    @Test
    public void buyingPointsAddsThemOnlyOnceTheStoreReportsThePurchase() {
        logIn();
        Activity myPoints = openMyPoints();
        myPoints.findViewById(R.id.btn_charge_point).performClick();
        Activity buy = host.settle();
        assertEquals(BuyPointActivity.class, buy.getClass());
        assertTrue(screen(buy), screen(buy).contains("5000 포인트"));

        // The tap only starts the purchase with the billing processor, so the balance stays at
        // 30,000 until the purchase is reported.
        tap(buy.getWindow().getDecorView(), "5000 포인트");
        assertEquals(30000, me().points);

        // completePurchase on the stub processor reports the sale. The app then credits 5,000
        // points and returns to My points, which shows the new balance and the log entry.
        PaymentManager.getInstance().billingProcessor.completePurchase();
        assertEquals(myPoints, host.settle());
        assertEquals(35000, me().points);
        // The newest log entry sits at index 0.
        assertEquals("포인트 5000 구매", me().pointLog.get(0).optString("description"));
        assertTrue(screen(myPoints), screen(myPoints).contains("35,000P"));
        assertTrue(screen(myPoints), screen(myPoints).contains("포인트 5000 구매"));
    }

    @Test
    public void aPointErrorIsReportedAsAnInquiry() {
        logIn();
        Activity top = openMyPoints();
        top.findViewById(R.id.btn_charge_point).performClick();
        top = host.settle();
        // The report link lives on the buy screen, which the charge button opened.
        top.findViewById(R.id.tv_report).performClick();
        top = host.settle();
        assertEquals(PointReportActivity.class, top.getClass());
        // Submitting stays disabled until the order number and content are filled in.
        assertFalse(top.findViewById(R.id.tv_complete).isEnabled());

        ((EditText) top.findViewById(R.id.et_order_number)).setText("GPA.1234");
        ((EditText) top.findViewById(R.id.et_content)).setText("충전이 안 됐어요");
        top.findViewById(R.id.tv_complete).performClick();
        top = host.settle();
        assertTrue(screen(top), screen(top).contains(top.getString(R.string.text_report_success)));
        // This is the only inquiry the store holds in this test.
        JSONObject inquiry = store().inquiries.values().iterator().next();
        assertEquals("포인트 오류신고", inquiry.optString("title"));
        assertEquals("incorrect_info", inquiry.optString("category"));
        // The order number is prefixed with "주문번호 : " and joined to the typed text by a newline.
        assertEquals("주문번호 : GPA.1234\n충전이 안 됐어요", inquiry.optString("content"));

        // OK on the success dialog closes the report screen, which leaves the buy screen on top.
        clickDialogButton(R.id.btn_ok);
        assertEquals(BuyPointActivity.class, host.settle().getClass());
    }

    @Test
    public void aCouponBoughtWithPointsShowsItsNumberToCopy() {
        logIn();
        Activity top = openMyPoints();
        top.findViewById(R.id.iv_coupon).performClick();
        top = host.settle();
        assertEquals(CouponsActivity.class, top.getClass());
        assertTrue(screen(top), screen(top).contains("주유 1만원권"));

        top = tap(top.getWindow().getDecorView(), "아메리카노");
        assertEquals(CouponDetailActivity.class, top.getClass());
        // The copy link stays hidden until the coupon is owned.
        assertFalse(screen(top), top.findViewById(R.id.tv_copy_coupon_number).isShown());
        top.findViewById(R.id.bt_purchase).performClick();
        host.settle();
        // OK on the confirmation dialog sends the purchase.
        clickDialogButton(R.id.btn_ok);
        top = host.settle();
        // A remaining balance of 25,500 means the coupon cost 4,500 points, and the result dialog
        // shows that balance.
        assertTrue(dialogText(), dialogText().contains("25,500P"));
        assertEquals(25500, me().points);
        String number = me().coupons.get(0).optString("number");

        // OK on the result dialog returns to the coupon list, opened at page 1, where the owned
        // coupons are.
        clickDialogButton(R.id.btn_ok);
        top = host.settle();
        assertEquals(CouponsActivity.class, top.getClass());
        assertEquals(1, ((CouponsActivity) top).getViewPager().getCurrentItem());
        Fragment used = null;
        // The last MyCouponListFragment found is the one tapped, and its view holds the coupon
        // just bought.
        for (Fragment f : ((AppCompatActivity) top).getSupportFragmentManager().getFragments()) {
            if (f instanceof MyCouponListFragment) used = f;
        }
        top = tap(used.getView(), "아메리카노");
        assertEquals(CouponDetailActivity.class, top.getClass());
        // A coupon opened from the owned list shows the number the store recorded.
        assertTrue(screen(top), screen(top).contains(number));

        top.findViewById(R.id.tv_copy_coupon_number).performClick();
        host.settle();
        ClipboardManager clipboard = (ClipboardManager) top.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying puts the number into the clipboard as the first clip item and shows a confirming
        // toast.
        assertEquals(number, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(top.getString(R.string.text_copy_coupon_number_complete), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCouponSoldOutOrBeyondThePointsIsRefusedWithTheServersMessage() {
        logIn();
        Activity top = openMyPoints();
        top.findViewById(R.id.iv_coupon).performClick();
        Activity coupons = host.settle();

        // The store refuses this coupon as sold out. The dialog shows the server's message, and
        // the balance stays at 30,000.
        top = tap(coupons.getWindow().getDecorView(), "카페라떼");
        top.findViewById(R.id.bt_purchase).performClick();
        host.settle();
        clickDialogButton(R.id.btn_ok);
        top = host.settle();
        assertTrue(dialogText(), dialogText().contains("쿠폰이 모두 팔렸습니다"));
        assertEquals(30000, me().points);
        // Going back to the coupon list lets the next tap find the americano row.
        host.back();

        // The balance is lowered straight on the store's user to below the 4,500-point price, so
        // the server refuses the purchase and no coupon is added.
        me().points = 3000;
        top = tap(coupons.getWindow().getDecorView(), "아메리카노");
        top.findViewById(R.id.bt_purchase).performClick();
        host.settle();
        clickDialogButton(R.id.btn_ok);
        top = host.settle();
        assertTrue(dialogText(), dialogText().contains("포인트가 부족합니다"));
        assertTrue(me().coupons.isEmpty());
    }
}
