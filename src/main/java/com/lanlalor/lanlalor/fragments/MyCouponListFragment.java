/*
 * The coupon list screen. onCreateView builds a RecyclerView with a CouponAdapter, subscribes to
 * the purchase event and starts the first load. loadCouponNumbers sends
 * ApiService.requestCouponNumbers through RequestHelper, and both outcomes end in
 * applyCouponNumbers, which swaps the adapter's item and redraws. Item clicks come back from the
 * adapter through onItemClick, which passes them to onClick by view id: purchase moves the host's
 * ViewPager to its first page, and refresh reloads.
 */
package com.lanlalor.lanlalor.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.activities.CouponsActivity;
import com.lanlalor.lanlalor.adapter.CouponAdapter;
import com.lanlalor.lanlalor.apis.ApiService;
import com.lanlalor.lanlalor.apis.ErrorResponse;
import com.lanlalor.lanlalor.request.LoggingRequest;
import com.lanlalor.lanlalor.request.RequestHelper;
import com.lanlalor.lanlalor.model.CouponNumbers;
import com.leo.commonlib.controller.EventProvider;
import com.leo.commonlib.network.response.ResponseBody;

/**
 * Shows the user's coupon numbers and reloads them after a purchase or a manual refresh.
 */
public class MyCouponListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * The inflated layout, kept for the fragment's lifetime once onCreateView has run.
     */
    private View rootView;
    /**
     * Created in onCreateView; applyCouponNumbers assumes it exists, so no load may start earlier.
     */
    private CouponAdapter couponAdapter;

    private void loadCouponNumbers() {
        // call performs the API request, and RequestHelper delivers its outcome to onSuccess or
        // onFailure.
        RequestHelper.request(new LoggingRequest<CouponNumbers>() {
            @Override
            public CouponNumbers call() throws ResponseBody.ResponseBodyException {
                return ApiService.requestCouponNumbers();
            }

            @Override
            public void onFailure(ErrorResponse errorResponse) {
                // On failure the adapter still gets a value (null) and is redrawn, so the view
                // never waits on a result that will not come.
                super.onFailure(errorResponse);
                applyCouponNumbers(null);
            }

            @Override
            public void onSuccess(CouponNumbers couponNumbers) {
                applyCouponNumbers(couponNumbers);
            }
        }, getContext());
    }

    private void applyCouponNumbers(CouponNumbers couponNumbers) {
        // A null item is passed through unchanged, and CouponAdapter decides how an empty result
        // looks.
        couponAdapter.setItem(couponNumbers);
        couponAdapter.notifyDataSetChanged();
    }

    /**
     * Clicks from the adapter arrive here through onItemClick.
     */
    public void onClick(View view) {
        // Ids other than the two cases fall through and do nothing.
        final int viewId = view.getId();
        switch (viewId) {
            case R.id.tv_purchase:
                // The host class is compared exactly, so subclasses of CouponsActivity do not
                // switch to page 0.
                if (getActivity().getClass() == CouponsActivity.class) {
                   ((CouponsActivity) getActivity()).getViewPager().setCurrentItem(0, true);
                }
                break;
            case R.id.refresh:
                // A manual refresh reuses the same request as the first load.
                loadCouponNumbers();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_purchase_coupon_list, container, false);

        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The fragment is the adapter's click listener, which is how taps reach onItemClick.
        couponAdapter = new CouponAdapter(this);
        recyclerView.setAdapter(couponAdapter);

        // A completed purchase reloads the numbers so the new coupon appears.
        EventProvider.getInstance().register(MyCouponListFragment.class, "KEY_COUPON_PURCHASED",
                (eventId, eventData) -> loadCouponNumbers());

        // The first load starts before the view is returned, and its result redraws through the
        // couponAdapter set just above.
        loadCouponNumbers();
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's item clicks and direct view clicks share one handler keyed by view id.
        onClick(view);
    }

}
