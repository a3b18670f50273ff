/*
 * Settings screen that keeps a push-notification toggle in step with the server, links to notice,
 * support and debug screens, and lets the user change their area. The toggle's starting state
 * comes from AppDataStore. Every change goes through requestPushAllowed: the server's reply is
 * written back to AppDataStore and the toggle, and a failure restores the previous state. Area
 * changes round-trip through SelectLocationActivity and then AccountRepository, which supplies
 * both the chosen area and the update request.
 */
package com.lanlalor.lanlalor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jakewharton.rxbinding2.view.RxView;

import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.apis.ApiService;
import com.lanlalor.lanlalor.apis.ErrorResponse;
import com.lanlalor.lanlalor.endpoint.AppConstants;
import com.lanlalor.lanlalor.interfaces.ApiCallback;
import com.lanlalor.lanlalor.request.LoggingRequest;
import com.lanlalor.lanlalor.request.RequestHelper;
import com.lanlalor.lanlalor.model.AppDataStore;
import com.lanlalor.lanlalor.model.Region;
import com.lanlalor.lanlalor.shop.AccountRepository;
import com.leo.commonlib.network.response.ResponseBody;

public class SettingActivity extends BaseActivity
{
	private ToggleButton pushToggle;
	/**
	 * Counts taps on the debug view and is never reset while the activity lives.
	 */
	private int debugTapCount;

	private void requestPushAllowed(boolean allowed)
	{
		// call performs the server request, and onSuccess stores and shows the server's answer
		// rather than the value that was requested.
		LoggingRequest task = new LoggingRequest<Boolean>()
		{
			@Override
			public Boolean call() throws ResponseBody.ResponseBodyException
			{
				return ApiService.putAllowPush(allowed);
			}

			@Override
			public void onSuccess(Boolean response)
			{
				AppDataStore.getInstance().setPushAllowed(response);
				pushToggle.setChecked(response);
			}

			@Override
			public void onFailure(ErrorResponse error)
			{
				super.onFailure(error);
				// !allowed is the state before the user's tap; for example, turning push on and
				// failing sets the toggle back to off.
				pushToggle.setChecked(!allowed);
			}
		};

		RequestHelper.request(task, this);
	}

	private void initViews()
	{
		// init Views
		pushToggle = findViewById(R.id.push_toggle);
		boolean hasPermission = AppDataStore.getInstance().getPushAllowed();
		pushToggle.setChecked(hasPermission);

		// init interactions
		RxView.clicks(findViewById(R.id.push_alert_box)).subscribe(obj -> requestPushAllowed(!pushToggle.isChecked()));
		// A ToggleButton has already changed its checked state when the click listener runs, so
		// isChecked here is the newly requested value.
		RxView.clicks(pushToggle).subscribe(obj -> requestPushAllowed(pushToggle.isChecked()));
		RxView.clicks(findViewById(R.id.support_notice))
				.subscribe(obj -> startActivity(new Intent(SettingActivity.this, NoticeListActivity.class)));

		RxView.clicks(findViewById(R.id.support))
				.subscribe(obj -> startActivity(new Intent(SettingActivity.this, SupportActivity.class)));

		View buttonDebug = findViewById(R.id.debug);
		buttonDebug.setVisibility(View.INVISIBLE);

		// the debug entry is revealed after more than 10 taps
		RxView.clicks(buttonDebug)
				.subscribe(obj ->
				           {
					           // The pre-increment means the eleventh tap is the first to pass the
					           // check.
					           if (++debugTapCount > 10)
					           {
						           buttonDebug.setVisibility(View.VISIBLE);
						           RxView.clicks(buttonDebug).subscribe(v -> startActivity(new Intent(SettingActivity.this, DebugSettingsActivity.class)));
					           }
				           });

		TextView textMyArea = findViewById(R.id.tv_my_area);
		ViewGroup supportArea = findViewById(R.id.support_area);

		textMyArea.setText(AccountRepository.getInstance().getCurrentAreaInfo());

		RxView.clicks(supportArea)
				.subscribe(obj -> {
					Intent intent = new Intent(this, SelectLocationActivity.class);
					startActivityForResult(intent, AppConstants.REQUEST_CODE_LOCATION);
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == AppConstants.REQUEST_CODE_LOCATION && resultCode == RESULT_OK)
		{
			// The new area is read from AccountRepository rather than from the result intent; if
			// none is stored, nothing is sent.
			final Region area = AccountRepository.getInstance().getSelectedAreaInfo();
			if (area != null)
			{
				// The label changes only after the server accepts the update; on failure the old
				// area stays shown.
				AccountRepository.getInstance().requestUpdateAreaInfo(this, area, new ApiCallback<Boolean>()
				{
					@Override
					public void onSuccess(Boolean response)
					{
						((TextView)findViewById(R.id.tv_my_area)).setText(area.getName());
					}

					@Override
					public void onFailure(ErrorResponse error)
					{
						// do nothing
					}
				});
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_setting);

		((TextView)findViewById(R.id.title)).setText(getString(R.string.text_setting));

		initViews();
	}
}
