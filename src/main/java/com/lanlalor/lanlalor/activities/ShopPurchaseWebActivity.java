/*
 * Hosts a payment web page in a WebView. onCreate enables script, images, cookies and no caching,
 * builds a JSON payment request, and hands it to PaymentWebViewClient before loading the bundled
 * payment page from app assets. When the activity is opened or reopened with a URI in the app's
 * payment scheme, loadSchemeRedirect pulls out an embedded http or https address and loads that
 * instead. A loading view is hidden one second after each page finishes.
 */
package com.lanlalor.lanlalor.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.widget.payment.PaymentWebViewClient;
import com.leo.commonlib.widget.LoadingDialog;

public class ShopPurchaseWebActivity extends BaseActivity
{
	private WebView webView;
	private View loadingView;

	private Handler handler = new Handler();

	/**
	 * Set in onCreate to the scheme resource plus "://", and used as the prefix that
	 * loadSchemeRedirect must match.
	 */
	private String uriScheme = "";

	/**
	 * Each finished page schedules its own one-second hide, which dismisses the shared
	 * LoadingDialog and hides loadingView.
	 */
	private void hideLoadingAfterDelay()
	{
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				LoadingDialog.dismiss();
				loadingView.setVisibility(View.INVISIBLE);
			}
		}, 1000);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_webview);

		uriScheme = getString(R.string.iamport_scheme) + "://";
		webView = findViewById(R.id.webview);
		loadingView = findViewById(R.id.v_loading);

		WebSettings settings = webView.getSettings();

		settings.setJavaScriptEnabled(true);
		settings.setSupportMultipleWindows(false);
		settings.setSupportZoom(false);
		settings.setBlockNetworkImage(false);
		settings.setLoadsImagesAutomatically(true);
		settings.setUseWideViewPort(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		// Mixed-content and third-party cookie settings are applied only on API 21 and above;
		// older devices keep the defaults.
		if (Build.VERSION.SDK_INT >= 21)
		{
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			cookieManager.setAcceptThirdPartyCookies(webView, true);
		}

		purchaseData = buildPaymentJson();
		// The client and page are set up only when the payment JSON is non-empty; otherwise the
		// WebView stays blank.
		if (!TextUtils.isEmpty(purchaseData))
		{
			webView.setWebViewClient(new PaymentWebViewClient(this, webView, purchaseData)
			{
				@Override
				public void onPageFinished(WebView view, String url)
				{
					// The delayed hide is scheduled before the superclass handling runs.
					hideLoadingAfterDelay();
					super.onPageFinished(view, url);
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url)
				{
					return super.shouldOverrideUrlLoading(view, url);
				}
			});

			((TextView)findViewById(R.id.title)).setText(getIntent().getStringExtra("KEY_TITLE"));
			Uri data = getIntent().getData();
			// Without intent data the bundled asset page is loaded; with data, the URI is handled
			// as a scheme redirect.
			if (data == null)
			{
				webView.loadUrl("file:///android_asset/www/IAMPortPay.html");
			}
			else
			{
				loadSchemeRedirect(data);
			}
		}
	}

	private void loadSchemeRedirect(Uri data)
	{
		String schemeUrl = data.toString();
		// Three more characters after the prefix are dropped before the address. For example, with
		// a six-character prefix the remainder starts at index 9, and the length check keeps it
		// non-empty.
		if (schemeUrl.startsWith(uriScheme) && schemeUrl.length() > uriScheme.length() + 3)
		{
			String id = schemeUrl.substring(uriScheme.length() + 3);
			String scheme = Uri.parse(id).getScheme();
			// Only an http or https remainder is loaded; anything else is ignored and the current
			// page stays.
			if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
			{
				webView.loadUrl(id);
			}
		}
	}

	@Override
	public void onHomeAsUpClicked(View view)
	{
		finish();
	}

	/**
	 * Holds the JSON from buildPaymentJson and is passed to PaymentWebViewClient.
	 */
	private String purchaseData;

	// fixed test payment parameters passed to the payment page
	private String buildPaymentJson()
	{
		String postcode = "123-456";
		String address = "서울특별시 강남구 삼성동";
		String buyerName = "구매자";
		String paymentName = "결제테스트";
		String amount = "100";

		// Each field, amount included, is appended as a quoted string, with a comma after every
		// pair except the last.
		String output = "{";

		output += "\"buyer_postcode\" : \""+postcode+"\",";
		output += "\"buyer_addr\" : \""+address+"\",";
		output += "\"buyer_name\" : \""+buyerName+"\",";
		output += "\"merchant_uid\" : \"merchant_1564545167360\",";
		output += "\"app_scheme\" : \""+getString(R.string.iamport_scheme)+"\",";
		output += "\"name\" : \""+paymentName+"\",";
		output += "\"amount\" : \""+amount+"\",";
		output += "\"pg\" : \"danal_tpay\",";
		output += "\"buyer_email\" : \"iamport@siot.do\",";
		output += "\"m_redirect_url\" : \"http:\\/\\/www.shop.example\",";
		output += "\"pay_method\" : \"card\",";
		output += "\"buyer_tel\" : \"010-1234-5678\"";

		output += "}";

		return output;
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		// A new intent changes the page only when it carries data, and it goes through the same
		// prefix check as the launch intent.
		Uri data = intent.getData();
		if (data != null)
		{
			loadSchemeRedirect(data);
		}
	}

}
