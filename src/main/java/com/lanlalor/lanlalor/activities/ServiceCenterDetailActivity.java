/*
 * Shows one repair shop passed in by intent: name, address and phone fill text views, a Google map
 * fragment marks its location, and taps open a dialer, a map-app chooser or a navigation chooser,
 * or re-center the map. The map arrives asynchronously through onMapReady, which stores googleMap
 * and calls showServiceCenterOnMap. That method also runs on taps and does nothing until the map
 * is set and the coordinates are positive. Both choosers are DialogPlus lists built from
 * SelectableItem enums. The clicked position indexes the same array that fed the adapter, so array
 * order and row order must match.
 */
package com.lanlalor.lanlalor.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;

import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.analytics.AnalyticsLogger;
import com.lanlalor.lanlalor.interfaces.SelectableItem;
import com.lanlalor.lanlalor.model.RepairShop;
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
import com.orhanobut.dialogplus.DialogPlus;

import java.util.ArrayList;
import java.util.List;

public class ServiceCenterDetailActivity extends BaseActivity implements OnMapReadyCallback
{
	/**
	 * Read once from the intent extra in onCreate; every later method dereferences it without a
	 * null check.
	 */
	private RepairShop serviceCenter;
	private GoogleMap googleMap;
	/**
	 * Created on the first successful showServiceCenterOnMap and reused afterwards, so repeated
	 * taps only move the camera instead of stacking markers.
	 */
	private Marker serviceCenterMarker;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_service_center_detail);

		serviceCenter = getIntent().getParcelableExtra("KEY_SERVICE_CENTER");
		((TextView)findViewById(R.id.title)).setText(getString(R.string.text_title_detail));

		SupportMapFragment mapFragment = (SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.map);
		// The map loads asynchronously and onMapReady is the callback, so googleMap stays null
		// until then.
		mapFragment.getMapAsync(this);

		TextView txtName = findViewById(R.id.tv_name);
		TextView txtAddress = findViewById(R.id.tv_address);
		TextView txtContact = findViewById(R.id.tv_tel);

		txtName.setText(serviceCenter.getName());
		txtAddress.setText(serviceCenter.getAddress());
		txtContact.setText(serviceCenter.getContact());

		// click event
		RxView.clicks(txtContact).subscribe(obj -> {
			try
			{
				// ACTION_DIAL opens the dialer with the number filled in rather than placing the
				// call; the analytics event is logged only if startActivity did not throw.
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + serviceCenter.getContact())));
				AnalyticsLogger.clickEvent("phone_call_service_center", serviceCenter.getId());
			}
			catch (Exception e)
			{
			}
		});

		RxView.clicks(findViewById(R.id.vg_map_container)).subscribe(obj -> showMapAppChooser());
		RxView.clicks(findViewById(R.id.vg_navi_container)).subscribe(obj -> showNaviAppChooser());
		RxView.clicks(findViewById(R.id.vg_service_center_info)).subscribe(obj -> showServiceCenterOnMap());
	}

	/**
	 * Candidate map apps, in the order they appear in the chooser when installed.
	 */
	private final MapAppType[] mapApps = {
			MapAppType.KakaoMap, MapAppType.NaverMap, MapAppType.GoogleMap
	};

	private boolean isTMapAvailable()
	{
		return false;
	}

	/**
	 * Keeps only entries whose package has a launch intent, preserving mapApps order; if none is
	 * installed the returned array is empty and the chooser has no rows.
	 */
	private MapAppType[] getInstalledMapApps()
	{
		List<MapAppType> apps = new ArrayList<>();

		for (MapAppType app : mapApps)
		{
			if (getPackageManager().getLaunchIntentForPackage(app.getPackageName()) != null)
			{
				apps.add(app);
			}
		}

		return apps.toArray(new MapAppType[apps.size()]);
	}

	/**
	 * KakaoNavi is always first, and showNaviAppChooser relies on this by treating position 0 as
	 * KakaoNavi; TMap is appended only when isTMapAvailable returns true.
	 */
	private NaviAppType[] getNaviApps()
	{
		List<NaviAppType> apps = new ArrayList<>();
		apps.add(NaviAppType.KakaoNavi);
		if (isTMapAvailable())
		{
			apps.add(NaviAppType.TMap);
		}
		return apps.toArray(new NaviAppType[apps.size()]);
	}

	private void showServiceCenterOnMap()
	{
		double latitude = serviceCenter.getLatitude();
		double longitude = serviceCenter.getLongitude();

		// Coordinates of zero or below are treated as missing, so a shop at 0,0 or with unset
		// coordinates gets no marker and no camera move.
		if (googleMap != null && latitude > 0 && longitude > 0)
		{
			LatLng latLng = new LatLng(serviceCenter.getLatitude(), serviceCenter.getLongitude());

			if (serviceCenterMarker == null)
			{
				serviceCenterMarker = googleMap.addMarker(new MarkerOptions()
						                    .position(latLng)
						                    .title(serviceCenter.getName())
						                    .visible(true)
						                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ico_gps_map)));
			}

			// The zoom level comes from the shop; the camera animates over 300 ms, and the null
			// callback ignores completion.
			googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, serviceCenter.getMapImageZoomLevel()), 300, null);
		}
	}

	private void showMapAppChooser()
	{
		// Shadows the field so that position in the click listener indexes exactly the filtered
		// array given to the adapter.
		final MapAppType[] mapApps = getInstalledMapApps();
		DialogPlus.newDialog(this)
				.setAdapter(ViewFactory.createListAdapter(this, mapApps))
				.setOnItemClickListener((dialog, adapter, view, position) -> {

					try
					{
						double latitude = serviceCenter.getLatitude();
						double longitude = serviceCenter.getLongitude();

						if (latitude > 0 && longitude > 0)
						{
							// After trimming, spaces in the address become '+' for the query; for
							// example " A B " becomes "A+B".
							Uri geoUri = Uri.parse("geo:" + latitude + "," + longitude + "?q=" + serviceCenter.getAddress().trim().replaceAll(" ", "+"));
							Intent intent = new Intent(Intent.ACTION_VIEW, geoUri);
							// Activities that can handle the geo URI are matched against the
							// chosen package, and the explicit component makes only that app open;
							// if no activity of that package matches, nothing launches and the
							// dialog is dismissed.
							List<ResolveInfo> apps = getPackageManager().queryIntentActivities(intent, 0);

							String selectedPackageName = mapApps[position].getPackageName();
							for (ResolveInfo app : apps)
							{
								if (selectedPackageName.equals(app.activityInfo.packageName))
								{
									Intent actionIntent = new Intent();
									actionIntent.setComponent(new ComponentName(selectedPackageName, app.activityInfo.name));
									actionIntent.setData(geoUri);
									actionIntent.setAction(Intent.ACTION_VIEW);
									startActivity(actionIntent);
									AnalyticsLogger.clickEvent("launch_map", selectedPackageName);
									// On this path the listener returns before the dismiss call
									// below.
									return;
								}
							}
						}

					}
					catch (Exception e)
					{
					}

					dialog.dismiss();
				})
				.setCancelable(true)
				.setExpanded(false)
				.create()
				.show();
	}

	private void showNaviAppChooser()
	{
		final NaviAppType[] naviApps = getNaviApps();
		DialogPlus.newDialog(this)
				.setAdapter(ViewFactory.createListAdapter(this, naviApps))
				.setOnItemClickListener((dialog, adapter, view, position) -> {
					// Only position 0, KakaoNavi, launches anything; any other position just
					// closes the dialog.
					if (position == 0)
					{
						startKakaoNavi();
					}
					dialog.dismiss();
				})
				.setCancelable(true)
				.setExpanded(false)
				.create()
				.show();
	}

	private void startKakaoNavi()
	{
		NaviOptions.Builder builder = NaviOptions.newBuilder();
		builder.setCoordType(CoordType.WGS84);

		// The shop's longitude is passed before its latitude, with coordinates declared as WGS84
		// by the options above.
		KakaoNaviService.navigate(
				ServiceCenterDetailActivity.this,
				KakaoNaviParams.newBuilder(Destination.newBuilder(serviceCenter.getName(), serviceCenter.getLongitude(), serviceCenter.getLatitude()).build())
						.setNaviOptions(builder.build())
						.build()
		);

		AnalyticsLogger.clickEvent("launch_navi", NaviAppType.KakaoNavi.name());
	}

	@Override
	public void onMapReady(GoogleMap googleMap)
	{
		// Stores the map so later taps on the info view can re-center it, then places the marker
		// immediately.
		this.googleMap = googleMap;
		showServiceCenterOnMap();
	}

	/**
	 * Each entry carries an icon resource, a display title and a package name; getResourceId and
	 * getTitle implement SelectableItem, the type handed to ViewFactory.createListAdapter.
	 */
	private enum NaviAppType implements SelectableItem
	{
		KakaoNavi(R.drawable.img_kakao_navi, "카카오내비", "com.locnall.KimGiSa"),
		TMap(R.drawable.img_tmap_navi, "T map", "com.skt.tmap.ku");

		private int resourceId;
		private String title;
		private String packageName;

		NaviAppType(int resourceId, String title, String packageName)
		{
			this.resourceId = resourceId;
			this.title = title;
			this.packageName = packageName;
		}

		public String getPackageName()
		{
			return packageName;
		}

		@Override
		public int getResourceId()
		{
			return resourceId;
		}

		@Override
		public String getTitle()
		{
			return title;
		}
	}

	/**
	 * These package names are probed by getInstalledMapApps and then matched against resolved
	 * activities in showMapAppChooser.
	 */
	private enum MapAppType implements SelectableItem
	{
		KakaoMap(R.drawable.img_kakao_map, "카카오맵", "net.daum.android.map"),
		NaverMap(R.drawable.img_naver_map, "네이버지도", "com.nhn.android.nmap"),
		GoogleMap(R.drawable.img_google_map, "구글맵", "com.google.android.apps.maps");

		private int resourceId;
		private String title;
		private String packageName;

		MapAppType(int resourceId, String title, String packageName)
		{
			this.resourceId = resourceId;
			this.title = title;
			this.packageName = packageName;
		}

		public String getPackageName()
		{
			return packageName;
		}

		@Override
		public int getResourceId()
		{
			return resourceId;
		}

		@Override
		public String getTitle()
		{
			return title;
		}
	}
}
