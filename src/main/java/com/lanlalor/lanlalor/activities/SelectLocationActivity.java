/*
 * Runs the first step of a region picker: a grid of areas, led by an all-areas entry when the
 * caller sets KEY_INCLUDE_ALL_LOCATION. Picking the all entry returns Region.ALL at once. Picking
 * an area stores it in selectedArea and opens SelectCityActivity for its cities. When the city
 * comes back, onActivityResult joins the area and city names into a Region, stores it in
 * AccountRepository and returns it under KEY_RESULT. The area list comes from the repository cache
 * or, when that is empty, from a server request.
 */
package com.lanlalor.lanlalor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.TextView;

import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.adapter.GenericGridAdapter;
import com.lanlalor.lanlalor.apis.ErrorResponse;
import com.lanlalor.lanlalor.endpoint.AppConstants;
import com.lanlalor.lanlalor.interfaces.ApiCallback;
import com.lanlalor.lanlalor.model.AreaCode;
import com.lanlalor.lanlalor.model.Region;
import com.lanlalor.lanlalor.shop.AccountRepository;

import java.util.ArrayList;
import java.util.List;

public class SelectLocationActivity extends BaseActivity {
    private GridView gridView;

    private boolean includeAllLocation;
    /**
     * The area whose cities are being picked; it is saved across recreation so onActivityResult
     * can still build the region name.
     */
    private AreaCode selectedArea;

    private void setupViews() {
        TextView title = findViewById(R.id.title);
        gridView = findViewById(R.id.gridview);
        title.setText(getString(R.string.title_text_select_location));
        includeAllLocation = getIntent().hasExtra("KEY_INCLUDE_ALL_LOCATION");
        final AccountRepository ar = AccountRepository.getInstance();

        final List<AreaCode> areaList = ar.getAreaCodeList();
        final List<AreaCode> areaCodes = new ArrayList<>();
        // Positions index areaCodes directly; with the all entry at index 0, position 1 is the
        // first real area.
        final GenericGridAdapter gadapter = new GenericGridAdapter<>(this, areaCodes, (parent, view, position, id) -> {
            if (includeAllLocation && position == 0) {

                Intent intent = new Intent();
                intent.putExtra("KEY_RESULT", Region.ALL);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                final Intent intent = new Intent(SelectLocationActivity.this, SelectCityActivity.class);
                selectedArea = areaCodes.get(position);
                intent.putExtra("KEY_SELECTED_LOCATION", selectedArea.getId());
                startActivityForResult(intent, AppConstants.REQUEST_CODE_SELECT_CITY);
            }

        });
        // Both branches build the list the same way, with the all entry first when wanted and then
        // the areas. A fetch failure shows a toast and closes the screen.
        if (areaList != null && areaList.size() > 0) {
            if (includeAllLocation) {
                areaCodes.add(0, AreaCode.ALL);
            }
            areaCodes.addAll(areaList);
            gadapter.setItems(areaCodes);
            gridView.setAdapter(gadapter);
        } else {
            ar.requestAreaCodeList(this, new ApiCallback<List<AreaCode>>() {
                @Override
                public void onFailure(ErrorResponse errorResponse) {
                    showToast(getString(R.string.error_messsage_for_unknown_server_code));
                    finish();
                }

                @Override
                public void onSuccess(List<AreaCode> areaList) {

                    if (includeAllLocation) {
                        areaCodes.add(0, AreaCode.ALL);
                    }
                    areaCodes.addAll(areaList);
                    gadapter.setItems(areaCodes);
                    gridView.setAdapter(gadapter);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AppConstants.REQUEST_CODE_SELECT_CITY && resultCode == RESULT_OK) {
            final AreaCode city = data.getParcelableExtra("KEY_SELECTED_CITY");
            // The text is the area name, a space, then the city name, and the region keeps the
            // city's id.
            final String text = selectedArea.getName(this) + " " + city.getName(this);

            Region region = new Region(city.getId(), text);
            AccountRepository.getInstance().setSelectedAreaInfo(region);
            final Intent result = new Intent();
            result.putExtra("KEY_RESULT", region);
            setResult(RESULT_OK, result);
        }
        // Finishes on any outcome, so a cancelled city pick also closes this screen with the
        // cancelled result set in onCreate.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        setContentView(R.layout.layout_select_location);
        setupViews();
        // Restored after setupViews, which does not read it; it is only used once a city result
        // arrives.
        if (savedInstanceState != null) {
            selectedArea = savedInstanceState.getParcelable("KEY_SELECTED_AREA");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("KEY_SELECTED_AREA", selectedArea);
    }
}
