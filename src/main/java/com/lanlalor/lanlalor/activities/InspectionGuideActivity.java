/*
 * Shows a periodic inspection guide for a car together with a paged list of repair shops for the
 * selected area, both drawn by one InspectionAdapter. Callers start it through the newIntent
 * factories, which always store a car id and an inspection id. On creation the repair shop loader
 * starts, and the inspection is fetched only when both extras are present. Inspection results go
 * to showInspections and loader results to showRepairShops. Picking a new area on
 * SelectLocationActivity replaces the loader and reloads the shop list for that area.
 */
package com.lanlalor.lanlalor.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.adapter.InspectionAdapter;
import com.lanlalor.lanlalor.apis.ApiService;
import com.lanlalor.lanlalor.apis.ErrorResponse;
import com.lanlalor.lanlalor.interfaces.LoadListener;
import com.lanlalor.lanlalor.controller.RepairShopLoader;
import com.lanlalor.lanlalor.model.Inspection;
import com.lanlalor.lanlalor.model.Region;
import com.lanlalor.lanlalor.request.LoggingRequest;
import com.lanlalor.lanlalor.request.RequestHelper;
import com.lanlalor.lanlalor.shop.AccountRepository;
import com.leo.commonlib.network.response.ResponseBody;
import com.leo.commonlib.widget.PagerRecyclerView;
import com.leo.commonlib.widget.SmoothScrollLayoutManager;

