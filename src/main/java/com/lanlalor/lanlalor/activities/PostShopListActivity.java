/*
 * Shows a paged, pull-to-refresh list of sell posts through a SearchPostAdapter, with no car
 * filter and no floating write button. setupViews builds one PostListLoader, starts its first load
 * with this activity as listener, and also makes it the recycler's pager. refreshList copies the
 * loader's items into the adapter after each load or event.
 */
package com.lanlalor.lanlalor.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.adapter.SearchPostAdapter;
import com.lanlalor.lanlalor.apis.ErrorResponse;
import com.lanlalor.lanlalor.interfaces.LoadListener;
import com.lanlalor.lanlalor.controller.PostListLoader;
import com.lanlalor.lanlalor.model.Post;
import com.lanlalor.lanlalor.shop.AccountRepository;
import com.leo.commonlib.controller.EventProvider;
import com.leo.commonlib.widget.PagerRecyclerView;
import com.leo.commonlib.widget.SmoothScrollLayoutManager;

public class PostShopListActivity extends BaseActivity implements LoadListener, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener{

    private PostListLoader controller;
    private SearchPostAdapter adapter;

    private PagerRecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;

    private void setupViews(){
        TextView title = findViewById(R.id.title);
        title.setText(getString(R.string.text_tab_shop_post));

        // This constructor takes no car id, so the list is not narrowed to one car.
        controller = new PostListLoader(this, null, Post.PostType.Sell.getValue());
        // Loading starts before the adapter exists; refreshList ignores a callback until the
        // adapter is set.
        controller.load(this, true);

        swipeRefresh = findViewById(R.id.swipe_refresh);
        swipeRefresh.setColorSchemeResources(R.color.color_bg_point);
        swipeRefresh.setOnRefreshListener(this);

        adapter = new SearchPostAdapter(this);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new SmoothScrollLayoutManager(this));
        recyclerView.setProgressView(R.layout.view_refresh_progress);
        recyclerView.setPager(controller);
        recyclerView.setAdapter(adapter);

        // A new post triggers a full reload from the start, since the loaded pages do not contain
        // it.
        EventProvider.getInstance().register(PostShopListActivity.class, new String[] {"KEY_POST_ADDED"}, (sender, data) -> {
            controller.load(PostShopListActivity.this, true);
        });

        // These events only redraw from the items the loader already holds.
        EventProvider.getInstance().register(PostShopListActivity.class, new String[] {"KEY_COMMENT_ADDED", "KEY_POST_EDITED", "KEY_COMMENT_DELETED"}, (sender, data) -> {
            refreshList(controller);
        });

        // The event data is the deleted post's id as a String, which the loader drops before the
        // redraw.
        EventProvider.getInstance().register(PostShopListActivity.class, new String[] {"KEY_POST_DELETED"}, (sender, data) -> {
            controller.updateDeletedPost((String) data);
            refreshList(controller);
        });

        // The event data is the changed Post, which is swapped into the loader before the redraw.
        EventProvider.getInstance().register(PostShopListActivity.class, "KEY_LIKE_STATE_CHANGED", (sender, data) -> {
            controller.updatedPost((Post) data);
            refreshList(controller);
        });
        // Sets Sell as the current post type in the shared AccountRepository.
        AccountRepository.getInstance().setCurPostType(Post.PostType.Sell);
    }

    /**
     * onLoadFailure calls this with null, so setItems gets null rather than the loader.
     */
    private void refreshList(PostListLoader loader) {
        if (adapter != null) {
            recyclerView.setRefreshing(false);
            adapter.setItems(loader);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_shop_post_list);
        setupViews();
    }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Only a click on the refresh view reloads.
        if (view.getId() == R.id.refresh) controller.load(this, true);
    }

    @Override
    public void onLoadComplete() {
        refreshList(controller);
    }

    @Override
    public void onLoadFailure(ErrorResponse response) {
        refreshList(null);
    }

    @Override
    public void onRefresh() {
        // The spinner hides at once and the reload is started with a null listener.
        swipeRefresh.setRefreshing(false);
        controller.load(null, true);
    }
}
