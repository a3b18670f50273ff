/*
 * Lists products in a paging RecyclerView backed by OftenProductPager, which reports back through
 * onLoadComplete or onLoadFailure. Both callbacks pass data to the adapter and redraw, but on
 * failure the adapter gets null instead of the pager. Swipe-to-refresh, a click on the refresh
 * view and render() each start a load with true. Tapping the orders header opens
 * OftentoWebViewActivity with KEY_PAGE set to orders.
 */
package com.lanlalor.lanlalor.fragments.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.activities.OftentoWebViewActivity;
import com.lanlalor.lanlalor.adapter.OftentoProductAdapter;
import com.lanlalor.lanlalor.apis.ErrorResponse;
import com.lanlalor.lanlalor.interfaces.LoadListener;
import com.lanlalor.lanlalor.controller.OftenProductPager;
import com.lanlalor.lanlalor.fragments.BaseFragment;
import com.leo.commonlib.widget.PagerRecyclerView;
import com.leo.commonlib.widget.SmoothScrollLayoutManager;

import java.util.ArrayList;
import java.util.List;

import com.jakewharton.rxbinding2.view.RxView;

public class ShopListFragment extends BaseFragment implements AdapterView.OnItemClickListener, LoadListener, SwipeRefreshLayout.OnRefreshListener {

    private Context context;
    private View rootView;

    private SwipeRefreshLayout refreshLayout;
    private PagerRecyclerView recyclerView;
    private OftenProductPager shopController;
    private OftentoProductAdapter shopAdapter;
    private List<String> imageItems = new ArrayList<String>();

    private void initViews(View rootView) {
        refreshLayout = rootView.findViewById(R.id.swipe_refresh);
        refreshLayout.setColorSchemeResources(R.color.color_bg_point);
        refreshLayout.setOnRefreshListener(this);

        // The pager gets this fragment as its LoadListener and starts loading before the adapter
        // exists. A completion that arrives before the adapter is set is ignored by showItems.
        shopController = new OftenProductPager(this);
        shopController.load(getContext(), true);

        shopAdapter = new OftentoProductAdapter(this);

        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new SmoothScrollLayoutManager(getContext()));
        recyclerView.setProgressView(R.layout.view_refresh_progress);
        recyclerView.setPager(shopController);
        recyclerView.setAdapter(shopAdapter);

        TextView orderArrowTextView = rootView.findViewById(R.id.tv_orders_arrow);
        orderArrowTextView.setTypeface(android.graphics.Typeface.createFromAsset(context.getAssets(), "fonts/fonticons.ttf"));
        View vOrders = rootView.findViewById(R.id.v_orders);
        RxView.clicks(vOrders).subscribe(click -> {
            Intent intent = new Intent(context, OftentoWebViewActivity.class);
            intent.putExtra("KEY_PAGE", "orders");
            context.startActivity(intent);
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This is stored before initViews runs, because initViews uses it for the icon font assets
        // and the orders intent.
        context = getContext();
        rootView = inflater.inflate(R.layout.layout_shop_list, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onItemClicked(View v) {
        // Adapts the LoadListener click to the AdapterView handler, passing no adapter view,
        // position 0 and the view's id as the row id.
        this.onItemClick(null, v, 0, (v != null ? v.getId() : 0));
    }

    @Override
    public void onRefresh() {
        // The swipe indicator is cleared at once instead of when loading ends; the list's own
        // refreshing state is reset later in showItems.
        refreshLayout.setRefreshing(false);
        shopController.load(null, true);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Only the view with id R.id.refresh triggers an action; other ids fall through and are
        // ignored.
        switch (view.getId()) {
            case R.id.refresh: {
                shopController.load(getContext(), true);
                break;
            }
        }
    }

    @Override
    public void onLoadComplete() {
        showItems(shopController);
    }

    @Override
    public void onLoadFailure(ErrorResponse error) {
        showItems(null);
    }

    private void showItems(OftenProductPager pager) {
        // Nothing happens until the adapter exists. After that it stops the list's refreshing
        // state, swaps in the pager's items and redraws the whole list.
        if (shopAdapter != null) {
            recyclerView.setRefreshing(false);
            shopAdapter.setItems(pager);
            shopAdapter.notifyDataSetChanged();
        }
    }

    public void render() {
        // Lets the owner reload the list; like onRefresh, it passes null instead of a context.
        shopController.load(null, true);
    }
}
