/*
 * Runs the app's main screen: a five-page pager driven by a bottom navigation bar, a floating
 * action menu whose buttons depend on the current page, and a custom action bar with a car picker
 * and a notification badge. setupViews builds the pages, the menu and the bar, and wires page
 * changes. Each page change then resets the navigation icons, shows or hides the action menu,
 * rebuilds the action bar and logs an analytics event. Events from EventProvider refresh the bar
 * and the badge, recheck terms agreement, or switch pages. Nearby fuel info is a chain: a location
 * permission check, then a location search that uses a cached fix, a provider update or a 10
 * second timeout, whichever settles first, then a coordinate conversion and a new activity.
 */
package com.lanlalor.lanlalor.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;

import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.adapter.CarNumberSpinnerAdapter;
import com.lanlalor.lanlalor.adapter.TabPagerAdapter;
import com.lanlalor.lanlalor.analytics.AnalyticsLogger;
import com.lanlalor.lanlalor.apis.ApiService;
import com.lanlalor.lanlalor.apis.ErrorResponse;
import com.lanlalor.lanlalor.endpoint.AppConstants;
import com.lanlalor.lanlalor.interfaces.ApiCallback;
import com.lanlalor.lanlalor.fragments.HomeFragment;
import com.lanlalor.lanlalor.fragments.MoreFragment;
import com.lanlalor.lanlalor.fragments.PostMainFragment;
import com.lanlalor.lanlalor.fragments.ReceiptFragment;
import com.lanlalor.lanlalor.fragments.ShopFragment;
import com.lanlalor.lanlalor.model.BadgeCount;
import com.lanlalor.lanlalor.model.Car;
import com.lanlalor.lanlalor.model.UserPreferences;
import com.lanlalor.lanlalor.model.Post;
import com.lanlalor.lanlalor.model.Region;
import com.lanlalor.lanlalor.model.Session;
import com.lanlalor.lanlalor.model.User;
import com.lanlalor.lanlalor.request.LoggingRequest;
import com.lanlalor.lanlalor.request.RequestHelper;
import com.lanlalor.lanlalor.shop.AccountRepository;
import com.lanlalor.lanlalor.util.PhotoPicker;
import com.lanlalor.lanlalor.util2.FileUtils;
import com.lanlalor.lanlalor.utils.permission.PermissionHelper;
import com.lanlalor.lanlalor.utils.permission.PermissionListener;
import com.lanlalor.lanlalor.widget.SwipeDisableViewPager;
import com.lanlalor.lanlalor.widget.WrapContentViewPager;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.leo.commonlib.controller.EventProvider;
import com.leo.commonlib.network.response.ResponseBody;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Also serves as the PhotoPicker callback, where onConverted turns a picked Uri into a resized
 * File and onComplete opens the receipt view, and as the bottom navigation listener.
 */
public class MainActivity extends BaseActivity implements PhotoPicker.PhotoCallback<File>, BottomNavigationView.OnNavigationItemSelectedListener {
    private BottomNavigationView bottomNavigationView;
    private SwipeDisableViewPager viewPager;
    /**
     * onFabClicked resets this to None on every tap, and only the three receipt buttons leave it
     * set. onComplete opens the receipt screen only while it is not None.
     */
    private PhotoPicker.ImageSource pendingSourceType = PhotoPicker.ImageSource.None;
    private TabPagerAdapter pagerAdapter;
    private FloatingActionMenu fabMenu;

    /**
     * Millisecond time of the last back press that showed the exit toast. It starts at 0, so the
     * first press always falls outside the 2000 ms window.
     */
    private long lastBackPressTime;
    /**
     * Replaced each time updateActionBar inflates a new custom view. The old view's text is
     * carried over first.
     */
    private TextView alertCountView;
    private ImageView pointIcon, searchIcon, settingIcon;

    private LocationManager locationManager;
    /**
     * Both listeners are created once by startLocationSearch and reused across searches. They are
     * removed on the first accepted fix and in onStop.
     */
    private LocationUpdateListener gpsListener;
    private LocationUpdateListener networkListener;

    /**
     * Cleared at the start of each search and set by whichever path accepts a fix first, the
     * cached fix or a listener. Listeners and the timeout check it so a result is handled once.
     */
    private boolean locationFound = false;

    /**
     * Kept so that selecting the shop tab can call render on it.
     */
    private ShopFragment shopFragment;
    private MoreFragment moreFragment;

