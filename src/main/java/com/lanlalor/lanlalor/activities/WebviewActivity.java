/*
 * In-app browser screen that loads the URL and title passed as KEY_URL and KEY_TITLE extras.
 * onCreate configures the WebView settings, shows JavaScript alert and confirm calls as native
 * dialogs, and keeps followed links inside the same WebView. Each followed link shows a loading
 * view and dialog. onPageFinished then hides both through hideLoadingDelayed one second later. The
 * loadingView field is shared between the client callbacks and that delayed task.
 */
package com.lanlalor.lanlalor.activities;

import android.app.AlertDialog;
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

public class WebviewActivity extends BaseActivity {

    private WebView webView;
    /**
     * Overlay shown while a followed link loads; it starts GONE and is set INVISIBLE, not GONE,
     * when hidden.
     */
    private View loadingView;

    /**
     * Posts the hide one second after the call on a new Handler, so the loading dialog and overlay
     * stay up for another second after a page finishes.
     */
    private void hideLoadingDelayed() {
        Handler handler = new Handler();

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
        loadingView.setVisibility(View.GONE);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setSupportZoom(false);
        webSettings.setBlockNetworkImage(false);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setCacheMode(2);

        // Without KEY_URL nothing is loaded, and the title likewise keeps its layout text unless
        // KEY_TITLE is present.
        if (getIntent().hasExtra("KEY_URL")) {
            webView.loadUrl(getIntent().getStringExtra("KEY_URL"));
        }

        TextView tvTitle = findViewById(R.id.title);
        if (getIntent().hasExtra("KEY_TITLE")) {
            tvTitle.setText(getIntent().getStringExtra("KEY_TITLE"));
        }

        webView.setWebChromeClient(new WebChromeClient() {
            // Returning true tells the WebView that the app handles the alert. The dialog cannot
            // be cancelled, so the user must press OK, which confirms the JsResult and lets the
            // page's script continue.
            public boolean onJsAlert(WebView view, String message, final JsResult result) {
                new AlertDialog.Builder(view.getContext())
                        .setTitle("알림")
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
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
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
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
                loadingView.setVisibility(View.VISIBLE);
                LoadingDialog.show(WebviewActivity.this, R.layout.view_lanlalor_waiting_dialog);
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    public void onHomeAsUpClicked(View view) {
        finish();
    }
}
