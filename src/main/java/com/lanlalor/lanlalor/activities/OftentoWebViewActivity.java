/*
 * Shows a shop's web pages inside a WebView and turns custom URL schemes sent by those pages into
 * native actions such as dialing, messaging, opening other apps or closing the screen. onCreate
 * inflates the layout, registers a listener that reloads the page when the account is updated,
 * then calls setupWebView and setupWebViewClient. setupWebView reads the intent extras into
 * fields, configures the chrome client and settings, and calls loadPage. loadPage builds one of
 * two start URLs: a login-by-source URL with the user's key and a page selector when KEY_PAGE is
 * present, or a link URL built from the code and v1–v5 extras otherwise. The subpopup scheme opens
 * another instance of this same activity with those extras, and the succ scheme hands data back to
 * the caller.
 */
package com.lanlalor.lanlalor.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.model.oftento.OftentoUser;
import com.lanlalor.lanlalor.shop.AccountRepository;
import com.lanlalor.lanlalor.shop.ShopLinkManager;
import com.leo.commonlib.controller.EventProvider;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class OftentoWebViewActivity extends BaseActivity {

    private WebView webView;

    /**
     * Link code from the "code" extra. setupWebView turns a missing extra or the literal text
     * "null" into an empty string, and loadPage uses it only when KEY_PAGE is absent.
     */
    private String code = "";

    /**
     * Values of the v1–v5 extras, normalized like code and appended in this order as the v1–v5
     * query parameters of the link URL; the subpopup scheme fills them for a new instance.
     */
    private String linkValue1 = "";
    private String linkValue2 = "";
    private String linkValue3 = "";
    private String linkValue4 = "";
    private String linkValue5 = "";

    /**
     * Returns a new empty map on every call, so both loadUrl calls send no extra headers; anything
     * put here is sent by loadPage and by shouldOverrideUrlLoading alike.
     */
    private Map<String, String> createHeaders() {
        Map<String, String> headers = new HashMap<>();
        return headers;
    }

    /**
     * Marks the intent with KEY_PAGE "product", so loadPage shows prodTitle as the title and
     * appends "&page=product&productId=" plus productId to the login URL.
     */
    public static Intent newIntent(Context context, String productId, String prodTitle) {
        Intent intent = new Intent(context, OftentoWebViewActivity.class);
        intent.putExtra("KEY_PAGE", "product");
        intent.putExtra("KEY_PRODUCT_ID", productId);
        intent.putExtra("KEY_PRODUCT_TITLE", prodTitle);
        return intent;
    }

    /**
     * With KEY_PAGE "orders", loadPage sets the order-list title and appends "&page=orders".
     */
    public static Intent newIntentOrders(Context context) {
        Intent intent = new Intent(context, OftentoWebViewActivity.class);
        intent.putExtra("KEY_PAGE", "orders");
        return intent;
    }

    @SuppressLint({"SetJavaScriptEnabled", "HardwareIds", "MissingPermission"})
    private void setupWebView() {
        /* Cookie 동기화 설정 : Web 과 Cookie 동기화를 위해서 필요함. */
        CookieSyncManager.createInstance(this);
        // Expired cookies are dropped before any page loads, and syncing starts so that the sync()
        // in onPageFinished has a running manager.
        CookieManager.getInstance().removeExpiredCookie();
        CookieSyncManager.getInstance().startSync();

        linkValue1 = getIntent().getStringExtra("v1");
        linkValue2 = getIntent().getStringExtra("v2");
        linkValue3 = getIntent().getStringExtra("v3");
        linkValue4 = getIntent().getStringExtra("v4");
        linkValue5 = getIntent().getStringExtra("v5");

        // A null extra and the string "null" both become "", so the link URL carries "v1=" rather
        // than "v1=null"; the same rule applies to v2–v5 and code below.
        if (linkValue1 == null || linkValue1.equals("null")) {
            linkValue1 = "";
        }

        if (linkValue2 == null || linkValue2.equals("null")) {
            linkValue2 = "";
        }

        if (linkValue3 == null || linkValue3.equals("null")) {
            linkValue3 = "";
        }

        if (linkValue4 == null || linkValue4.equals("null")) {
            linkValue4 = "";
        }

        if (linkValue5 == null || linkValue5.equals("null")) {
            linkValue5 = "";
        }

        code = getIntent().getStringExtra("code");

        if (code == null || code.equals("null")) {
            code = "";
        }

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onCloseWindow(WebView window) {
                super.onCloseWindow(window);
                // When page script closes its window, the whole activity finishes.
                finish();
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog,
                                          boolean isUserGesture, Message resultMsg) {
                // Instead of creating a second WebView, the current view gets the needed settings
                // and is handed to the transport before the message is sent, so content for the
                // requested window is directed into this same view.
                WebSettings ws = view.getSettings();
                ws.setDomStorageEnabled(true);
                ws.setJavaScriptEnabled(true);
                ws.setAllowFileAccess(true);
                ws.setAllowContentAccess(true);

                view.setWebChromeClient(this);

                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(view);
                resultMsg.sendToTarget();

                return false;
            }

            // Shows a non-cancelable dialog and confirms the JsResult only on OK, so the page's
            // alert() call stays blocked until the user taps it; returning true tells the WebView
            // that the app handles the dialog.
            public boolean onJsAlert(WebView view, String message, final JsResult result) {
                new AlertDialog.Builder(view.getContext()).setTitle("알림").setMessage(message)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        }).setCancelable(false).create().show();
                return true;
            };

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                new AlertDialog.Builder(view.getContext()).setTitle("알림").setMessage(message)
                        .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        })
                        .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.cancel();
                            }
                        })
                        .setCancelable(false)
                        .create()
                        .show();
                return true;
            }
        });

        /* Web setting */
        final WebSettings settings = webView.getSettings();
        /* 자바스크립트 사용 가능 */
        settings.setJavaScriptEnabled(true);
        /* 캐시 삭제 */
        webView.clearCache(true);
        // Page script can call the annotated JsBridge methods as LanlalorApp.methodName(...).
        webView.addJavascriptInterface(new JsBridge(), "LanlalorApp");

        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);

        /* 모든 Content 로딩을 위한 설정. 주의 : 보안 이슈 있음. */
        try {
            // The method is looked up by reflection, so a device without it throws an exception
            // that is caught and printed, and setup still goes on to loadPage.
            WebSettings.class
                    .getMethod("setMixedContentMode", int.class)
                    .invoke(webView.getSettings(), 0); // MIXED_CONTENT_ALWAYS_ALLOW
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Must run after the fields above are filled, because the link-URL branch of loadPage
        // reads code and linkValue1–5.
        loadPage();
    }


    /**
     * Holds the login-by-source URL last built by loadPage; inside shouldOverrideUrlLoading the
     * parameter named url hides this field.
     */
    private String url = "";

    /**
     * Called once from setupWebView and again whenever the account-update event fires, so it
     * rebuilds the whole URL from the intent and the current user each time.
     */
    private void loadPage() {
        final TextView title = findViewById(R.id.title);;
        String newUrlAddress = "";
        OftentoUser oftentoUser = AccountRepository.getInstance().getOftentoUser(this, false);

        // Without a stored user nothing is loaded at all, in either branch, and the title stays
        // unchanged.
        if (oftentoUser == null) {
            return;
        }

        url = "https://www.shop.example/user/loginBySource";

        // The key is appended as it is returned, with no URL encoding.
        url += "?source=chavice&key=" + oftentoUser.getKey();

        String page = "";

        // For example, an intent from newIntentOrders with user key K gives
        // ".../user/loginBySource?source=chavice&key=K&page=orders". Any KEY_PAGE value other than
        // product or orders leaves out the page parameter and the title.
        if (getIntent().hasExtra("KEY_PAGE")) {
            page = getIntent().getStringExtra("KEY_PAGE");

            if (page.equalsIgnoreCase("product")) {
                String product_id = getIntent().getStringExtra("KEY_PRODUCT_ID");
                String product_title = getIntent().getStringExtra("KEY_PRODUCT_TITLE");

                title.setText(product_title);

                url += "&page=product&productId=" + product_id;

            } else if (page.equalsIgnoreCase("orders")) {
                title.setText(R.string.text_order_list);

                url += "&page=orders";
            }

            newUrlAddress = url;

        } else {
            if (code == null) {
                return;
            }
            // For example, code "abc", v1 "x" and the other values empty give
            // "/mobile/link?code=abc&v1=x&v2=&v3=&v4=&v5=" after the host. The values are appended
            // raw, so an ampersand inside one would split it into extra parameters.
            StringBuilder paramBuilder = new StringBuilder();
            paramBuilder.append("v1=").append(linkValue1);
            paramBuilder.append("&v2=").append(linkValue2);
            paramBuilder.append("&v3=").append(linkValue3);
            paramBuilder.append("&v4=").append(linkValue4);
            paramBuilder.append("&v5=").append(linkValue5);

            newUrlAddress = "http://www.shop.example";
            newUrlAddress += "/mobile/link?code=" + code + "&" + paramBuilder.toString();
        }

        // Both branches reach this call; only the early returns above skip loading.
        webView.loadUrl(newUrlAddress, createHeaders());
    }

    /**
     * Being an inner class, it can reach the activity's members. The WebView calls its annotated
     * methods from its own background thread, not the UI thread.
     */
    private class JsBridge {
        @JavascriptInterface
        public void getTelNumber() {

        }

        @JavascriptInterface
        public void getGPSData(String gpsX) {

        }

        @JavascriptInterface
        public void getAppVer() {

        }

        @JavascriptInterface
        public void login(String u_id, String u_pw){

        }

    }

    /**
     * Installed after setupWebView has already started the first load, so it handles the
     * navigations that follow.
     */
    private void setupWebViewClient() {
        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Flushes cookies to storage after every finished page so the login session
                // persists.
                CookieSyncManager.getInstance().sync();
                CookieManager.getInstance().setAcceptCookie(true);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                if (!isFinishing()) {

                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                // On a 408 status the user is fetched again with true as the second argument; the
                // return value is not used here.
                int status_code = errorResponse.getStatusCode();
                if (status_code == 408) {
                    AccountRepository.getInstance().getOftentoUser(OftentoWebViewActivity.this, true);
                }
            }

            // Prefixes are checked in order and the first match wins. Every branch returns true,
            // so the WebView never loads a URL on its own: special schemes become native actions,
            // and anything else is loaded explicitly at the end.
            @SuppressWarnings("deprecation")
            @Override
            @SuppressLint("IntentReset")
            public boolean shouldOverrideUrlLoading(WebView view, String url)  {
                String data = "url : " + url;

                // navon, navoff, alert, startloading and stoploading are consumed by returning
                // true, so the page neither navigates nor gets an error for them.
                if(url.startsWith("navon:")){
                    return true;
                } else if(url.startsWith("navoff:")){
                    return true;
                } else if(url.startsWith("tel:")){
                    Intent tel = new Intent("android.intent.action.DIAL", Uri.parse(url));
                    startActivity(tel);
                    return true;
                } else if(url.startsWith("sms:")){
                    Intent sms = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(sms);
                    return true;
                } else if(url.startsWith("smstext:")){
                    // For example, "smstext:123:Hello%20there" splits into
                    // ["smstext","123","Hello%20there"]; 123 becomes the address, and removing
                    // "smstext:123:" leaves "Hello%20there", which decodes to "Hello there".
                    // Taking the body by removal rather than split[2] keeps any colons in the
                    // message intact.
                    String[] split = url.split(":");

                    Intent smsTxt = new Intent(Intent.ACTION_VIEW);
                    smsTxt.setType("vnd.android-dir/mms-sms");

                    if(split.length > 1){
                        smsTxt.putExtra("address",split[1]);
                    }
                    // A bare "smstext:123" splits into only two parts, so the messaging app opens
                    // with an address and no body.
                    if(split.length > 2){
                        String sep = "smstext:" + split[1] + ":";
                        String content = url.replace(sep,"");

                        try {
                            String sms_body = URLDecoder.decode(content, "utf-8");
                            smsTxt.putExtra("sms_body", sms_body);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    startActivity(smsTxt);
                    return true;
                } else if(url.startsWith("mailto:")){
                    Intent ACTION_SENDTO = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                    startActivity(ACTION_SENDTO);
                    return true;
                } else if(url.startsWith("alert:")){
                    String seprator = "alert:";
                    url = url.replace(seprator, "");
                    return true;
                } else if(url.startsWith("startloading:")) {

                    return true;
                } else if(url.startsWith("stoploading:")) {

                    return true;
                } else if(url.startsWith("subpopup:"))  {

                    // For example, "subpopup:abc###1###2" splits into ["subpopup:abc","1","2"],
                    // giving code "abc", v1 "1", v2 "2" and empty v3–v5. The new instance has no
                    // KEY_PAGE, so its loadPage takes the link branch.
                    String seprator = "###";
                    String[] array = url.split(seprator);

                    String newUrl = "";
                    String v1Code = "";
                    String v2Code = "";
                    String v3Code = "";
                    String v4Code = "";
                    String v5Code = "";

                    if (array.length >= 1) {
                        newUrl = array[0];
                        newUrl = newUrl.replace("subpopup:", "");
                    }

                    if (array.length >= 2) {
                        v1Code = array[1];
                    }

                    if (array.length >= 3) {
                        v2Code = array[2];
                    }

                    if (array.length >= 4) {
                        v3Code = array[3];
                    }

                    if (array.length >= 5) {
                        v4Code = array[4];
                    }

                    if (array.length >= 6) {
                        v5Code = array[5];
                    }

                    Intent intent = new Intent(OftentoWebViewActivity.this, OftentoWebViewActivity.class);
                    intent.setAction("ACTION_NEW");
                    intent.putExtra("code", newUrl);
                    intent.putExtra("v1", v1Code);
                    intent.putExtra("v2", v2Code);
                    intent.putExtra("v3", v3Code);
                    intent.putExtra("v4", v4Code);
                    intent.putExtra("v5", v5Code);

                    // Request code 1000 identifies this child; it can send data back through the
                    // succ scheme.
                    startActivityForResult(intent, 1000);
                    return true;
                } else if(url.startsWith("succ:")) {
                    // The rest of the URL after "succ:" goes back as the "data" extra with
                    // RESULT_OK, and finish() delivers it to whoever started this activity, such
                    // as a parent that used subpopup.
                    String string = url.replace("succ:", "");

                    Intent intent = new Intent();
                    intent.putExtra("data", string);
                    setResult(RESULT_OK, intent);
                    finish();
                    return true;
                } else if(url.startsWith("close:")) {
                    finish();
                    return true;
                } else if(url.startsWith("reload:")) {
                    webView.reload();
                    return true;
                } else if(url.startsWith("back:")) {
                    // Goes through onBackPressed so the shop-link rule below applies here too.
                    onBackPressed();
                    return true;
                } else if(url.startsWith("market://")||url.startsWith("vnd:youtube")){
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    return true;
                } else if(url.startsWith("intent:")){
                    try {
                        // Component and selector are cleared, so the parsed intent resolves only
                        // by its package and action, never an explicit class. A null package makes
                        // requireNonNull throw, and that lands in the catch, which shows the
                        // not-installed toast.
                        Intent intent = Intent.parseUri(url, Intent.URI_ANDROID_APP_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);

                        // If the target package has a launcher entry, the parsed intent is started
                        // directly; otherwise the raw intent: URL is offered to any app that can
                        // view it.
                        if (getPackageManager().getLaunchIntentForPackage(Objects.requireNonNull(intent.getPackage())) != null) {
                            startActivity(intent);
                            return true;
                        }
                        Intent intents = new Intent(Intent.ACTION_VIEW);
                        intents = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intents);
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(OftentoWebViewActivity.this,
                                getResources().getString(R.string.toast_app_not_install),
                                Toast.LENGTH_SHORT).show();
                        return true;
                    }
                } else if (url.startsWith("http://maps.google.com")) {
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // Names the maps app's activity by explicit class name instead of letting the
                    // system pick a handler.
                    mapIntent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                    startActivity(mapIntent);
                    return true;
                } else if (url.startsWith("newbrowser://")) {
                    String replaceStr = "newbrowser://";
                    String replaceUrl = url.replace(replaceStr, "http://");
                    Intent newbrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(replaceUrl));
                    startActivity(newbrowser);
                    return true;
                } else if (url.startsWith("newhttp://")) {
                    String replaceStr = "newhttp://";
                    String replaceUrl = url.replace(replaceStr, "http://");
                    Intent newhttp = new Intent(Intent.ACTION_VIEW, Uri.parse(replaceUrl));
                    startActivity(newhttp);
                    return true;
                } else if (url.startsWith("newhttps://")) {
                    String replaceStr = "newhttps://";
                    String replaceUrl = url.replace(replaceStr, "https://");
                    Intent newhttp = new Intent(Intent.ACTION_VIEW, Uri.parse(replaceUrl));
                    startActivity(newhttp);
                    return true;
                }

                try {
                    URL url2 = new URL(url);
                    String path = url2.getPath();
                    path.equals("/user/logout");
                } catch (Exception e) {

                }

                // Ordinary URLs, including plain http and https, load in the same view with
                // createHeaders; true is returned because the load has already been issued.
                view.loadUrl(url, createHeaders());
                return true;
            }

        });
    }

    /**
     * When the screen was reached from a shop link, the flag is cleared and MainActivity is
     * brought forward with CLEAR_TOP and SINGLE_TOP, which removes the activities above it when it
     * is already in the task; otherwise the parent's back handling runs. Back does not step
     * through the WebView history.
     */
    @Override
    public void onBackPressed()  {
        if (ShopLinkManager.getInstance().isFromShopLink) {
            ShopLinkManager.getInstance().setShopLinkStatus(false);
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            return;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_oftento_web_view);

        webView = findViewById(R.id.activity_main_webview);

        // Remote WebView debugging is turned on only for debuggable builds; the guard is needed
        // because the method exists only from KitKat on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        // Registered under this class and the KEY_OFTENTO_USER_UPDATED event, so each account
        // update reruns loadPage with the current user.
        EventProvider.getInstance().register(OftentoWebViewActivity.class, "KEY_OFTENTO_USER_UPDATED", (name, obj) -> {
            loadPage();
        });

        // setupWebView must come first because it fills the fields and calls loadPage;
        // setupWebViewClient then installs the URL handler on the same view.
        setupWebView();
        setupWebViewClient();
    }

    /**
     * Follows the same shop-link rule as onBackPressed, but otherwise finishes directly instead of
     * using the parent's back handling.
     */
    @Override
    public void onHomeAsUpClicked(View view){
        if (ShopLinkManager.getInstance().isFromShopLink) {
            ShopLinkManager.getInstance().setShopLinkStatus(false);
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            return;
        } else {
            finish();
        }
    }
}
