/*
 * Lists notice-type posts through a PostListLoader and PostListAdapter inside a pull-to-refresh
 * wrapper. initViews starts the first load, and results come back through onLoadComplete and
 * onLoadFailure, which redraw via showPosts. A "KEY_LIKE_STATE_CHANGED" subscription replaces the
 * changed post in the loader and redraws. A swipe or the refresh item reloads the list.
 */
package com.lanlalor.lanlalor.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.adapter.PostListAdapter;
import com.lanlalor.lanlalor.apis.ErrorResponse;
import com.lanlalor.lanlalor.interfaces.LoadListener;
import com.lanlalor.lanlalor.controller.PostListLoader;
import com.lanlalor.lanlalor.model.Post;
import com.leo.commonlib.controller.EventProvider;
import com.leo.commonlib.widget.PagerRecyclerView;
import com.leo.commonlib.widget.SmoothScrollLayoutManager;

public class NoticeListActivity extends BaseActivity implements LoadListener, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout swipeRefresh;
    private PagerRecyclerView recyclerView;
    private PostListAdapter adapter;

    private PostListLoader pager;

    private void initViews() {
        TextView tvTitle = findViewById(R.id.title);
        tvTitle.setText(getString(R.string.text_side_notice));

        pager = new PostListLoader(this, null, Post.PostType.Notice.getValue());
        // The load is started before the adapter exists, so showPosts must tolerate a null
        // adapter.
        pager.load(this, true);

        swipeRefresh = findViewById(R.id.swipe_refresh);
        swipeRefresh.setColorSchemeResources(R.color.color_bg_point);
        swipeRefresh.setOnRefreshListener(this);

        adapter = new PostListAdapter(this);

        SmoothScrollLayoutManager layoutManager = new SmoothScrollLayoutManager(this);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setProgressView(R.layout.view_refresh_progress);
        recyclerView.setPager(pager);
        recyclerView.setAdapter(adapter);

        // The event data is the changed Post; the loader swaps it into its list so the like state
        // matches what other screens set.
        EventProvider.getInstance().register(NoticeListActivity.class, "KEY_LIKE_STATE_CHANGED", (observer, data) -> {
            Post post = (Post) data;
            pager.updatedPost(post);
            showPosts(pager);
        });
    }

    /**
     * Guards on adapter because a load completion can arrive before initViews has created it.
     */
    private void showPosts(PostListLoader pager) {
        if (adapter != null) {
            recyclerView.setRefreshing(false);
            adapter.setItems(pager);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_notice_post);
        initViews();
    }

    @Override
    public void onLoadComplete() {
        showPosts(pager);
    }

    @Override
    public void onLoadFailure(ErrorResponse error) {
        showPosts(null);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        int viewId = view.getId();
        if (viewId == R.id.refresh) {
            // The refresh item reloads with the same arguments as the first load in initViews.
            pager.load(this, true);
        }
    }

    @Override
    public void onRefresh() {
        // The swipe indicator is cleared at once rather than when the load ends; this load passes
        // null where the other calls pass the activity.
        swipeRefresh.setRefreshing(false);
        pager.load(null, true);
    }
}
