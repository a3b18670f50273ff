/*
 * Shows one year of statistics for the user's current car in a list backed by CategoryItemAdapter.
 * The year comes from "KEY_YEAR" (0 if absent); setupViews loads it once, and clicks on refresh,
 * left or right reload that year or move it by one. Each load asks ApiService for the car's id and
 * that year, and hands the result, or null on failure, to the adapter.
 */
package com.lanlalor.lanlalor.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.adapter.CategoryItemAdapter;
import com.lanlalor.lanlalor.apis.ApiService;
import com.lanlalor.lanlalor.apis.ErrorResponse;
import com.lanlalor.lanlalor.model.YearlyData;
import com.lanlalor.lanlalor.shop.AccountRepository;
import com.lanlalor.lanlalor.request.LoggingRequest;
import com.lanlalor.lanlalor.request.RequestHelper;
import com.leo.commonlib.network.response.ResponseBody;

public class YearlyStatisticsActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private CategoryItemAdapter adapter;

    /**
     * The year on display; decreaseYear and increaseYear change it before reloading.
     */
    private int year;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_yearly_statistics);

        year = getIntent().getIntExtra("KEY_YEAR", 0);

        setupViews();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Chooses by the clicked view's id, not by its position; any other id does nothing.
        int clickedButton = view.getId();

        switch (clickedButton) {
            case R.id.refresh:
                loadStatistics(year);
                break;
            case R.id.iv_left:
                decreaseYear();
                break;
            case R.id.iv_right:
                increaseYear();
                break;
        }
    }

    private synchronized void decreaseYear() {
        // Pre-decrement changes the field first, so 2020 becomes 2019 and 2019 is loaded.
        loadStatistics(--year);
    }

    private synchronized void increaseYear() {
        // Pre-increment changes the field first, so 2020 becomes 2021 and 2021 is loaded.
        loadStatistics(++year);
    }

    /**
     * The parameter shadows the field, so the request uses the year passed in at call time.
     */
    private void loadStatistics(final int year) {
        RequestHelper.request(new LoggingRequest<YearlyData>() {
            @Override
            public YearlyData call() throws ResponseBody.ResponseBodyException {
                return ApiService.getYearlyStatistics(AccountRepository.getInstance().getMyCar().getId(), year);
            }

            @Override
            public void onFailure(ErrorResponse errorResponse) {
                super.onFailure(errorResponse);
                // Passes null on failure, so the adapter is still updated when a load fails.
                showStatistics(null);
            }

            @Override
            public void onSuccess(YearlyData statistics) {
                showStatistics(statistics);
            }
        }, YearlyStatisticsActivity.this);
    }

    private void setupViews() {

        TextView title = findViewById(R.id.title);
        title.setText(getString(R.string.text_title_yearly_statistics));

        RecyclerView recyclerView = findViewById(R.id.recycler_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter = new CategoryItemAdapter(this));

        loadStatistics(year);
    }

    private void showStatistics(YearlyData statistics) {
        adapter.setItem(statistics);
        // Redraws the whole list after the data is replaced.
        adapter.notifyDataSetChanged();
    }
}
