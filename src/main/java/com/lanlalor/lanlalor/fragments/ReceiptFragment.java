/*
 * Shows a receipt list filtered by month and category, or a no-car panel when the account has no
 * car. onViewCreated registers EventProvider listeners and then builds the recycler view, loader
 * and adapter. Arrow, category and refresh taps reach onItemClick and are routed to loadReceipts,
 * which records the selection and asks the ReceiptListLoader to load. The loader reports back
 * through onLoadComplete or onLoadFailure, and both end in updateList. Year and month start at
 * zero, and loadDefaultMonth uses the current calendar month until a real one has been stored.
 */
package com.lanlalor.lanlalor.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.Nullable;

import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.activities.SearchCarActivity;
import com.lanlalor.lanlalor.activities.StatisticalChartActivity;
import com.lanlalor.lanlalor.adapter.ReceiptAdapter;
import com.lanlalor.lanlalor.apis.ErrorResponse;
import com.lanlalor.lanlalor.controller.ReceiptListLoader;
import com.lanlalor.lanlalor.interfaces.LoadListener;
import com.lanlalor.lanlalor.model.Receipt;
import com.lanlalor.lanlalor.shop.AccountRepository;
import com.leo.commonlib.controller.EventProvider;
import com.leo.commonlib.widget.PagerRecyclerView;
import com.leo.commonlib.widget.SmoothScrollLayoutManager;

import java.util.Calendar;

