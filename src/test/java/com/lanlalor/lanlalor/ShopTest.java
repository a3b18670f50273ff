/*
 * Exercises the shop tab and the shop web pages under Robolectric. openShop() logs in, launches
 * the main screen and selects the shop tab, keeping the main activity in a field that shop() and
 * products() search for the shop fragment's views. Tests check partner registration in the stubbed
 * store, the key held by the account repository, paging of the product list, and how the shop web
 * view client treats an HTTP error and custom URL schemes.
 */
package com.lanlalor.lanlalor;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlalor.lanlalor.activities.OftentoWebViewActivity;
import com.lanlalor.lanlalor.activities.PhoneAuthenticationActivity;
import com.lanlalor.lanlalor.fragments.ShopFragment;
import com.lanlalor.lanlalor.shop.AccountRepository;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShopTest extends AppTestBase {
    /**
     * This is the prefix of every shop page URL; the tests append the current key and then the
     * page parameters.
     */
    private static final String SHOP = "https://www.shop.example/user/loginBySource?source=chavice&key=";

    /**
     * Set by openShop(); every later lookup of the shop tab goes through it.
     */
    private Activity main;

    /** logs in, starts the app and taps the shop tab; returns the shop tab's view */
    private View openShop() {
        logIn();
        main = host.launch();
        main.findViewById(R.id.action_bottom_navigation_menu3).performClick();
        host.settle();
        return shop();
    }

    /**
     * Searches the main activity's fragments for the shop fragment, and fails the test if none is
     * attached.
     */
    private View shop() {
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof ShopFragment) return f.getView();
        }
        throw new AssertionError("no shop tab");
    }

    private RecyclerView products() {
        // The recycler_view id names a container whose first child is the product list.
        return (RecyclerView) ((ViewGroup) shop().findViewById(R.id.recycler_view)).getChildAt(0);
    }

    private static String key() {
        // Throws a NullPointerException when no partner user is stored, as is the case after a
        // logout.
        return AccountRepository.getInstance().getOftentoUser(AppHost.app(), false).getKey();
    }

    private static WebView web(Activity top) {
        assertEquals(OftentoWebViewActivity.class, top.getClass());
        return top.findViewById(R.id.activity_main_webview);
    }

    @Test
    public void anUnknownPartnerUserAgreesToTheTermsIsRegisteredAndSeesTheProducts() {
        // For a user the server doesn't know as a partner, the tab shows a terms page, and next
        // waits for the agreement box.
        View terms = openShop();
        assertEquals("https://oftento.com/guide?type=lanlalor&page=blank", shadowOf((WebView) terms.findViewById(R.id.webview)).getLastLoadedUrl());
        View next = terms.findViewById(R.id.btn_next);
        assertFalse(next.isEnabled());
        terms.findViewById(R.id.cb_agreement).performClick();
        assertTrue(next.isEnabled());
        next.performClick();
        host.settle();

        assertTrue(store().byEmail(EMAIL).partnerRegistered);
        assertTrue(AppHost.texts(shop()), AppHost.texts(shop()).contains("상품 1 | 11000원 | 10000원"));
        // The key has the form key-, then digits, then -, then the user's id.
        assertTrue(key(), key().matches("key-\\d+-" + store().byEmail(EMAIL).id));
        // a logout forgets the key, so the next user to log in is not handed it
        AccountRepository.getInstance().requestLogout(AppHost.app(), null);
        host.settle();
        assertNull(AccountRepository.getInstance().getOftentoUser(AppHost.app(), false));
    }

    @Test
    public void withoutPhoneVerificationTheShopTabLeadsToIt() {
        store().byEmail(EMAIL).auth = false;
        // Without phone verification, next leads to verification and the partner flag stays unset.
        openShop().findViewById(R.id.btn_next).performClick();
        Activity auth = host.settle();
        assertEquals(PhoneAuthenticationActivity.class, auth.getClass());
        assertFalse(store().byEmail(EMAIL).partnerRegistered);
        // verifying the phone brings the partner terms to the shop tab at once
        ((TextView) auth.findViewById(R.id.et_name)).setText("김철수");
        ((TextView) auth.findViewById(R.id.et_birth)).setText("19900101");
        ((TextView) auth.findViewById(R.id.et_phone_number)).setText("01098765432");
        touch(auth.findViewById(R.id.tv_send));
        ((TextView) auth.findViewById(R.id.et_code)).setText(store().smsCodes.values().stream().filter(v -> v.matches("\\d{6}")).findFirst().get());
        ((CheckBox) auth.findViewById(R.id.cb_agreement)).setChecked(true);
        touch(auth.findViewById(R.id.btn_confirm));
        // Confirming the success dialog returns to the same main screen, whose shop tab now shows
        // the agreement box.
        AppHost.dialog().findViewById(R.id.btn_ok).performClick();
        assertEquals(main, host.settle());
        assertTrue(AppHost.texts(shop()), shop().findViewById(R.id.cb_agreement) != null);
    }

    @Test
    public void aKnownPartnerUserPagesThroughProductsPlaysAPreviewAndOpensTheOrders() {
        store().byEmail(EMAIL).partnerRegistered = true;
        openShop();
        RecyclerView list = products();
        // The first page holds 15 products. Scrolling to the last one loads the rest, so the count
        // reaches the store's total.
        assertEquals(15, list.getAdapter().getItemCount());
        list.scrollToPosition(14);
        host.settle();
        assertEquals(store().products.size(), list.getAdapter().getItemCount());

        list.scrollToPosition(0);
        host.settle();
        View row = list.getChildAt(0);
        // The row's preview button starts playback, and the row then reports that state in its
        // text.
        row.findViewById(R.id.youtube_button).performClick();
        host.settle();
        assertTrue(AppHost.texts(row), AppHost.texts(row).contains("dQw4w9WgXcQ (PLAYING)"));

        // The orders link opens the shop web screen at the orders page with the current key,
        // titled with the order list string.
        shop().findViewById(R.id.v_orders).performClick();
        Activity top = host.settle();
        assertEquals(SHOP + key() + "&page=orders", shadowOf(web(top)).getLastLoadedUrl());
        assertEquals(main.getString(R.string.text_order_list), ((TextView) top.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void aProductOpensItsShopPageWithTheKeyAndA408BringsANewKey() {
        store().byEmail(EMAIL).partnerRegistered = true;
        openShop();
        products().getChildAt(1).performClick();
        Activity top = host.settle();
        WebView web = web(top);
        String first = key();
        assertEquals(SHOP + first + "&page=product&productId=pd2", shadowOf(web).getLastLoadedUrl());
        assertTrue(screen(top), screen(top).contains("상품 2"));

        // A 408 from the shop page makes the app fetch a fresh key and reload the same product URL
        // with it.
        shadowOf(web).getWebViewClient().onReceivedHttpError(web, null, new WebResourceResponse("text/html", "utf-8", 408, "Request Timeout", null, null));
        host.settle();
        assertNotEquals(first, key());
        assertEquals(SHOP + key() + "&page=product&productId=pd2", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void theShopPageHandsItsUrlSchemesOn() {
        store().byEmail(EMAIL).partnerRegistered = true;
        openShop().findViewById(R.id.v_orders).performClick();
        Activity shopPage = host.settle();
        WebView web = web(shopPage);
        WebViewClient client = shadowOf(web).getWebViewClient();

        // shouldOverrideUrlLoading returns true for schemes that are handed to other apps. tel:
        // opens the dialer, mailto: opens a mail composer, and a newhttps link is opened as https
        // with the new prefix dropped.
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:0212345678"));
        assertEquals(Intent.ACTION_DIAL, shadowOf(AppHost.app()).getNextStartedActivity().getAction());
        assertTrue(client.shouldOverrideUrlLoading(web, "mailto:help@shop.example"));
        assertEquals(Intent.ACTION_SENDTO, shadowOf(AppHost.app()).getNextStartedActivity().getAction());
        assertTrue(client.shouldOverrideUrlLoading(web, "newhttps://news.example/a"));
        assertEquals("https://news.example/a", shadowOf(AppHost.app()).getNextStartedActivity().getDataString());
        // An intent URL for an app that isn't installed shows a toast instead, and a plain http
        // URL is loaded in this same web view.
        client.shouldOverrideUrlLoading(web, "intent://scan#Intent;scheme=zxing;end");
        assertEquals(main.getString(R.string.toast_app_not_install), ShadowToast.getTextOfLatestToast());
        client.shouldOverrideUrlLoading(web, "http://www.shop.example/orders/2");
        assertEquals("http://www.shop.example/orders/2", shadowOf(web).getLastLoadedUrl());

        // subpopup opens a second shop web screen. The text after the colon splits on ### into a
        // code and up to five values, with missing values left empty: here code CODE7, then a and
        // b.
        client.shouldOverrideUrlLoading(web, "subpopup:CODE7###a###b");
        Activity popup = host.settle();
        assertNotEquals(shopPage, popup);
        assertEquals("http://www.shop.example/mobile/link?code=CODE7&v1=a&v2=b&v3=&v4=&v5=", shadowOf(web(popup)).getLastLoadedUrl());
        // close finishes the popup, and the shop page is on top again.
        shadowOf(web(popup)).getWebViewClient().shouldOverrideUrlLoading(web(popup), "close:");
        assertEquals(shopPage, host.settle());
    }
}
