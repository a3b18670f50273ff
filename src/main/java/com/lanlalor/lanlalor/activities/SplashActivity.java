/*
 * Startup screen that waits 500 ms after showing its layout, then fetches the app configuration
 * and decides where the user goes next. checkVersionAndProceed drives the flow. A missing or empty
 * minimum version makes it reschedule itself on the logo view. An outdated app is sent to the
 * market. A logged-out user has all data reset and is sent to login, and a logged-in user goes
 * through routeToNextScreen. routeToNextScreen picks its target from a VIEW intent's URI query or
 * from the launch extras and falls back to MainActivity, using isDlinkUri to match app deep links.
 * The splash finishes itself after starting the login or routed screen, or once the market alert's
 * button is pressed.
 */
package com.lanlalor.lanlalor.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.apis.ApiService;
import com.lanlalor.lanlalor.model.AppDataStore;
import com.lanlalor.lanlalor.model.Configuration;
import com.lanlalor.lanlalor.request.LoggingRequest;
import com.lanlalor.lanlalor.request.RequestHelper;
import com.lanlalor.lanlalor.shop.AccountRepository;
import com.lanlalor.lanlalor.shop.ShopLinkManager;
import com.lanlalor.lanlalor.util.AppHelper;
import com.lanlalor.lanlalor.util2.MarketUtils;

import java.util.List;

public class SplashActivity extends BaseActivity {

    /**
     * True only when both the URI scheme and host equal the deep-link string resources;
     * routeToNextScreen calls it only after confirming the scheme is non-null.
     */
    private boolean isDlinkUri(Uri uri) {
        String scheme = uri.getScheme();
        String host = uri.getHost();

        return scheme.equals(getString(R.string.dlink_scheme)) && host.equals(getString(R.string.dlink_host));
    }

    private void checkVersionAndProceed() {
        // The work in call produces the minimum supported version, and onSuccess branches on it,
        // so every outcome of startup is decided in that callback.
        RequestHelper.request(new LoggingRequest<String>() {
            @Override
            public String call() {
                // Any exception while fetching or storing the configuration returns null.
                // onSuccess then schedules another attempt after the same delay.
                try {
                    List<Configuration> configurationList = ApiService.getAppConfiguration();
                    AppDataStore.getInstance().makeAppConfiguration(configurationList);
                    return AppDataStore.getInstance().getAppConfiguration().getMinVersion();
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            public void onSuccess(String minVersion) {
                // Null from the caught exception and an empty string both mean there is no usable
                // configuration, and both fall to the retry branch below.
                if (!TextUtils.isEmpty(minVersion)) {
                    // For an outdated app, the alert's button opens the store listing for this
                    // package and only then finishes the splash.
                    if (AppHelper.needToUpdate(minVersion)) {
                        showAlert(getString(R.string.error_message_for_go_to_market), false, (DialogInterface.OnClickListener) (dialog, which) -> {
                            startActivity(MarketUtils.getMarketIntent(SplashActivity.this.getPackageName()));
                            finish();
                        });
                    } else {
                        // Logged-out users get all stored data cleared before the login screen
                        // starts. finish runs in both branches, so the splash is not left on the
                        // back stack.
                        if (!AccountRepository.getInstance().isLogin()) {
                            AppHelper.resetAllData();
                            startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                        } else {
                            routeToNextScreen();
                        }
                        finish();
                    }
                } else {
                    // No configuration was loaded, so try again after the same delay.
                    findViewById(R.id.logo).postDelayed(SplashActivity.this::checkVersionAndProceed, 500);
                }
            }
        });
    }

    /**
     * Starts with MainActivity as the target and replaces it only when a recognised link or launch
     * extra is found; an unknown type leaves the default. For example, a VIEW intent whose URI
     * matches the deep-link scheme and host and carries type=inquiry opens InquiryDetailActivity
     * with that URI instead.
     */
    private void routeToNextScreen() {
        Intent intent = new Intent(this, MainActivity.class);

        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            Uri url = getIntent().getData();
            app.log.Logger.d("uri = %s", url);
            String scheme = url.getScheme();

            // kakao link or app deep link
            if (scheme != null && (scheme.equals(getString(R.string.kakao_scheme)) || isDlinkUri(url))) {
                String type = url.getQueryParameter("type");

                if (type != null && type.equals("problem")) {
                    intent = ProblemDetailActivity.newIntent(this, url);

                } else if (type != null && type.equals("inquiry")) {
                    intent = InquiryDetailActivity.newIntent(this, url);

                } else if (type != null && type.equals("repair_item")) {
                    intent = RepairItemsActivity.newIntent(this, url);

                } else if (type != null && type.equals("post")) {
                    // Post links set the post-link flag before opening the post detail; the extras
                    // path below does the same.
                    ShopLinkManager.getInstance().setPostLinkStatus(true);
                    intent = PostDetailActivity.newIntent(this, url);
                }
            }
        } else {
            if (getIntent().getExtras() != null) {
                Bundle data = getIntent().getExtras();

                if (data.getString("type") != null) {
                    String type = data.getString("type");

                    if (type != null && type.equals("shop")) {

                        // Shop extras are honoured only when getOftentoUser returns a user;
                        // otherwise the type is ignored and MainActivity opens.
                        if (AccountRepository.getInstance().getOftentoUser(this, false) != null) {

                            String service = data.getString("service");

                            // Without a service value the method returns before startActivity, so
                            // no screen is started, yet the caller still finishes the splash.
                            if (service == null) {
                                return;
                            }
                            ShopLinkManager.getInstance().setShopLinkStatus(true);
                            // Service matching ignores case. A service other than product or
                            // orders still sets the shop-link flag but leaves MainActivity as the
                            // target.
                            if (service.equalsIgnoreCase("product")) {
                                intent = OftentoWebViewActivity.newIntent(this, data.getString("id"), data.getString("message"));
                            } else if (service.equalsIgnoreCase("orders")) {
                                intent = OftentoWebViewActivity.newIntentOrders(this);
                            }
                        }
                    } else if (type != null && type.equals("post")) {
                        ShopLinkManager.getInstance().setPostLinkStatus(true);
                        intent = PostDetailActivity.newIntent(this, data.getString("id"));
                    }
                }
            } else {
                // A plain launch with no extras clears the post-link flag.
                ShopLinkManager.getInstance().setPostLinkStatus(false);
            }
        }

        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_splash);

        // The first configuration check is delayed 500 ms through the logo view, the same delay
        // used for each retry.
        findViewById(R.id.logo).postDelayed(this::checkVersionAndProceed, 500);
    }
}