import app.log.Logger;
import com.jakewharton.rxbinding2.view.RxView;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InspectionGuideActivity extends BaseActivity implements AdapterView.OnItemClickListener, LoadListener {

    /**
     * Request code for SelectLocationActivity; onActivityResult matches on it to know when the
     * area choice may have changed.
     */
    private static final int REQUEST_FIND_INSPECTION_OFFICE = 10000;

    private static final String KEY_INSPECTION_ID = "KEY_INSPECTION_ID";
    private static final String KEY_CAR_ID = "KEY_CAR_ID";

    private PagerRecyclerView recyclerView;
    private InspectionAdapter adapter;
    private RepairShopLoader pager;

    /**
     * Kept so the refresh item in onItemClick can repeat the same inspection request; both stay
     * null when the intent lacks the extras.
     */
    private String inspectionId;
    private String carId;

    public static Intent newIntent(Context context, Inspection inspection) {
        return buildIntent(context, inspection.getId(), inspection.getCarId());
    }

    public static Intent newIntent(Context context, String inspectionId, String carId) {
        return buildIntent(context, inspectionId, carId);
    }

    /**
     * Both extras are always put, even with null values, so the hasExtra check in initViews passes
     * for every intent built here.
     */
    private static Intent buildIntent(Context context, String inspectionId, String carId) {
        Intent intent = new Intent(context, InspectionGuideActivity.class);
        intent.putExtra(KEY_INSPECTION_ID, inspectionId);
        intent.putExtra(KEY_CAR_ID, carId);

        return intent;
    }

    /**
     * Builds the intent from a string map: "id" becomes the inspection id, and "extra", when
     * non-empty, is parsed as JSON whose "car_id" becomes the car id. Malformed JSON or a missing
     * car_id is logged and leaves the car id null, which initViews then replaces with the user's
     * own car.
     */
    public static Intent newIntent(Context context, Map<String, String> data) {
        String id = data.get("id");

        String extra = data.get("extra");
        String carId = null;
        if (!TextUtils.isEmpty(extra)) {
            try {
                JSONObject jsonObject = new JSONObject(extra);
                carId = jsonObject.getString("car_id");
            } catch (JSONException e) {
                Logger.w(e);
            }
        }
        return buildIntent(context, id, carId);
    }

    /**
     * The area is read inside call(), when the request runs, so a reload after the area changes
     * uses the new area. A failure still calls showInspections with null, which stops the spinner
     * and hides the reservation button.
     */
    private void loadInspections(final String carId, final String inspectionId) {
        RequestHelper.request(new LoggingRequest<Inspection>() {

            @Override
            public Inspection call() throws ResponseBody.ResponseBodyException {
                Region area = AccountRepository.getInstance().getSelectedAreaInfo();
                String areaId = area != null ? area.getId() : null;
                return ApiService.getInspections(carId, inspectionId, areaId);
            }

            @Override
            public void onSuccess(Inspection result) {
                showInspections(result);
            }

            @Override
            public void onFailure(ErrorResponse error) {
                super.onFailure(error);
                showInspections(null);
            }
        }, this);
    }

    private void initViews() {
        Toolbar toolBar = findViewById(R.id.toolbar);
        setSupportActionBar(toolBar);
        toolBar.setContentInsetsAbsolute(0, 0);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.view_custom_title_normal);

        TextView tvTitle = findViewById(R.id.title);
        tvTitle.setText(getString(R.string.title_text_periodic_inspection));

        Region area = AccountRepository.getInstance().getSelectedAreaInfo();
        String areaId = area != null ? area.getId() : null;
        // The loader reports back through this activity's onLoadComplete and onLoadFailure, which
        // hand its data to showRepairShops.
        pager = new RepairShopLoader(this, areaId, this);
        pager.load();

        recyclerView = findViewById(R.id.recycler_view);
        adapter = new InspectionAdapter(this);

        SmoothScrollLayoutManager layoutManager = new SmoothScrollLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setProgressView(R.layout.view_refresh_progress);
        recyclerView.setPager(pager);
        recyclerView.setAdapter(adapter);

        Intent intent = getIntent();
        // A plain intent without these extras shows only the repair shop list; no inspection is
        // requested.
        if (intent.hasExtra(KEY_CAR_ID) && intent.hasExtra(KEY_INSPECTION_ID)) {
            carId = intent.getStringExtra(KEY_CAR_ID);
            // A null car id, for example from the map-based factory when "extra" had no car_id,
            // falls back to the id of the account's own car.
            if (carId == null) {
                carId = AccountRepository.getInstance().getMyCar().getId();
            }

            inspectionId = intent.getStringExtra(KEY_INSPECTION_ID);

            loadInspections(carId, inspectionId);
        }
    }

    /**
     * A non-null inspection shows the agency reservation button, which opens
     * ReserveRepairShopActivity with the agency inquiry type; a null one hides it.
     */
    private void showInspections(Inspection inspection) {
        recyclerView.setRefreshing(false);
        adapter.setItems(inspection);
        adapter.notifyDataSetChanged();

        View view = findViewById(R.id.btn_agency_reservation);
        if (inspection != null) {
            view.setVisibility(View.VISIBLE);
            RxView.clicks(view).subscribe(o -> {
                Intent intent = ReserveRepairShopActivity.newIntent(this, WriteInquiryActivity.InquiryType.Agency, getString(R.string.text_inquiry_agency_reservation));
                startActivity(intent);
            });
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * On failure the pager is null, so the adapter keeps its previous items and is only redrawn.
     */
    private void showRepairShops(RepairShopLoader pager) {
        recyclerView.setRefreshing(false);
        if (pager != null) {
            adapter.setItems(pager.getRepairShopList(), pager.getAreaCodeName());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The loader is replaced only on RESULT_OK and only when an area is actually selected;
        // otherwise the current list stays.
        if (requestCode == REQUEST_FIND_INSPECTION_OFFICE) {
            if (resultCode == RESULT_OK) {
                Region area = AccountRepository.getInstance().getSelectedAreaInfo();
                if (area != null) {
                    pager = new RepairShopLoader(this, area.getId(), this);
                    recyclerView.setPager(pager);
                    pager.load();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_inspection_guide);
        initViews();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        int viewId = view.getId();
        // The refresh item repeats the inspection request with the stored ids; the shop list is
        // not reloaded here.
        if (viewId == R.id.refresh) {
            loadInspections(carId, inspectionId);
        } else if (viewId == R.id.btn_find_inspection_office) {
            Intent intent = new Intent(this, SelectLocationActivity.class);
            startActivityForResult(intent, REQUEST_FIND_INSPECTION_OFFICE);
        }
    }

    @Override
    public void onLoadComplete() {
        showRepairShops(pager);
    }

    @Override
    public void onLoadFailure(ErrorResponse error) {
        showRepairShops(null);
    }
}