    /**
     * call() fetches the badge count. onSuccess writes it into the badge text, whose textChanges
     * subscription then shows or hides the badge, and tells other listeners the summary changed.
     * Failures are only printed.
     */
    private void loadNotificationSummary() {
        RequestHelper.request(new LoggingRequest<BadgeCount>() {
            @Override
            public BadgeCount call() throws ResponseBody.ResponseBodyException {
                BadgeCount result = ApiService.getNotificationSummary();
                return result;
            }

            @Override
            public void onSuccess(BadgeCount data) {
                // alertCountView must already exist here. setupViews calls updateActionBar before
                // this method for that reason.
                alertCountView.setText(String.valueOf(data.getBadgeCount()));
                EventProvider.getInstance().notify("KEY_NOTIFICATION_SUMMARY_UPDATED");
            }

            @Override
            public void onFailure(ErrorResponse errorResponse) {
                errorResponse.printStackTrace();
            }
        });
    }

    /**
     * Puts every item back to its outline icon, so that the updateNavigationIcon call that follows
     * leaves only the new tab filled. Indices 0 to 4 are read directly, so the menu must have at
     * least five items.
     */
    private void resetBottomNavigationIcons() {
        BottomNavigationView navigation = findViewById(R.id.bottom_navigation_view);

        MenuItem menu1 = navigation.getMenu().getItem(0);
        MenuItem menu2 = navigation.getMenu().getItem(1);
        MenuItem menu3 = navigation.getMenu().getItem(2);
        MenuItem menu4 = navigation.getMenu().getItem(3);
        MenuItem menu5 = navigation.getMenu().getItem(4);

        menu1.setIcon(R.drawable.ic_svg_new_home_outline);
        menu2.setIcon(R.drawable.ic_svg_new_chart_outline);
        menu3.setIcon(R.drawable.ic_svg_shop_outline);
        menu4.setIcon(R.drawable.ic_svg_new_post_outline);
        menu5.setIcon(R.drawable.ic_svg_more_outline);

        for (int i = 0; i < navigation.getChildCount(); i++) {
            navigation.getMenu().getItem(i).setChecked(false);
        }
    }

    /**
     * The page index is also used as the menu index. For example, page 2 checks menu item 2 and
     * gives it the filled shop icon. Positions outside 0 to 4 set no icon.
     */
    private void updateNavigationIcon(int position) {
        MenuItem item = bottomNavigationView.getMenu().getItem(position);
        item.setChecked(true);

        switch (position) {
            case 0:
                item.setIcon(R.drawable.ic_svg_new_home);
                break;

            case 1:
                item.setIcon(R.drawable.ic_svg_new_chart);
                break;

            case 2:
                item.setIcon(R.drawable.ic_svg_shop);
                break;

            case 3:
                item.setIcon(R.drawable.ic_svg_new_post);
                break;

            case 4:
                item.setIcon(R.drawable.ic_svg_more);
                break;
        }
    }

