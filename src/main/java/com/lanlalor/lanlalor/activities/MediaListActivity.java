/*
 * Lists cast-type posts using a MediaPostPager, a MediaPostAdapter and a pull-to-refresh wrapper.
 * Load results come back through onLoadComplete and onLoadFailure, which redraw through showPosts.
 * Event subscriptions keep the list in sync with changes made on other screens: a new post reloads
 * the pager, deletions and like changes update the pager's data, and comment or edit events just
 * redraw. The floating menu button opens WriteCastPostActivity.
 */
package com.lanlalor.lanlalor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.adapter.MediaPostAdapter;
import com.lanlalor.lanlalor.apis.ErrorResponse;
import com.lanlalor.lanlalor.interfaces.LoadListener;
import com.lanlalor.lanlalor.controller.MediaPostPager;
import com.lanlalor.lanlalor.model.Post;
import com.github.clans.fab.FloatingActionMenu;
import com.leo.commonlib.controller.EventProvider;
import com.leo.commonlib.widget.PagerRecyclerView;
import com.leo.commonlib.widget.SmoothScrollLayoutManager;

public class MediaListActivity extends BaseActivity implements LoadListener, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout swipeRefresh;
    private PagerRecyclerView recyclerView;
    private MediaPostAdapter adapter;
    private FloatingActionMenu fabMenu;

    private MediaPostPager pager;

    private void initViews() {
        TextView tvTitle = findViewById(R.id.title);
        tvTitle.setText(getString(R.string.text_cast_post));

        pager = new MediaPostPager(this, null, Post.PostType.Cast.getValue());
        // The load starts before adapter is assigned further down, which is why showPosts checks
        // adapter for null.
        pager.load(this, true);

        swipeRefresh = findViewById(R.id.swipe_refresh);
        swipeRefresh.setColorSchemeResources(R.color.color_bg_point);
        swipeRefresh.setOnRefreshListener(this);

        adapter = new MediaPostAdapter(this);

        SmoothScrollLayoutManager layoutManager = new SmoothScrollLayoutManager(this);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setProgressView(R.layout.view_refresh_progress);
        recyclerView.setPager(pager);
        recyclerView.setAdapter(adapter);

        EventProvider eventProvider = EventProvider.getInstance();
        // A new post triggers a full reload with the same arguments as the first load, while the
        // other events below only patch the pager's current data and redraw.
        eventProvider.register(MediaListActivity.class, new String[]{"KEY_POST_ADDED"}, (observer, data) -> pager.load(this, true));
        eventProvider.register(MediaListActivity.class, new String[]{"KEY_COMMENT_ADDED", "KEY_POST_EDITED", "KEY_COMMENT_DELETED"}, (observer, data) -> {
            showPosts(pager);
        });
        eventProvider.register(MediaListActivity.class, new String[]{"KEY_POST_DELETED"}, (observer, data) -> {
            // The event data is the deleted post's id as a String; the pager drops it before the
            // redraw.
            pager.updateDeletedPost((String) data);
            showPosts(pager);
        });
        eventProvider.register(MediaListActivity.class, "KEY_LIKE_STATE_CHANGED", (observer, data) -> {
            Post post = (Post) data;
            // The event data is the changed Post, which the pager swaps in before the list is
            // redrawn.
            pager.updatedPost(post);
            showPosts(pager);
        });

        fabMenu = findViewById(R.id.fab_btn_menu);
        fabMenu.setClosedOnTouchOutside(true);
        fabMenu.setOnMenuButtonClickListener(view -> {
            Intent intent = new Intent(this, WriteCastPostActivity.class);
            startActivity(intent);
        });
    }

    /**
     * Guards on adapter because a load completion can arrive before initViews has created it.
     */
    private void showPosts(MediaPostPager pager) {
        if (adapter != null) {
            recyclerView.setRefreshing(false);
            adapter.setItems(pager);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_media_post);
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
            pager.load(this, true);
        }
    }

    @Override
    public void onRefresh() {
        swipeRefresh.setRefreshing(false);
        pager.load(null, true);
    }
}
