/*
 * Shows the cities of one area in a grid and returns the tapped one to the caller. The area id
 * comes from the KEY_SELECTED_LOCATION extra. A LoggingRequest run through RequestHelper fetches
 * the city list, and its success callback installs the grid adapter.
 */
package com.lanlalor.lanlalor.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.TextView;

import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.adapter.GenericGridAdapter;
import com.lanlalor.lanlalor.apis.ApiService;
import com.lanlalor.lanlalor.apis.ErrorResponse;
import com.lanlalor.lanlalor.model.AreaCode;
import com.lanlalor.lanlalor.request.LoggingRequest;
import com.lanlalor.lanlalor.request.RequestHelper;
import com.leo.commonlib.network.response.ResponseBody;

import java.util.List;

public class SelectCityActivity extends BaseActivity {
    private GridView gridView;

    private void setupViews() {
        TextView title = findViewById(R.id.title);
        gridView = findViewById(R.id.gridview);
        title.setText(getString(R.string.title_text_select_location));

        // Without the extra there is nothing to load, so the screen closes at once with the
        // cancelled result set in onCreate.
        if (!getIntent().hasExtra("KEY_SELECTED_LOCATION")) {
            finish();
            return;
        }

        final String locationId = getIntent().getStringExtra("KEY_SELECTED_LOCATION");
        // If the extra is present but null, the screen stays open with an empty grid.
        if (locationId == null) {
            return;
        }
        final Context activity = this;
        LoggingRequest<List<AreaCode>> task = new LoggingRequest<List<AreaCode>>() {
            @Override
            public void onFailure(ErrorResponse errorResponse) {
                super.onFailure(errorResponse);
            }

            @Override
            public void onSuccess(final List<AreaCode> infos) {

                // Tapping a city returns that AreaCode under KEY_SELECTED_CITY with RESULT_OK and
                // closes the screen.
                gridView.setAdapter(new GenericGridAdapter<>(activity, infos, (parent, view, position, id) -> {
                    final AreaCode area = infos.get(position);
                    final Intent intent = new Intent();
                    intent.putExtra("KEY_SELECTED_CITY", area);
                    setResult(RESULT_OK, intent);
                    finish();
                }));
            }

            @Override
            public List<AreaCode> call() throws ResponseBody.ResponseBodyException {
                return ApiService.getLocationList(locationId);
            }
        };
        RequestHelper.request(task, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cancelled result is set before setupViews, because setupViews may finish the screen
        // at once.
        setResult(RESULT_CANCELED);
        setContentView(R.layout.layout_select_location);
        setupViews();
    }
}