    /**
     * Returns true only when a logged-in user has at least one car. It must run after
     * setCustomView has inflated the car info layout, because it looks up the title and the
     * spinner in it. updateActionBar uses the result to choose between the logo and the middle car
     * area.
     */
    private boolean setupCarSpinner(){
        final User user = AccountRepository.getInstance().getUser();
        if (user != null) {

            TextView titleCarInfo = findViewById(R.id.tv_title_car_info);
            Spinner carNumberSpinner = findViewById(R.id.select_car);

            if (user.getCars().size() != 0) {
                titleCarInfo.setVisibility(View.GONE);
                carNumberSpinner.setVisibility(View.VISIBLE);

                List<String> carList = new ArrayList<>();

                // startIndex tracks each car's position in the list. For cars A, B and C where B's
                // id equals the main car id, selectedIndex ends at 1. If no id matches, it stays
                // null and the spinner keeps its default selection.
                int startIndex = 0;
                Integer selectedIndex = null;
                for (Car car : user.getCars()) {
                    carList.add(car.getNumber());

                    if (TextUtils.equals(car.getId(), user.getMainCarId())) {
                        selectedIndex = startIndex;
                    }

                    startIndex++;
                }

                CarNumberSpinnerAdapter adapter = new CarNumberSpinnerAdapter(this, R.layout.spinner_car_dropdown, carList);
                carNumberSpinner.setAdapter(adapter);

                if (selectedIndex != null) {
                    carNumberSpinner.setSelection(selectedIndex);
                }

                carNumberSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                        // The car pager moves only for positions below the user's maximum car
                        // count. For example, with a maximum of 2, picking position 2 changes
                        // nothing. The pager is looked up on each selection and may be absent,
                        // hence the null check.
                        if (user.getMaxCarCount() > position) {
                            final WrapContentViewPager pager = findViewById(R.id.car_view_pager);

                            if (pager != null) {
                                pager.setCurrentItem(position);
                            }
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

                return true;
            } else {
                titleCarInfo.setVisibility(View.VISIBLE);
                carNumberSpinner.setVisibility(View.GONE);
                return false;
            }
        }

        return false;
    }

    /**
     * Any exception, such as a null session or a null car, ends the method silently. Keys set
     * before the failure stay set. For example, a user without a car still gets the session key.
     */
    private void setCrashlyticsKeys() {
        // Add some custom data to crash reports.
        try {
            Session session = AccountRepository.getInstance().getSession();
            User user = AccountRepository.getInstance().getUser();
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().setCustomKey("session", session.getToken());

            if (user != null) {
                Car car = AccountRepository.getInstance().getMyCar();
                com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().setCustomKey("car_number", car.getNumber());
                com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().setCustomKey("car_id", car.getId());
                com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().setCustomKey("user_id", user.getId());
            }
        } catch (Exception e) {}
    }

    /**
     * The order matters here. fabMenu is assigned before the pages because PostMainFragment
     * receives it and setFabVisibility uses it. bottomNavigationView is assigned before
     * updateNavigationIcon(0). The pager exists before updateActionBar reads its current item.
     */
    private void setupViews() {
        setCrashlyticsKeys();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        int padding = 0;
        toolbar.setContentInsetsAbsolute(padding, padding);

        fabMenu = findViewById(R.id.fab_btn_menu);
        fabMenu.setClosedOnTouchOutside(true);
        // Hides all seven sub-buttons, then shows the set that belongs to the current page: three
        // receipt buttons on page 1, four post buttons on page 3. Any other page returns before
        // toggle, so the menu does not open there.
        fabMenu.setOnMenuButtonClickListener(view -> {
            int position = viewPager.getCurrentItem();
            findViewById(R.id.fab_camera).setVisibility(View.GONE);
            findViewById(R.id.fab_library).setVisibility(View.GONE);
            findViewById(R.id.fab_write_receipt).setVisibility(View.GONE);

            findViewById(R.id.fab_write_free_post).setVisibility(View.GONE);
            findViewById(R.id.fab_write_inquiry_post).setVisibility(View.GONE);
            findViewById(R.id.fab_write_sale_post).setVisibility(View.GONE);
            findViewById(R.id.fab_write_cast_post).setVisibility(View.GONE);

            switch (position) {
                case 1: {
                    findViewById(R.id.fab_camera).setVisibility(View.VISIBLE);
                    findViewById(R.id.fab_library).setVisibility(View.VISIBLE);
                    findViewById(R.id.fab_write_receipt).setVisibility(View.VISIBLE);
                }
                break;

                case 3: {
                    findViewById(R.id.fab_write_free_post).setVisibility(View.VISIBLE);
                    findViewById(R.id.fab_write_inquiry_post).setVisibility(View.VISIBLE);
                    findViewById(R.id.fab_write_sale_post).setVisibility(View.VISIBLE);

                    findViewById(R.id.fab_write_cast_post).setVisibility(View.VISIBLE);
                }
                break;

                default:
                    return;
            }

            fabMenu.toggle(true);
        });


        viewPager = findViewById(R.id.viewpager);
        viewPager.setPagingEnabled(false);

        if (viewPager != null) {
            pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
            // The order of addFragment fixes the page indices used across the class: 0 home, 1
            // receipt, 2 shop, 3 posts, 4 more. The switches in onPageSelected,
            // onNavigationItemSelected, the action menu and the event handlers all depend on it.
            pagerAdapter.addFragment(new HomeFragment(), getString(R.string.tab_title_home));
            pagerAdapter.addFragment(new ReceiptFragment(), getString(R.string.tab_title_receipt));
            shopFragment = new ShopFragment();
            pagerAdapter.addFragment(shopFragment, getString(R.string.tab_title_shop));

            PostMainFragment postMainFragment = new PostMainFragment();
            // The posts page gets the same action menu instance that this activity shows and
            // hides.
            postMainFragment.setFab(fabMenu);
            pagerAdapter.addFragment(postMainFragment, getString(R.string.text_post));

            moreFragment = new MoreFragment();
            pagerAdapter.addFragment(moreFragment, getString(R.string.tab_title_more));
            viewPager.setAdapter(pagerAdapter);
            // With a limit of 3, pages up to three positions away from the current one stay
            // created. From home, that is pages 1 to 3.
            viewPager.setOffscreenPageLimit(3);
            viewPager.setCurrentItem(0);

            // The page listener is added only below, and the pager already sits on page 0. The
            // home page state is therefore applied by hand here: menu hidden, icon set, home tab
            // checked.
            setFabVisibility(false);
            updateFabIcon(0);

            bottomNavigationView = findViewById(R.id.bottom_navigation_view);
            bottomNavigationView.setOnNavigationItemSelectedListener(this);
            updateNavigationIcon(0);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Each page change runs the same sequence: navigation icons, action bar, menu
                    // visibility and icon, analytics event, stored tab index, then a video pause
                    // notice.
                    resetBottomNavigationIcons();
                    updateNavigationIcon(position);
                    String type = null;
                    switch (position) {
                        case 0: {
                            type = "home_open";
                        }
                        break;

                        case 1: {
                            type = "receipt_open";
                        }
                        break;

                        case 2: {
                            type = "shop_open";
                        }
                        break;

                        case 3: {
                            type = "posts_open";
                        }
                        break;

                        case 4: {
                            type = "more_open";
                        }
                        break;
                    }

                    updateActionBar();
                    // The menu shows only on pages 1 and 3. On page 1 it is hidden again when
                    // there is no main car. For example, with position 1 and getMyCar() null, it
                    // is first shown and then hidden.
                    setFabVisibility(position != 0 && position != 2 && position != 4);

                    if(AccountRepository.getInstance().getMyCar() == null && position == 1) {
                        setFabVisibility(false);
                    }

                    updateFabIcon(position);

                    // type stays null for any position outside 0 to 4, so no analytics event is
                    // logged then.
                    if (!TextUtils.isEmpty(type)) {
                        AnalyticsLogger.clickEvent(type);
                    }

                    // Saves the tab index and notifies listeners to pause video whenever the page
                    // changes.
                    UserPreferences.getInstance().setSelectedTabIndex(position);
                    com.leo.commonlib.controller.EventProvider.getInstance().notify("KEY_NEED_VIDEO_PAUSE");
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
        }

        // The action bar is built before loadNotificationSummary, so alertCountView exists by the
        // time onSuccess writes the count.
        updateActionBar();
        loadNotificationSummary();
    }

    private void setFabVisibility(boolean isShow){
        // Guards against calls made before setupViews has assigned the menu.
        if(fabMenu == null){
            return;
        }
        if(isShow) {
            fabMenu.showMenu(false);
        } else {
            fabMenu.hideMenu(false);
        }
    }

    /**
     * Shows a waiting dialog and registers both providers for updates at 10 second minimum
     * intervals with no minimum distance. It then checks the cached fixes and schedules a 10
     * second timeout. A SecurityException, thrown when location permission is missing, is caught
     * and printed.
     */
    private void startLocationSearch() {
        locationFound = false;
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        if (gpsListener == null) {
            gpsListener = new LocationUpdateListener();
        }

        if (networkListener == null) {
            networkListener = new LocationUpdateListener();
        }

        try {
            com.leo.commonlib.widget.LoadingDialog.show(this, R.layout.view_lanlalor_waiting_dialog);

            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10 * 1000, 0, gpsListener);
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10 * 1000, 0, networkListener);

            Location gpsLoc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            Location networkLoc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            Location finalLoc = null;
            // Traced with numbers: a GPS fix at 1,000,000 ms and a network fix at 1,400,000 ms
            // differ by 400,000, which is more than 300,000, so the network fix is chosen. At
            // 1,200,000 the difference is 200,000, so GPS is kept. A network fix that is not newer
            // never wins.
            if ((gpsLoc != null) && (networkLoc != null)) {
                // Prefer the network fix only when it is more than five minutes newer.
                if (gpsLoc.getTime() < networkLoc.getTime()) {
                    if (networkLoc.getTime()-gpsLoc.getTime() > 5 * 60 * 1000) {
                        finalLoc = networkLoc;
                    } else {
                        finalLoc = gpsLoc;
                    }
                } else {
                    finalLoc = gpsLoc;
                }
            } else {
                if (gpsLoc != null) {
                    finalLoc = gpsLoc;
                } else if (networkLoc != null) {
                    finalLoc = networkLoc;
                }
            }

            if (finalLoc != null) {
                // Returns if a listener has already accepted a fix. This return also skips
                // scheduling the timeout.
                if (locationFound) {
                    return;
                }

                // Use the cached fix only if it is recent enough.
                long timeDiff = System.currentTimeMillis() - finalLoc.getTime();
                // The limit is 6,000,000 ms, that is 100 minutes. A fix 30 minutes old (1,800,000
                // ms) is used at once. An older one is ignored, and the method waits for the
                // listeners or the timeout.
                if (timeDiff < (100 * 60 * 1000)) {
                    Double dLatitude = finalLoc.getLatitude();
                    Double dLongitude = finalLoc.getLongitude();

                    com.leo.commonlib.widget.LoadingDialog.dismiss();
                    // Both listeners are removed and the flag is set before showing results. Later
                    // updates and the timeout then see locationFound and do nothing.
                    locationManager.removeUpdates(gpsListener);
                    locationManager.removeUpdates(networkListener);
                    locationFound = true;
                    showAroundOilInfo(dLongitude, dLatitude);
                }
            }

            // The delay is 10,000 ms after the search starts. It is scheduled even when a cached
            // fix was accepted above, and in that case the flag makes it return.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (locationFound) {
                        return;
                    }

