/*
 * Shows one inquiry and its answer in a RecyclerView and lets the user refresh, delete or share it
 * via KakaoTalk. Callers start it through newIntent with either a full Inquiry2, which is
 * displayed at once, or just an id. In both cases setupToolbar then reloads the inquiry from the
 * server, and showInquiry swaps it into the adapter. Because the id-based intent uses CLEAR_TOP
 * and SINGLE_TOP, a running instance receives onNewIntent, which replaces the stored intent and
 * repeats the same setup.
 */
package com.lanlalor.lanlalor.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding2.view.RxView;

import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.adapter.RepairDetailAdapter;
import com.lanlalor.lanlalor.apis.ApiService;
import com.lanlalor.lanlalor.apis.ErrorResponse;
import com.lanlalor.lanlalor.model.Inquiry2;
import com.lanlalor.lanlalor.request.LoggingRequest;
import com.lanlalor.lanlalor.request.RequestHelper;
import com.lanlalor.lanlalor.util.KakaoShareHelper;
import com.leo.commonlib.controller.EventProvider;
import com.leo.commonlib.network.response.ResponseBody;

import java.util.Map;

public class InquiryDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Holds the inquiry from the intent or the latest successful load; it can be null while only
     * an id is known, and a failed load leaves it unchanged.
     */
    private Inquiry2 inquiry;
    private RepairDetailAdapter adapter;


    /**
     * Deep-link entry: the id is read from the URI's id query parameter.
     */
    public static Intent newIntent(Context context, Uri intent) {
        return newIntent(context, intent.getQueryParameter("id"));
    }

    /**
     * Passes the whole inquiry so it can be shown before the server reply; no launch flags are
     * added here.
     */
    public static Intent newIntent(Context context, Inquiry2 inquiry) {
        Intent intent = new Intent(context, InquiryDetailActivity.class);
        intent.putExtra("KEY_INQUIRY", inquiry);
        return intent;
    }

    public static Intent newIntent(Context context, String id) {
        Intent intent = new Intent(context, InquiryDetailActivity.class);
        intent.putExtra("KEY_ID", id);
        // If an instance already exists in the task, activities above it are cleared and it
        // receives this intent through onNewIntent instead of a new one being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    /**
     * Reads the id from the map's id entry; a missing key passes null on.
     */
    public static Intent newIntent(Context context, Map<String, String> params) {
        return newIntent(context, params.get("id"));
    }

    private void deleteInquiry(final String inquiryId) {
        RequestHelper.request(new LoggingRequest<Boolean>() {
            @Override
            public Boolean call() {
                return ApiService.deleteInquiry(inquiryId);
            }

            @Override
            public void onFailure(ErrorResponse e) {
                super.onFailure(e);
                showAlert(R.string.error_message_for_delete_inquiry);
            }

            @Override
            public void onSuccess(Boolean loaded) {
                // Other screens learn of the deletion through this event, keyed with the deleted
                // id, before this one closes.
                EventProvider.getInstance().notify("KEY_INQUIRY_DELETED", inquiryId);
                finish();
            }
        }, this);
    }

    private void loadInquiry(final String inquiryId) {
        RequestHelper.request(new LoggingRequest<Inquiry2>() {
            @Override
            public Inquiry2 call() throws ResponseBody.ResponseBodyException {
                return ApiService.getInquiry(inquiryId);
            }

            @Override
            public void onFailure(ErrorResponse e) {
                super.onFailure(e);
                // The previously held inquiry, possibly null, is shown again so the adapter still
                // refreshes and the title is reset.
                showInquiry(inquiry);
            }

            @Override
            public void onSuccess(Inquiry2 loaded) {
                inquiry = loaded;
                showInquiry(inquiry);
            }
        });
    }

    private void shareInquiry() {
        KakaoShareHelper.sendKakaoLink(InquiryDetailActivity.this, inquiry);
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Stays null when the intent carries neither extra, and that null is passed to
        // loadInquiry.
        String inquiryId = null;
        setSupportActionBar(toolbar);
        toolbar.setContentInsetsAbsolute(0, 0);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.view_custom_title_right_btn_share);
        TextView title = findViewById(R.id.title);
        title.setText(getString(R.string.title_text_inquiry_list));

        // An inquiry extra is stored right away, so the adapter starts with it and the title
        // reflects whether it has an answer before any server reply.
        if (getIntent().hasExtra("KEY_INQUIRY")) {
            inquiry = getIntent().getParcelableExtra("KEY_INQUIRY");
            inquiryId = inquiry.getId();
            if (inquiry.hasAnswer()) {
                title.setText(getString(R.string.title_text_inquiry_done));
            }
        }

        // When both extras are present, KEY_ID wins over the inquiry's own id; with only KEY_ID on
        // a reused instance, inquiry still holds the previously shown one until the load finishes.
        if (getIntent().hasExtra("KEY_ID")) {
            inquiryId = getIntent().getStringExtra("KEY_ID");
        }

        // A new adapter is built on every setup, including from onNewIntent, replacing any adapter
        // from an earlier setup.
        adapter = new RepairDetailAdapter(inquiry, InquiryDetailActivity.this);

        RecyclerView rv = findViewById(R.id.recycler_view);
        rv.setLayoutManager(new LinearLayoutManager(InquiryDetailActivity.this));
        rv.setAdapter(adapter);


        // Share stays hidden until showInquiry receives a non-null inquiry.
        findViewById(R.id.iv_share).setVisibility(View.GONE);
        loadInquiry(inquiryId);
    }

    private void showInquiry(Inquiry2 loaded) {
        adapter.setItem(loaded);
        adapter.notifyDataSetChanged();

        // A null inquiry, e.g. a failed load with no prior data, leaves share hidden and falls
        // back to the list title.
        if (loaded != null) {
            findViewById(R.id.iv_share).setVisibility(View.VISIBLE);
            RxView.clicks(findViewById(R.id.iv_share)).subscribe(destination -> shareInquiry());
        }
        ((TextView) findViewById(R.id.title)).setText(getString(loaded != null && loaded.hasAnswer() ? R.string.title_text_inquiry_done : R.string.title_text_inquiry_list));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_inquiry_detail);
        setupToolbar();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks are told apart by the clicked view's id, not by position.
        switch (view.getId()) {
            case R.id.refresh:
                // Falls back to the KEY_ID extra when no inquiry has been loaded yet.
                String inquiryId = inquiry == null
                        ? getIntent().getStringExtra("KEY_ID")
                        : inquiry.getId();
                loadInquiry(inquiryId);
                break;
            case R.id.tv_delete_inquiry:
                // Deletion runs only after the user confirms.
                showConfirm(getString(R.string.confirm_message_for_delete_inquiry), true, (dialog, which) -> deleteInquiry(inquiry.getId()), null);
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first so that getIntent inside setupToolbar reads the new extras,
        // not those from the original launch.
        setIntent(intent);
        setupToolbar();
    }
}
