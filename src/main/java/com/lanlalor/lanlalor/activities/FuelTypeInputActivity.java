/*
 * Shows a grid of fuel types and, when one is tapped, asks AccountRepository to change the fuel
 * type of the car whose id came in the "KEY_CAR_ID" extra. The list comes from the repository's
 * cache when that is non-empty, otherwise from a network request. The result is preset to
 * RESULT_CANCELED, and the outcome of the change request is handled by FuelTypeCallback.
 */
package com.lanlalor.lanlalor.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.TextView;

import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.adapter.GenericGridAdapter;
import com.lanlalor.lanlalor.apis.ErrorResponse;
import com.lanlalor.lanlalor.interfaces.ApiCallback;
import com.lanlalor.lanlalor.model.FuelType;
import com.lanlalor.lanlalor.shop.AccountRepository;

import java.util.List;

public class FuelTypeInputActivity extends BaseActivity {

    /**
     * Car id from the "KEY_CAR_ID" extra, sent with every fuel type change.
     */
    private String carId;

    private GridView gridView;
    private GenericGridAdapter<FuelType> adapter;

    private void requestFuelTypes() {
        AccountRepository.getInstance().requestFuelTypeList(this, new ApiCallback<List<FuelType>>() {
            @Override
            public void onFailure(ErrorResponse response) {
                // After the alert the grid is still bound, with null items.
                showAlert(response.getMessage());

                showFuelTypes(null);
            }

            @Override
            public void onSuccess(List<FuelType> value) {
                showFuelTypes(value);
            }
        });
    }

    private void initViews() {
        gridView = findViewById(R.id.gridview);

        TextView titleView = findViewById(R.id.title);

        titleView.setText(getString(R.string.text_title_fuel_types_input));

        List<FuelType> cached = AccountRepository.getInstance().getFuelTypeList();
        // A cached non-empty list skips the network request entirely.
        if ((cached != null) && (cached.size() > 0)) {
            showFuelTypes(cached);
            return;
        }

        requestFuelTypes();
    }

    private void showFuelTypes(final List<FuelType> fuelTypes) {
        // The adapter is built once and later calls only swap its items, while the click listener
        // keeps reading from the list passed on that first call.
        if (adapter == null) {
            adapter = new GenericGridAdapter<>(this, fuelTypes, (parent, view, position, id) -> {
                FuelType fuel = fuelTypes.get(position);
                // The fuel name, fetched with a null argument, is sent together with carId.
                AccountRepository.getInstance().requestChangeFuelType(this,
                        carId,
                        fuel.getName(null),
                        new FuelTypeCallback(this));
            });
            gridView.setAdapter(adapter);
        }

        adapter.setItems(fuelTypes);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before anything else so leaving without a change reports cancelled.
        setResult(RESULT_CANCELED);

        setContentView(R.layout.layout_fuel_type_input);

        carId = getIntent().getStringExtra("KEY_CAR_ID");

        initViews();
    }

    /**
     * Builds the launch intent with the car id under the key onCreate reads.
     */
    public static Intent newIntent(Context context, String carId) {
        return createIntent(context, carId);
    }

    private static Intent createIntent(Context context, String carId) {
        Intent i = new Intent(context, FuelTypeInputActivity.class);
        i.putExtra("KEY_CAR_ID", carId);

        return i;
    }
}
