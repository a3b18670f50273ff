/*
 * Lists repair shops page by page in a PagerRecyclerView, with all data held by a
 * ServiceCenterManager that this activity reads back after each request. Loading starts with
 * Region.ALL in onCreate. Picking a region from SelectLocationActivity, or tapping refresh, calls
 * loadServiceCenters again, and further pages come through the Pager methods. Every request path
 * ends in updateList, which stops the refresh indicator and pushes the manager's current count,
 * shop list and area name into ChoiceListAdapter.
 */
package com.lanlalor.lanlalor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.adapter.ChoiceListAdapter;
import com.lanlalor.lanlalor.apis.ErrorResponse;
import com.lanlalor.lanlalor.endpoint.AppConstants;
import com.lanlalor.lanlalor.interfaces.ApiCallback;
import com.lanlalor.lanlalor.model.Region;
import com.lanlalor.lanlalor.model.ServiceCenterList;
import com.lanlalor.lanlalor.shop.ServiceCenterManager;
import com.lanlalor.lanlalor.model.RepairShop;
import com.leo.commonlib.widget.PagerRecyclerView;
import com.leo.commonlib.widget.SmoothScrollLayoutManager;

import java.util.List;

public class ServiceCenterListActivity extends BaseActivity implements AdapterView.OnItemClickListener, PagerRecyclerView.Pager
{
	private PagerRecyclerView recyclerView;
	private ChoiceListAdapter adapter;
	/**
	 * Owns the fetched pages, total count, selected area and paging state; it is created fresh in
	 * onCreate, so none of it survives recreation of the activity.
	 */
	private ServiceCenterManager repository;

	private void loadServiceCenters(Region location)
	{
		// Success and failure both rebuild the list from the repository, so a failed request still
		// clears the refreshing state and shows whatever was held before.
		repository.requestServiceCenterList(this, location, new ApiCallback<ServiceCenterList>()
		{
			@Override
			public void onSuccess(ServiceCenterList response)
			{
				updateList();
			}

			@Override
			public void onFailure(ErrorResponse error)
			{
				updateList();
			}
		});
	}

	private void updateList()
	{
		recyclerView.setRefreshing(false);
		int totalCount = 0;
		totalCount = repository.getTotalCount();
		List<RepairShop> serviceCenterList = repository.getServiceCenterList();
		Region region = repository.getSelectedAreaInfo();
		// With no selected region the adapter receives a null area name.
		String areaInfo = region == null ? null : region.getName();

		adapter.setItems(totalCount, serviceCenterList, areaInfo);
		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean hasMore()
	{
		return repository.hasMore();
	}

	@Override
	public void loadMore()
	{
		// Unlike the initial load, a failed page shows a toast before redrawing the list already
		// loaded.
		repository.loadMore(new ApiCallback<ServiceCenterList>()
		{
			@Override
			public void onSuccess(ServiceCenterList response)
			{
				updateList();
			}

			@Override
			public void onFailure(ErrorResponse error)
			{
				showToast(getString(R.string.error_messsage_for_unknown_server_code));
				updateList();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == AppConstants.REQUEST_CODE_LOCATION && resultCode == RESULT_OK)
		{
			// Assumes a result intent is present whenever the result code is RESULT_OK.
			Region item = data.getParcelableExtra("KEY_RESULT");
			// Choosing the area already loaded does not send a new request.
			if (repository.isSameArea(item) == false)
			{
				loadServiceCenters(item);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_service_center_list);

		// don't show application icon on toolbar
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		toolbar.setContentInsetsAbsolute(0, 0);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(R.layout.view_custom_title_normal);
		((TextView)findViewById(R.id.title)).setText(R.string.text_title_service_center);

		// get repository
		repository = new ServiceCenterManager();

		adapter = new ChoiceListAdapter(this);

		recyclerView = findViewById(R.id.recycler_view);
		recyclerView.setLayoutManager(new SmoothScrollLayoutManager(this));
		recyclerView.setProgressView(R.layout.view_refresh_progress);
		recyclerView.setAdapter(adapter);
		recyclerView.setUseSnap(false);
		// Registers hasMore and loadMore as this view's paging source.
		recyclerView.setPager(this);

		loadServiceCenters(Region.ALL);
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id)
	{
		// Taps are told apart by the clicked view's id; any other id is ignored.
		switch (view.getId())
		{
			case R.id.iv_location_icon:
				Intent intent = new Intent(this, SelectLocationActivity.class);
				// The extra asks the selector to also offer an all-regions choice.
				intent.putExtra("KEY_INCLUDE_ALL_LOCATION", true);
				startActivityForResult(intent, AppConstants.REQUEST_CODE_LOCATION);
				break;

			case R.id.refresh:
				// Refresh always goes back to Region.ALL, discarding a region chosen earlier.
				loadServiceCenters(Region.ALL);
				break;
		}
	}
}
