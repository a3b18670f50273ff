/*
 * Shows one gas station from the launching intent on an embedded Google map and lets the user hand
 * its position to an external map or navigation app. onCreate converts the station's stored X/Y
 * through GeoConverter into the longitude and latitude fields and then requests the map.
 * onMapReady stores the map and places the marker, so the marker appears only once both the map
 * and positive coordinates exist. The map and navi buttons first keep only candidate apps that
 * have a launch intent. When none is installed they offer a Play Store page; otherwise they show a
 * DialogPlus list built from the enum entries.
 */
package com.lanlalor.lanlalor.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;

import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.analytics.AnalyticsLogger;
import com.lanlalor.lanlalor.interfaces.SelectableItem;
import com.lanlalor.lanlalor.model.GasStation;
import com.lanlalor.lanlalor.util.ViewFactory;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.kakao.kakaonavi.Destination;
import com.kakao.kakaonavi.KakaoNaviParams;
import com.kakao.kakaonavi.KakaoNaviService;
import com.kakao.kakaonavi.NaviOptions;
import com.kakao.kakaonavi.options.CoordType;

import java.util.ArrayList;
import java.util.List;

public class GasStationDetailActivity extends BaseActivity implements OnMapReadyCallback {

    /**
     * Null until onMapReady runs; showStationMarker skips drawing while it is null.
     */
    private GoogleMap _map;
    private GasStation _gasStation;
    /**
     * Created on the first successful showStationMarker call and reused afterwards, so repeated
     * taps only move the camera instead of stacking markers.
     */
    private Marker _stationMarker;

    /**
     * Stay 0 until onCreate converts the station's position; the marker and map-launch code treat
     * any value not greater than 0 as no position.
     */
    double longitude = 0;
    double latitude = 0;

    /**
     * Only the apps listed in these arrays are checked for installation and offered in the
     * choosers, whatever constants the enums declare.
     */
    private final MapApp[] mapApps = new MapApp[]{MapApp.KakaoMap};
    private final NaviApp[] naviApps = new NaviApp[]{NaviApp.KakaoNavi};

    /**
     * Keeps each listed map app for which the package manager returns a launch intent, in array
     * order; the result can be empty, which the chooser turns into a store prompt.
     */
    private MapApp[] getInstalledMapApps() {
        List<MapApp> installedApps = new ArrayList<>();
        for (MapApp app : mapApps) {
            Intent intent = getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (intent != null) {
                installedApps.add(app);
            }
        }
        return installedApps.toArray(new MapApp[installedApps.size()]);
    }

    /**
     * Same installation filter as getInstalledMapApps, applied to the navigation app list.
     */
    private NaviApp[] getInstalledNaviApps() {
        List<NaviApp> installedApps = new ArrayList<>();
        for (NaviApp app : naviApps) {
            Intent intent = getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (intent != null) {
                installedApps.add(app);
            }
        }
        return installedApps.toArray(new NaviApp[installedApps.size()]);
    }

