/*
 * Shows a web page inside the app, with the URL and toolbar title taken from optional intent
 * extras. Links followed in the page stay in the same WebView. Each such navigation shows a
 * loading overlay and dialog that are removed one second after the page finishes. JavaScript alert
 * and confirm calls become native dialogs whose buttons complete the pending JsResult, and caching
 * is off so every load goes to the network.
 */
package com.lanlalor.lanlalor.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lanlalor.lanlalor.R;
import com.leo.commonlib.widget.LoadingDialog;

public class InquiryWebActivity extends BaseActivity {

    private WebView webView;
    private View loadingView;

    /**
     * The Handler is bound to the calling thread's looper; onPageFinished runs on the UI thread,
     * so the delayed hide touches views on that thread.
     */
    private void hideLoadingDelayed() {
        Handler handler = new Handler();
        // The 1000 ms delay keeps the overlay up briefly after the page reports it has finished.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LoadingDialog.dismiss();
                loadingView.setVisibility(View.INVISIBLE);
            }
        }, 1000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.layout_webview);
        webView = findViewById(R.id.webview);
        loadingView = findViewById(R.id.v_loading);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true); // 자바 스크립트 사용여부.
        webSettings.setSupportMultipleWindows(false); // 새창 띄우기 허용여부

        webSettings.setSupportZoom(false); // 확대/축소 허용 여부.
        webSettings.setBlockNetworkImage(false); // Network와 연결되어있는 Image를 나타내야하는지?

        webSettings.setLoadsImagesAutomatically(true); // html 안에 있는 이미지를 표시하는 여부.

        webSettings.setUseWideViewPort(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 캐시 유/무설정.

        // 웹뷰 클라이언트
        webView.setWebChromeClient(new WebChromeClient() {
            // Returning true makes the page wait until result.confirm is called from the OK
            // button; the dialog cannot be cancelled, so that button is the only way out.
            public boolean onJsAlert(WebView view, String message, final JsResult result) {
                new AlertDialog.Builder(view.getContext())
                        .setTitle("알림")
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.confirm();
                                    }
                                })
                        .setCancelable(false)
                        .create()
                        .show();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view,
                                       String url,
                                       String message,
                                       final JsResult result) {
                // The two buttons map to confirm and cancel, which the page sees as confirm()
                // returning true or false; cancellation is disabled so one of them must be
                // pressed.
                new AlertDialog.Builder(view.getContext())
                        .setTitle("알림")
                        .setMessage(message)
                        .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        })
                        .setNegativeButton("취소", new DialogInterface.OnClickListener() {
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

        // Captured for the anonymous WebViewClient, where this would refer to the client rather
        // than the activity.
        Context activity = this;
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideLoadingDelayed();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Shows the loading state, then loads the new URL in this WebView; returning true
                // keeps the system from handing the URL to another app.
                loadingView.setVisibility(View.VISIBLE);
                LoadingDialog.show(activity, R.layout.view_lanlalor_waiting_dialog);
                view.loadUrl(url);
                return true;
            }
        });

        // Without a URL extra nothing is loaded.
        if (getIntent().hasExtra("KEY_URL")) {
            webView.loadUrl(getIntent().getStringExtra("KEY_URL"));
        }

        TextView title = findViewById(R.id.title);
        if (getIntent().hasExtra("KEY_TITLE")) {
            title.setText(getIntent().getStringExtra("KEY_TITLE"));
        }
    }

    @Override
    public void onHomeAsUpClicked(View v) {
        // Home-up closes the page at once, with no confirm step.
        finish();
    }
}
