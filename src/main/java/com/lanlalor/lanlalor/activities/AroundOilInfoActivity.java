/*
 * Lists gas stations near the user for the current car's fuel type. onCreate derives the fuel code
 * from the car's fuel type and the coordinates from the launching intent, then shows a list cached
 * in AccountRepository or, when none is cached, stores the query in the fields and requests it
 * from the server. A refresh click repeats the request with the stored fields, and both success
 * and failure push their result into the adapter.
 */
package com.lanlalor.lanlalor.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.adapter.AroundOilInfoAdapter;
import com.lanlalor.lanlalor.apis.ErrorResponse;
import com.lanlalor.lanlalor.interfaces.ApiCallback;
import com.lanlalor.lanlalor.model.GasStation;
import com.lanlalor.lanlalor.shop.AccountRepository;

import java.util.List;

public class AroundOilInfoActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private AroundOilInfoAdapter adapter;
    /**
     * These three fields are filled only when onCreate has to request the list from the server;
     * the refresh handler reads them.
     */
    private double gpsCoorX = 0.0;
    private double gpsCoorY = 0.0;
    private String fuelCode;

    private void loadGasStations(String fuelCode, double gpsCoorX, double gpsCoorY) {
        AccountRepository.getInstance().requestAroundGasStationList(this, fuelCode, gpsCoorX, gpsCoorY, new ApiCallback<List<GasStation>>() {
            @Override
            public void onFailure(ErrorResponse response) {
                showAlert(response.getMessage());
                // After a failure the adapter receives null, so the list is replaced rather than
                // left showing older items.
                showGasStations(null);
            }

            @Override
            public void onSuccess(List<GasStation> gasStations) {
                showGasStations(gasStations);
            }
        });
    }

    private void showGasStations(List<GasStation> gasStations) {
        adapter.setItems(gasStations);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_around_oil_info);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setContentInsetsAbsolute(0, 0);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.view_custom_title_normal);
        TextView tvTitle = findViewById(R.id.title);
        String fuelType = AccountRepository.getInstance().getMyCar().getFuelType();
        // The title shows the fuel type in brackets, for example "(title) (diesel)".
        tvTitle.setText(getString(R.string.text_title_around_oil_price) + " (" + fuelType + ")");
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AroundOilInfoAdapter(this);
        recyclerView.setAdapter(adapter);

        String fuelCode = AccountRepository.getInstance().getCurFuelCode(fuelType);
        // With an empty fuel code nothing is loaded and the list stays empty.
        if (!fuelCode.isEmpty()) {
            // A missing extra defaults to 0.0.
            double gpsCoorX = getIntent().getDoubleExtra("KEY_USER_GPS_COOR_X", 0.0);
            double gpsCoorY = getIntent().getDoubleExtra("KEY_USER_GPS_COOR_Y", 0.0);
            List<GasStation> gasStations = AccountRepository.getInstance().getGasStationList(fuelCode, gpsCoorX, gpsCoorY);
            // A null result means nothing is cached for this fuel code and position, so the list
            // is fetched instead.
            if (gasStations == null) {
                this.gpsCoorX = gpsCoorX;
                this.gpsCoorY = gpsCoorY;
                this.fuelCode = fuelCode;
                loadGasStations(fuelCode, gpsCoorX, gpsCoorY);
            } else {
                showGasStations(gasStations);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only a click on the refresh view reloads; clicks on other views do nothing.
        if (view.getId() == R.id.refresh) {
            loadGasStations(fuelCode, gpsCoorX, gpsCoorY);
        }
    }
}