                    com.leo.commonlib.widget.LoadingDialog.dismiss();
                    showAlert(R.string.error_message_for_gps);
                }
            }, 10 * 1000L);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only for a logged-in user. It fetches the account and opens the terms screen while
     * terms are not agreed. It runs at creation and on foreground or reload events, so the screen
     * can reappear until the user agrees. Failures are ignored.
     */
    private void checkTermsAgreement() {
        if (AccountRepository.getInstance().isLogin()) {
            AccountRepository.getInstance().requestAccount(new ApiCallback<User>() {
                @Override
                public void onSuccess(User data) {
                    if (!data.isTermsAgreed()) {
                        Intent intent = new Intent(MainActivity.this, TermsAgreementActivity.class);
                        startActivity(intent);
                    }
                }

                @Override
                public void onFailure(ErrorResponse errorResponse) {

                }
            });
        }
    }

    /**
     * Rebuilds the custom action bar view on each call, so every view lookup and click
     * subscription below targets the new views. It runs at startup, on page change and on account
     * or push events. The new badge keeps the count the old one showed.
     */
    private void updateActionBar() {
        // getSupportActionBar is set by setupViews through setSupportActionBar. This method
        // therefore must not run before setupViews has set the toolbar.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);

        boolean needShowCar = true;
        // On the shop page the custom view is not replaced. The lookups below then reach the views
        // set by an earlier call, and the logo is shown instead of the car area.
        if (viewPager.getCurrentItem() == 2) {
            needShowCar = false;
        }

        if (needShowCar) {
            actionBar.setCustomView(R.layout.view_custom_title_car_info);

            // The flag is reused: the car area shows only when setupCarSpinner found cars. A
            // logged-out user or a user with no cars gets the logo.
            needShowCar = setupCarSpinner();
        }

        if (needShowCar) {
            findViewById(R.id.iv_logo).setVisibility(View.GONE);
            findViewById(R.id.top_middle_main).setVisibility(View.VISIBLE);

        } else {
            findViewById(R.id.iv_logo).setVisibility(View.VISIBLE);
            findViewById(R.id.top_middle_main).setVisibility(View.GONE);

        }

        // The point icon may be missing from the layout, so it is checked. The search and setting
        // icons are not checked, so the layout must contain them.
        pointIcon = findViewById(R.id.iv_point);

        if (pointIcon != null) {
            RxView.clicks(pointIcon).subscribe(view -> {
                Intent intent = new Intent(this, MyPointActivity.class);
                startActivity(intent);
            });
        }

        searchIcon = findViewById(R.id.iv_top_search);
        searchIcon.setVisibility(View.VISIBLE);

        settingIcon = findViewById(R.id.iv_setting);

        RxView.clicks(searchIcon).subscribe(view -> {
            Intent intent = new Intent(this, SearchTotalActivity.class);
            startActivity(intent);
        });

        RxView.clicks(settingIcon).subscribe(view -> {
            Intent intent = new Intent(this, SettingActivity.class);
            startActivity(intent);
        });

        View alertIcon = findViewById(R.id.alert);

        if (alertIcon != null) {
            RxView.clicks(alertIcon).subscribe(view -> {
                // Clearing the text hides the badge through the textChanges subscription before
                // the notification center opens.
                alertCountView.setText("");

                Intent intent = new Intent(this, NotificationCenterActivity.class);
                startActivity(intent);
            });
        }

        // Read from the old view before it is replaced. On the first call there is no old view, so
        // "0" is used, which keeps the badge hidden.
        CharSequence alertCount = alertCountView == null ? "0" : alertCountView.getText();
        alertCountView = findViewById(R.id.alert_count);
        alertCountView.setText(alertCount);
        RxTextView.textChanges(alertCountView).subscribe((text) -> {
            // Empty text or "0" makes the badge INVISIBLE, which keeps its layout space. Any other
            // text, such as "3", shows it. textChanges also emits the current text on subscribe,
            // so the rule applies at once.
            alertCountView.setVisibility((TextUtils.isEmpty(text)) || text.toString().equals("0") ? View.INVISIBLE : View.VISIBLE);
        });

        RxTextView.textChanges(alertCountView).subscribe((text) -> {
            alertCountView.setVisibility((TextUtils.isEmpty(text)) || text.toString().equals("0") ? View.INVISIBLE : View.VISIBLE);
        });
    }

    private void updateFabIcon(int position) {
        fabMenu.getMenuIconView().setImageResource(R.drawable.ico_floatingadd);
    }

    public void goToAroundOilInfo() {
        // Asks for fine location permission. On grant, the listener below starts the location
        // search. On denial nothing further runs here beyond PermissionHelper showing the denied
        // message.
        PermissionHelper.with(this)
                .setPermissionListener(permissionListener)
                .setDeniedMessage(R.string.text_need_permission_around_oil_info)
                .setPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
                .check();
    }

    PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onPermissionGranted() {
            startLocationSearch();
        }

        @Override
        public void onPermissionDenied(List<String> list) {

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // After the location screen returns RESULT_OK, the selected region is sent to the
        // repository for update. A null region skips the update.
        if (requestCode == AppConstants.REQUEST_CODE_LOCATION && resultCode == RESULT_OK) {
            Region region = AccountRepository.getInstance().getSelectedAreaInfo();

            if (region != null) {
                AccountRepository.getInstance().requestUpdateAreaInfo(this, region, null);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Without a pager adapter, back presses are ignored entirely.
        if (pagerAdapter == null) {
            return;
        }

        // The current page's fragment gets the first chance to handle back. When it consumes the
        // press, nothing else happens.
        if (pagerAdapter.onBackPressed(viewPager.getCurrentItem())) {

        } else {
            long currentTime = System.currentTimeMillis();
            // An exit needs two presses within 2000 ms. For example, a press at 10,000 ms shows
            // the toast. A press at 11,500 ms is 1,500 later and exits. A press at 12,500 ms
            // instead is 2,500 later, so it shows the toast again and restarts the window.
            if (currentTime - lastBackPressTime > 2000) {
                lastBackPressTime = currentTime;

                showToast(getString(R.string.text_message_for_exit));
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onComplete(File data) {
        // A null file is ignored. The image's path is handed to the receipt status screen only
        // when a receipt button set pendingSourceType.
        if (data == null) {
            return;
        }

        if (pendingSourceType != PhotoPicker.ImageSource.None) {
            Intent intent = ReceiptStatusViewActivity.newIntent(this, data.getAbsolutePath());
            startActivity(intent);
        }
    }

    @Override
    public File onConverted(Uri uri) {
        // Converts a picked image Uri into a resized file for the photo callback.
        return FileUtils.defaultResizedUriToFile(this, uri);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_main);

        // Views are built before the event handlers below are registered, so viewPager and the
        // action bar exist by the time any handler runs.
        setupViews();

        checkTermsAgreement();

        // Account changes and push messages rebuild the action bar, which picks up new car data,
        // and refresh the badge count.
        EventProvider.getInstance().register(MainActivity.class, new String[]{"KEY_ACCOUNT_DATA_CHANGED", "KEY_PUSH_MESSAGE_RECEIVED"}, (sender, data) -> {
            updateActionBar();
            loadNotificationSummary();
        });

        // Foreground and account reload events refresh the badge and recheck terms agreement.
        EventProvider.getInstance().register(MainActivity.class, new String[]{"KEY_APPLICATION_FORGROUND", "KEY_NEED_TO_RELOAD_ACCOUNT"}, (sender, data) -> {
            loadNotificationSummary();
            checkTermsAgreement();
        });

        // Switches to the receipt page unless it is already shown. setCurrentItem then triggers
        // onPageSelected, which updates the navigation, the menu and the bar.
        EventProvider.getInstance().register(MainActivity.class, new String[]{"KEY_RECEIPT_UPLOAD_COMPLETE", "KEY_RECEIPT_REQUESTED"}, (sender, data) -> {
            if (viewPager == null) {
                return;
            }

            if (viewPager.getCurrentItem() != 1) {
                viewPager.setCurrentItem(1);
            }
        });

        // Moves to the posts page and forwards the event payload under a separate event key.
        EventProvider.getInstance().register(MainActivity.class, "KEY_POST_ADDED_FROM_HOME", (s, o) -> {
            viewPager.setCurrentItem(3);
            EventProvider.getInstance().notify("KEY_POST_INQUIRY_ADDED", o);
        });

        EventProvider.getInstance().register(MainActivity.class, "KEY_INQUIRY_ADDED_FROM_HOME", (s, o) -> {
            // Opens a fixed web address through ACTION_VIEW in whatever app handles it.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://pf.kakao.com/_example/chat"));
            startActivity(intent);
        });


        EventProvider.getInstance().register(MainActivity.class, "KEY_CHANGED_FOR_MAIN_CAR", (s, o) -> {
            // The car number comes from the title of the car pager's current page. A null title
            // skips the update, and the will-load notice is sent before the repository request
            // starts.
            WrapContentViewPager pager = findViewById(R.id.car_view_pager);
            CharSequence carNumber = pager.getAdapter().getPageTitle(pager.getCurrentItem());

            if (carNumber != null) {
                EventProvider.getInstance().notify("KEY_WILL_LOAD_ACCOUNT_MAIN_CAR");
                AccountRepository.getInstance().updateUserMainCar(carNumber.toString(), new MainCarSelectCallback(MainActivity.this, carNumber, pager));
            }
        });

        // Initializes the ads SDK and logs each adapter's initialization state and description.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                for (Map.Entry<String, AdapterStatus> entry : statusMap.entrySet()) {
                    String adapterClass = entry.getKey();
                    AdapterStatus status = entry.getValue();
                    AdapterStatus.State state = status.getInitializationState();

                    Log.d("Ads", "key = " + adapterClass + ", state = " + state.name() + ", desc = " + status.getDescription());
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    public void onFabClicked(View v) {
        // Reset on every tap, so only the receipt buttons below leave a source type set.
        pendingSourceType = PhotoPicker.ImageSource.None;

        Car mainCar = AccountRepository.getInstance().getMyCar();

        switch (v.getId()) {
            case R.id.fab_write_free_post: {
                AccountRepository.getInstance().setCurPostType(Post.PostType.Free);

                Intent intent = new Intent(this, WritePostActivity.class);
                startActivity(intent);
            }
            break;

            case R.id.fab_write_inquiry_post: {
                // Without a registered main car, such as a null car or one in any other status,
                // the generic post writer opens with the Inquiry type. Otherwise the inquiry
                // screen opens for a repair request. The inner break leaves the switch, and the
                // menu still closes below.
                if(mainCar == null || mainCar.getStatus() != Car.CarStatus.Registered) {
                    AccountRepository.getInstance().setCurPostType(Post.PostType.Inquiry);

                    Intent intent = new Intent(this, WritePostActivity.class);
                    startActivity(intent);
                    break;
                }

                Intent intent = new Intent(this, WriteInquiryActivity.class);
                intent.putExtra("KEY_INQUIRY_TYPE", WriteInquiryActivity.InquiryType.Repair);
                intent.putExtra("KEY_INQUIRY_SEND_TYPE", WriteInquiryActivity.SendType.Post);

                intent.putExtra("KEY_TITLE", getString(R.string.text_tab_repair_post));
                startActivity(intent);
            }
            break;

            case R.id.fab_write_sale_post: {
                // Same fallback as the inquiry button, but with the Sell post type, or the inquiry
                // screen for a price request.
                if(mainCar == null || mainCar.getStatus() != Car.CarStatus.Registered) {
                    AccountRepository.getInstance().setCurPostType(Post.PostType.Sell);

                    Intent intent = new Intent(this, WritePostActivity.class);
                    startActivity(intent);
                    break;
                }

                Intent intent = new Intent(this, WriteInquiryActivity.class);
                intent.putExtra("KEY_INQUIRY_TYPE", WriteInquiryActivity.InquiryType.Price);
                intent.putExtra("KEY_INQUIRY_SEND_TYPE", WriteInquiryActivity.SendType.Post);

                intent.putExtra("KEY_TITLE", getString(R.string.text_tab_sell_post));
                startActivity(intent);
            }
            break;

            case R.id.fab_write_cast_post: {
                Intent intent = new Intent(this, WriteCastPostActivity.class);
                startActivity(intent);
            }
            break;

            case R.id.fab_write_receipt: {
                // Marks a handwritten receipt and then opens the category screen rather than the
                // photo picker.
                pendingSourceType = PhotoPicker.ImageSource.HandWrite;

                Intent intent = new Intent(this, SelectCategoryActivity.class);
                startActivity(intent);
            }
            break;

            case R.id.fab_camera: {
                // Records the source before the picker starts. onComplete relies on it being set.
                pendingSourceType = PhotoPicker.ImageSource.TakePhoto;
                PhotoPicker.takePhoto(this, this);
            }
            break;

            case R.id.fab_library: {
                pendingSourceType = PhotoPicker.ImageSource.PickImage;
                PhotoPicker.pickImage(this, this);
            }
            break;
        }

        // Closes the menu after any button, including ids that matched no case.
        fabMenu.close(true);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        // The default branch covers the fifth menu item and any other id, sending them to page 4.
        // The shop fragment is re-rendered each time its tab is picked.
        switch (menuItem.getItemId()) {
            case R.id.action_bottom_navigation_menu1: {
                viewPager.setCurrentItem(0);
            }
            break;
            case R.id.action_bottom_navigation_menu2: {
                viewPager.setCurrentItem(1);
            }
            break;
            case R.id.action_bottom_navigation_menu3: {
                viewPager.setCurrentItem(2);
                if (shopFragment != null) {
                    shopFragment.render();
                }
            }
            break;
            case R.id.action_bottom_navigation_menu4: {
                viewPager.setCurrentItem(3);
            }
            break;
            default:{
                viewPager.setCurrentItem(4);
            }
        }

        // Returning false tells BottomNavigationView not to mark the item itself. onPageSelected
        // marks it through updateNavigationIcon instead.
        return false;
    }

    @Override
    public void onStop() {
        super.onStop();

        // locationManager stays null until the first search. Once set, both listeners are removed
        // so updates stop while the activity is hidden.
        if (locationManager != null) {
            locationManager.removeUpdates(gpsListener);
            locationManager.removeUpdates(networkListener);
        }

        com.leo.commonlib.controller.EventProvider.getInstance().notify("KEY_NEED_VIDEO_PAUSE");
    }

    /**
     * Rejects a location where either coordinate is exactly 0. It then converts the point with
     * GeoConverter, rejects a converted result with a zero axis, and passes the converted X and Y
     * to the nearby fuel info screen.
     */
    public void showAroundOilInfo(Double dLng, Double dLat) {
        if (dLng == 0 || dLat == 0) {
            showAlert(getString(R.string.error_message_for_gps));
            return;
        }

        geo.coordinate.convert.GeoPoint input = new geo.coordinate.convert.GeoPoint(dLng, dLat);
        geo.coordinate.convert.GeoPoint output = geo.coordinate.convert.GeoConverter.convert(0, 1, input);

        if (output.getX() == 0 || output.getY() == 0) {
            showAlert(getString(R.string.error_message_for_gps));
            return;
        }

        Intent intent = new Intent(this, AroundOilInfoActivity.class);
        intent.putExtra("KEY_USER_GPS_COOR_X", output.getX());
        intent.putExtra("KEY_USER_GPS_COOR_Y", output.getY());
        startActivity(intent);
    }

    /**
     * One class serves both providers. The first update with non-zero latitude and longitude
     * settles the search. Updates with a zero coordinate are ignored, and the search keeps
     * waiting.
     */
    private class LocationUpdateListener implements LocationListener {
        @Override
        public void onLocationChanged(Location location) {
            // A fix already accepted from the cache or from the other provider makes later updates
            // do nothing.
            if (locationFound) {
                return;
            }

            double dLatitude = location.getLatitude();
            double dLongitude = location.getLongitude();
            if (dLatitude != 0 && dLongitude != 0) {
                com.leo.commonlib.widget.LoadingDialog.dismiss();
                locationManager.removeUpdates(gpsListener);
                locationManager.removeUpdates(networkListener);
                locationFound = true;
                showAroundOilInfo(dLongitude, dLatitude);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    }
}
