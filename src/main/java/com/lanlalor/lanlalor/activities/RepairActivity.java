/*
 * Fetches RepairInfo from ApiService.getCarRepairInfo, hands it to a RepairProblemAdapter in a
 * RecyclerView and shows an error view when the fetch fails. The refresh control repeats the
 * fetch. A KEY_ACCOUNT_DATA_CHANGED event from EventProvider reruns initViews, which builds a new
 * adapter and fetches again.
 */
package com.lanlalor.lanlalor.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding2.view.RxView;

import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.apis.ApiService;
import com.lanlalor.lanlalor.apis.ErrorResponse;
import com.lanlalor.lanlalor.adapter.RepairProblemAdapter;
import com.lanlalor.lanlalor.model.RepairInfo;
import com.lanlalor.lanlalor.request.RequestHelper;
import com.lanlalor.lanlalor.request.LoggingRequest;
import com.leo.commonlib.controller.EventProvider;
import com.leo.commonlib.network.response.ResponseBody;

public class RepairActivity extends BaseActivity {

    private View errorView;

    private RepairProblemAdapter repairAdapter;

    /**
     * On failure the error view is shown and the adapter gets null in place of a result; on
     * success the error view is hidden and the adapter gets the new info. Both callbacks use
     * errorView, so initViews must have set it first.
     */
    private void loadRepairInfo() {
        RequestHelper.request(new LoggingRequest<RepairInfo>() {
            @Override
            public RepairInfo call() throws ResponseBody.ResponseBodyException {
                return ApiService.getCarRepairInfo();
            }

            @Override
            public void onFailure(ErrorResponse e) {
                super.onFailure(e);
                errorView.setVisibility(View.VISIBLE);
                showRepairInfo(null);
            }

            @Override
            public void onSuccess(RepairInfo result) {
                errorView.setVisibility(View.GONE);
                showRepairInfo(result);
            }
        }, this);
    }

    private void initViews() {
        ((TextView) findViewById(R.id.title)).setText(getString(R.string.text_my_car_repair));

        errorView = findViewById(R.id.error_view);

        final RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Each run of initViews puts a fresh adapter in place of the earlier one, so data from a
        // previous load is not carried over.
        recyclerView.setAdapter(repairAdapter = new RepairProblemAdapter());

        loadRepairInfo();

        RxView.clicks(findViewById(R.id.refresh))
                .subscribe(o -> loadRepairInfo());
    }

    private void showRepairInfo(RepairInfo info) {
        // Guards against calls made before initViews has created the adapter.
        if (repairAdapter == null) return;
        repairAdapter.setItem(info);
        repairAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_repair);

        initViews();

        // The handler reruns all of initViews rather than only reloading, so the title, the views
        // and the adapter are set up again.
        EventProvider.getInstance()
                .register(RepairActivity.class, new String[]{"KEY_ACCOUNT_DATA_CHANGED"}, (event, extras) -> initViews());
    }
}
