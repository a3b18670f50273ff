/*
 * Shows coupon categories in a list. onCreateView builds the RecyclerView with a
 * SimpleListAdapter, then loadCoupons fetches ApiService.getCoupons through RequestHelper and
 * hands the result to showCoupons, or null on failure. A click on a view whose id is refresh
 * reruns the same fetch. Both callbacks write into the shared adapter field, so that field must be
 * set before any load starts.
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
import com.lanlalor.lanlalor.apis.ErrorResponse;
import com.lanlalor.lanlalor.apis.ApiService;
import com.lanlalor.lanlalor.adapter.SimpleListAdapter;
import com.lanlalor.lanlalor.model.CouponCategory;
import com.lanlalor.lanlalor.request.LoggingRequest;
import com.lanlalor.lanlalor.request.RequestHelper;
import com.leo.commonlib.network.response.ResponseBody;

import java.util.List;

public class CouponListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private View rootView;
    private SimpleListAdapter adapter;

    private void loadCoupons() {

        RequestHelper.request(new LoggingRequest<List<CouponCategory>>() {

            @Override
            public List<CouponCategory> call() throws ResponseBody.ResponseBodyException {
                return ApiService.getCoupons();
            }

            @Override
            public void onFailure(ErrorResponse error) {
                super.onFailure(error);
                // super keeps LoggingRequest's own failure handling; the adapter is then given
                // null as its item list.
                showCoupons(null);
            }

            @Override
            public void onSuccess(List<CouponCategory> couponCategories) {
                showCoupons(couponCategories);
            }
        }, getContext());
    }

    private void showCoupons(List<CouponCategory> items) {
        adapter.setItem(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_coupon_list, container, false);
        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is assigned here, before loadCoupons on the next step, because showCoupons
        // dereferences the field and would throw a NullPointerException if it were still null.
        recyclerView.setAdapter(adapter = new SimpleListAdapter(this));

        loadCoupons();

        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only clicks on a view with the refresh id reload; other item clicks are ignored.
        if (view.getId() == R.id.refresh) {
            loadCoupons();
        }
    }
}