public class ReceiptFragment extends BaseFragment
        implements LoadListener, AdapterView.OnItemClickListener {

    private View rootView;

    /**
     * Used by event-driven reloads and default-month loads, so it keeps the last category chosen.
     */
    private Receipt.Category category = Receipt.Category.all;
    /**
     * Month is 1-based (1 to 12). Both are 0 until the first load stores a real value.
     */
    private int year, month;

    private PagerRecyclerView recyclerView;
    private View noCarView;

    private ReceiptAdapter adapter;
    private ReceiptListLoader pager;

    /**
     * The loader is built with this fragment as its LoadListener, so its results come back through
     * onLoadComplete and onLoadFailure.
     */
    private void setupRecyclerView() {
        setupNoCarTouch();

        pager = new ReceiptListLoader(getContext(), this);

        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new SmoothScrollLayoutManager(getContext()));
        recyclerView.setProgressView(R.layout.view_refresh_progress);
        recyclerView.setPager(pager);
        // The adapter reports its item clicks to this fragment, and onItemClick tells them apart
        // by view id.
        adapter = new ReceiptAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    private void setupNoCarTouch() {
        noCarView = rootView.findViewById(R.id.receipt_no_car_view);
        // Gives press feedback by dimming the panel to half alpha on down and restoring it on up
        // or cancel.
        com.jakewharton.rxbinding2.view.RxView.touches(noCarView).subscribe(motionEvent -> {

            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    noCarView.setAlpha(0.5f);
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    noCarView.setAlpha(1f);
                    break;
            }

            // Only a completed tap (ACTION_UP, not ACTION_CANCEL) sets the repository's
            // can-register flag and opens car search.
            if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
                AccountRepository.getInstance().setCanRegisterCar(true);
                startActivity(new Intent(getContext(), SearchCarActivity.class));
            }
        });
    }

    /**
     * The selection is stored before loading, so later arrow moves, category taps and event
     * reloads start from it even if this load fails.
     */
    private void loadReceipts(Receipt.Category category, int year, int month, boolean reset) {
        this.year = year;
        this.month = month;
        this.category = category;
        pager.load(category, year, month, reset);
    }

    private void loadDefaultMonth(boolean reset) {
        // Falls back to today only when both fields are still unset. Calendar.MONTH is 0-based, so
        // a current value of 2 is stored as month 3.
        if (year <= 0 && month <= 0) {
            Calendar calendar = Calendar.getInstance();
            loadReceipts(category, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, reset);
        }
        else
            loadReceipts(category, year, month, reset);

    }

    /**
     * Works from the stored selection. For example, month 1 of year Y becomes month 12 of year
     * Y-1. The load does not reset.
     */
    private synchronized void moveToPreviousMonth() {
        int y = year, m = month;

        if (m == 1){
            m = 12;
            y--;
        }
        else
            m--;

        loadReceipts(category, y, m, false);
    }

    /**
     * For example, month 12 of year Y becomes month 1 of year Y+1.
     */
    private synchronized void moveToNextMonth() {
        int y = year, m = month;

        if (m == 12){
            m = 1;
            y++;
        }
        else
            m++;

        loadReceipts(category, y, m, false);
    }


    private void refreshCarState() {

        // With no car the list is hidden and nothing loads. With a car the default month reloads
        // with reset set to true.
        if(AccountRepository.getInstance().getMyCar() == null) {
            recyclerView.setVisibility(View.GONE);
            noCarView.setVisibility(View.VISIBLE);
        }
        else {
            recyclerView.setVisibility(View.VISIBLE);
            noCarView.setVisibility(View.GONE);

            loadDefaultMonth(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_receipt, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Deletions, edits and login changes reload the current selection without a reset.
        EventProvider.getInstance().register(ReceiptFragment.class, new String[] {
                "KEY_RECEIPT_DELETED", "KEY_RECEIPT_EDITED", "KEY_LOGIN_STATUS_CHANGED" }, (s, o) -> {

            loadDefaultMonth(false);
        });

        EventProvider.getInstance().register(ReceiptFragment.class, new String[] {
                "KEY_RECEIPT_STATUS_CHANGED" }, (s, o) -> {

            // Status changes reload only while the "all" view is showing.
            if(this.category == Receipt.Category.all)
                loadDefaultMonth(false);
        });

        EventProvider.getInstance().register(ReceiptFragment.class, new String[] {
                "KEY_RECEIPT_UPLOAD_COMPLETE", "KEY_RECEIPT_REQUESTED" }, (s, o) -> {

            // A non-null payload is cast to a Receipt.Category and becomes the selection before
            // the reload. A null payload keeps the current category.
            if(o != null) {
                this.category = (Receipt.Category)o;
            }
            loadDefaultMonth(false);
        });

        EventProvider.getInstance().register(ReceiptFragment.class, new String[] {
                "KEY_CHANGED_ACCOUNT_MAIN_CAR", "KEY_ACCOUNT_DATA_CHANGED" }, (s, o) -> {

            refreshCarState();
        });

        // The listeners are registered before the recycler view and loader exist.
        setupRecyclerView();
    }

    /**
     * Stops the refresh indicator and hands the loader to the adapter. On failure, null is passed
     * in place of the loader.
     */
    private void updateList(ReceiptListLoader loader) {
        recyclerView.setRefreshing(false);
        adapter.setItem(loader);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Category taps keep the stored year and month. Refresh re-checks the car state, which
        // reloads with a reset when a car exists.
        switch(v.getId()) {
            case R.id.iv_average:
                startActivity(new Intent(getContext(), StatisticalChartActivity.class));
                break;
            case R.id.iv_left_arrow:
                moveToPreviousMonth();
                break;
            case R.id.iv_right_arrow:
                moveToNextMonth();
                break;
            case R.id.refresh:
                refreshCarState();
                break;
            case R.id.rb_all:
                loadReceipts(Receipt.Category.all, year, month, false);
                break;
            case R.id.rb_wash:
                loadReceipts(Receipt.Category.wash, year, month, false);
                break;
            case R.id.rb_gas:
                loadReceipts(Receipt.Category.gas, year, month, false);
                break;
            case R.id.rb_park:
                loadReceipts(Receipt.Category.park, year, month, false);
                break;
            case R.id.rb_repair:
                loadReceipts(Receipt.Category.repair, year, month, false);
                break;
            case R.id.rb_other:
                loadReceipts(Receipt.Category.other, year, month, false);
                break;
        }
    }

    @Override
    public void onLoadComplete() {
        updateList(pager);
    }

    @Override
    public void onLoadFailure(ErrorResponse response) {
        updateList(null);
    }
}