    private void showStationMarker() {
        // Both coordinates must be positive, so a station whose conversion yields 0 or negative
        // values is never drawn.
        if (_map != null && longitude > 0 && latitude > 0) {
            LatLng myLoc = new LatLng(latitude, longitude);
            if (_stationMarker == null) {
                _stationMarker = _map.addMarker(new MarkerOptions().position(myLoc)
                        .title(_gasStation.getName())
                        .visible(true)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ico_gps_map)));
            }
            // Runs on every call, including taps on the service center row, zooming to level 15
            // over a 300 ms animation.
            _map.animateCamera(CameraUpdateFactory.newLatLngZoom(myLoc, 15), 300, null);
        }
    }

    private void showMapAppChooser() {
        Geocoder geocoder = new Geocoder(this);
        final MapApp[] mapApps = getInstalledMapApps();
        // With no candidate map app installed, the confirm dialog's positive action opens the
        // store listing for KakaoMap's package.
        if (mapApps.length == 0) {
            showConfirm(
                    getString(R.string.confirm_install_map_app_for_map),
                    true,
                    (dialog, which) -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + MapApp.KakaoMap.getPackageName()))),
                    null
            );
        } else {
            // List positions follow the filtered mapApps array, so position indexes the installed
            // apps, not the full enum.
            com.orhanobut.dialogplus.DialogPlus.newDialog(GasStationDetailActivity.this)
                    .setAdapter(ViewFactory.createListAdapter(GasStationDetailActivity.this, mapApps))
                    .setOnItemClickListener((dialog, o, view, position) -> {
                        try {
                            if (latitude > 0 && longitude > 0) {
                                Uri intentUri = Uri.parse("geo:" + latitude + "," + longitude);
                                Intent intent = new Intent(Intent.ACTION_VIEW, intentUri);
                                // Looks up every activity that handles a geo: VIEW intent for the
                                // station, e.g. geo:37.5,127.0, and launches only the one from the
                                // chosen package through an explicit component.
                                List<ResolveInfo> resInfos = getPackageManager().queryIntentActivities(intent, 0);
                                String pkgName = mapApps[position].getPackageName();
                                for (ResolveInfo resInfo : resInfos) {
                                    if (pkgName.equals(resInfo.activityInfo.packageName)) {
                                        Intent intent2 = new Intent();
                                        intent2.setComponent(new ComponentName(pkgName, resInfo.activityInfo.name));
                                        intent2.setData(intentUri);
                                        intent2.setAction(Intent.ACTION_VIEW);
                                        startActivity(intent2);
                                        AnalyticsLogger.clickEvent("launch_map", pkgName);
                                        // Returning here skips the dismiss below; when the
                                        // coordinates are not positive, no activity of the chosen
                                        // package matches, or an exception is thrown, control
                                        // reaches dismiss without launching anything.
                                        return;
                                    }
                                }
                            }
                        } catch (Exception ignored) {
                        }
                        dialog.dismiss();
                    })
                    .setCancelable(true)
                    .setExpanded(false)
                    .create().show();
        }
    }

    private void showNaviAppChooser() {
        final NaviApp[] naviApps = getInstalledNaviApps();
        if (naviApps.length == 0) {
            showConfirm(
                    getString(R.string.confirm_install_navi_app_for_map),
                    true,
                    (dialog, which) -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + NaviApp.KakaoNavi.getPackageName()))),
                    null
            );
        } else {
            com.orhanobut.dialogplus.DialogPlus.newDialog(GasStationDetailActivity.this)
                    .setAdapter(ViewFactory.createListAdapter(GasStationDetailActivity.this, naviApps))
                    .setOnItemClickListener((dialog, o, view, position) -> {
                        // Position 0 is the first installed navi app; with naviApps holding only
                        // KakaoNavi, that is the only entry that can appear.
                        if (position == 0) {
                            startKakaoNavi();
                        }
                        dialog.dismiss();
                    })
                    .setCancelable(true)
                    .setExpanded(false)
                    .create().show();
        }
    }

    private void startKakaoNavi() {
        NaviOptions.Builder builder = NaviOptions.newBuilder();
        // WGS84 tells Kakao Navi the destination uses the same longitude/latitude computed in
        // onCreate and shown on the Google map.
        CoordType coordType = CoordType.WGS84;
        builder.setCoordType(coordType);
        // Destination takes x before y, so longitude is passed ahead of latitude.
        KakaoNaviService.navigate(
                GasStationDetailActivity.this,
                KakaoNaviParams.newBuilder(Destination.newBuilder(_gasStation.getName(), longitude, latitude).build())
                        .setNaviOptions(builder.build())
                        .build()
        );
        AnalyticsLogger.clickEvent("launch_navi", NaviApp.KakaoNavi.name());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_gas_station_detail);

        // The station parcel is required: every later step reads _gasStation without a null check.
        _gasStation = getIntent().getParcelableExtra("KEY_GAS_STATION");

        // convert
        geo.coordinate.convert.GeoPoint coord = geo.coordinate.convert.GeoConverter.convert(1, 0, new geo.coordinate.convert.GeoPoint(_gasStation.getLocationX(), _gasStation.getLocationY()));
        // The converted point's X becomes longitude and Y becomes latitude; these fields feed the
        // marker, the geo: URI and Kakao Navi.
        longitude = coord.getX();
        latitude = coord.getY();

        ((TextView) findViewById(R.id.title)).setText(getString(R.string.text_title_detail));


        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The map arrives asynchronously in onMapReady, after the coordinates above are already
        // set.
        mapFragment.getMapAsync(this);

        ((TextView) findViewById(R.id.tv_name)).setText(_gasStation.getName());
        RxView.clicks(findViewById(R.id.vg_map_container)).subscribe(o -> showMapAppChooser());
        RxView.clicks(findViewById(R.id.vg_navi_container)).subscribe(o -> showNaviAppChooser());
        // Tapping the service center row re-centers the camera on the station.
        RxView.clicks(findViewById(R.id.vg_service_center_info)).subscribe(o -> showStationMarker());
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        _map = googleMap;
        // Draws the marker now that the map exists; the coordinates were filled in onCreate.
        showStationMarker();
    }

    /**
     * Each constant carries a list icon, a display title and the Android package name used for the
     * installation check, the store link and matching the geo: handler.
     */
    private enum MapApp implements SelectableItem {
        KakaoMap(R.drawable.img_kakao_map, "카카오맵", "net.daum.android.map"),
        NaverMap(R.drawable.img_naver_map, "네이버지도", "com.nhn.android.nmap"),
        GoogleMap(R.drawable.img_google_map, "구글맵", "com.google.android.apps.maps");

        private int resourceId;
        private String title;
        private String packageName;

        MapApp(int resourceId, String title, String packageName) {
            this.resourceId = resourceId;
            this.title = title;
            this.packageName = packageName;
        }

        @Override
        public int getResourceId() {
            return resourceId;
        }

        @Override
        public String getTitle() {
            return title;
        }

        public String getPackageName() {
            return packageName;
        }
    }

    /**
     * Same shape as MapApp for navigation apps; the package name drives the installation check and
     * the store link.
     */
    private enum NaviApp implements SelectableItem {
        KakaoNavi(R.drawable.img_kakao_navi, "카카오내비", "com.locnall.KimGiSa"),
        TMap(R.drawable.img_tmap_navi, "T map", "com.skt.tmap.ku");

        private int resourceId;
        private String title;
        private String packageName;

        NaviApp(int resourceId, String title, String packageName) {
            this.resourceId = resourceId;
            this.title = title;
            this.packageName = packageName;
        }

        @Override
        public int getResourceId() {
            return resourceId;
        }

        @Override
        public String getTitle() {
            return title;
        }

        public String getPackageName() {
            return packageName;
        }
    }

}
