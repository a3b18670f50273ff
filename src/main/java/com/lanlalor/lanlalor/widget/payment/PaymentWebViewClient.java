/*
 * Drives a payment page inside a WebView. It keeps http, https and javascript URLs in the WebView
 * and hands every other URL to an external app via intent parsing. When no app can handle the URL,
 * it falls back to an app-store listing. The constructor registers a JavaScript bridge named
 * "chaviceapp". When page script calls its initIMP, the bridge first runs IMP.init with the store
 * identifier, and only after that completes does it call requestIAMPortPay with the stored
 * payParams.
 */
package com.lanlalor.lanlalor.widget.payment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanlalor.lanlalor.R;

import java.net.URISyntaxException;

public class PaymentWebViewClient extends WebViewClient {
    private WebView webView;
    private String payParams;
    private Activity activity;

    /**
     * Created on the constructing thread, which therefore needs a Looper. Bridge methods run on
     * the WebView's JavaScript thread, so evaluateJavascript is posted back here.
     */
    private final Handler handler = new Handler();

    @SuppressLint("JavascriptInterface")
    public PaymentWebViewClient(Activity activity, WebView webView, String payParams) {
        this.webView = webView;
        this.activity = activity;
        this.payParams = payParams;

        // A registered interface becomes visible to pages loaded after this call, so the payment
        // page must be loaded after the client is constructed.
        this.webView.addJavascriptInterface(new IamportBridge(), "chaviceapp");
    }

    /**
     * Returns true only when it launched a store listing for one of the two payment schemes,
     * matched case-insensitively. A null or any other scheme returns false.
     */
    protected boolean openStoreForScheme(String scheme) {

        if ("ispmobile".equalsIgnoreCase(scheme)) {
            //ISP 앱 스토어 열기
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=kvp.jjy.MispAndroid320")));
            return true;
        } else if ("kftc-bankpay".equalsIgnoreCase(scheme)) {
            //계좌이체 앱 스토어 열기
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.kftc.bankpay.android")));
            return true;
        }
        return false;
    }


    @Override
    public void onPageFinished(WebView view, final String url) {
        super.onPageFinished(view, url);

    }


    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        // Returning false lets the WebView load these URLs itself.
        if (url.startsWith("http://")
                || url.startsWith("https://")
                || url.startsWith("javascript:")) {
            return false;
        }

        Intent intent = null;

        //기타 앱 링크 URL 파싱
        try {
            // The parsed intent is used only for its data URI, which is re-wrapped in a plain
            // ACTION_VIEW intent. The original intent's package and extras are not carried over.
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);

            Uri uri = Uri.parse(intent.getDataString());

            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            return true;
        } catch (URISyntaxException ex) {
            //URI 문법 오류가 난 경우
            return false;
        } catch (ActivityNotFoundException e) {
            //매치되는 앱이 없는 경우
            if (intent == null) {
                return false;
            }

            //간편 결제인 경우 해당 결제 앱의 스토어 페이지로 이동 (ISP 등등)
            if (openStoreForScheme(intent.getScheme())) {
                // The payment-scheme store pages are tried before the package fallback.
                return true;
            }

            //일반 앱인 경우 패키지명이 있으면 마켓의 해당 앱 페이지로 이동
            String packageName = intent.getPackage();
            if (packageName != null) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                return true;
            }
            return false;
        }
    }

    private class IamportBridge {
        @JavascriptInterface
        public void initIMP() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // evaluateJavascript needs KitKat or later; below that, initIMP does nothing.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        webView.evaluateJavascript(
                                "IMP.init('" + activity.getString(R.string.iamport_store_identifier) + "');",
                                new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String s) {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                            // Runs inside IMP.init's completion callback, so the
                                            // payment request always follows initialization.
                                            // payParams is inserted verbatim as a single-quoted
                                            // JavaScript string argument.
                                            webView.evaluateJavascript("requestIAMPortPay('" + payParams + "');", null);
                                        }
                                    }
                                }
                        );
                    }
                }
            });


        }
    }
}
