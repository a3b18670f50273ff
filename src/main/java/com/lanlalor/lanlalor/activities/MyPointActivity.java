/*
 * Shows the user's point history through a PointListLoader and PointAdapter. initViews builds the
 * list and requests the user info but starts no load itself; the list loads when
 * "KEY_POINT_CHANGED" or "KEY_USER_INFO_LOADED" is received, which the onCreate subscription turns
 * into pager.load. A qualifying result from another screen requests user info again. The refresh
 * item reruns initViews, which builds a new loader and adapter.
 */
package com.lanlalor.lanlalor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.adapter.PointAdapter;
import com.lanlalor.lanlalor.apis.ErrorResponse;
import com.lanlalor.lanlalor.endpoint.AppConstants;
import com.lanlalor.lanlalor.interfaces.LoadListener;
import com.lanlalor.lanlalor.controller.PointListLoader;
import com.lanlalor.lanlalor.shop.AccountRepository;
import com.leo.commonlib.controller.EventProvider;
import com.leo.commonlib.widget.PagerRecyclerView;
import com.leo.commonlib.widget.SmoothScrollLayoutManager;

public class MyPointActivity extends BaseActivity implements AdapterView.OnItemClickListener, LoadListener {

    private PagerRecyclerView recyclerView;
    private PointAdapter adapter;
    private PointListLoader pager;

    private void initViews() {
        TextView tvTitle = findViewById(R.id.title);
        tvTitle.setText(R.string.text_my_point);

        pager = new PointListLoader(this, this);

        adapter = new PointAdapter(this);

        SmoothScrollLayoutManager layoutManager = new SmoothScrollLayoutManager(this);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setProgressView(R.layout.view_refresh_progress);
        recyclerView.setPager(pager);
        recyclerView.setAdapter(adapter);
        // Requests fresh user info; pager.load is triggered from the event subscription in
        // onCreate, not from here.
        AccountRepository.getInstance().requestUserInfo();

    }

    private void showPoints(PointListLoader pager) {
        recyclerView.setRefreshing(false);
        adapter.setItem(pager);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only positive result codes count; RESULT_OK is -1 and RESULT_CANCELED is 0, so the
        // returning screen must set a code of RESULT_FIRST_USER (1) or above.
        if (requestCode == AppConstants.REQUEST_CHANGED_POINT && resultCode > 0) {
            AccountRepository.getInstance().requestUserInfo();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_my_point);
        initViews();

        EventProvider eventProvider = EventProvider.getInstance();
        String[] eventNames = new String[]{"KEY_POINT_CHANGED", "KEY_USER_INFO_LOADED"};
        eventProvider.register(MyPointActivity.class, eventNames, (observer, data) -> {
            // The adapter check skips events that arrive before initViews has built the list.
            if (adapter != null) {
                pager.load(this, true);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        int viewId = view.getId();
        if (viewId == R.id.refresh) {
            // Rebuilds the whole screen state: a new loader and adapter are attached and user info
            // is requested again, which leads to a fresh load through the event subscription.
            initViews();
        }
    }

    @Override
    public void onLoadComplete() {
        showPoints(pager);
    }

    @Override
    public void onLoadFailure(ErrorResponse error) {
        showPoints(null);
    }
}
