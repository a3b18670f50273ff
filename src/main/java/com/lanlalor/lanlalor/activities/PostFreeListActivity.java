/*
 * Lists free-type posts in a paged, pull-to-refresh list and opens the post writer from a floating
 * menu button. A PostListLoader filtered to the free type fetches the pages, is given to the list
 * as its pager, and reports back through LoadListener so refreshList can redraw the adapter.
 * EventProvider listeners keep the list in step with changes made on other screens: added posts
 * trigger a full reload, deleted and like-changed posts are patched in the loader, and comment or
 * edit events just redraw.
 */
package com.lanlalor.lanlalor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.adapter.PostListAdapter2;
import com.lanlalor.lanlalor.apis.ErrorResponse;
import com.lanlalor.lanlalor.controller.PostListLoader;
import com.lanlalor.lanlalor.interfaces.LoadListener;
import com.lanlalor.lanlalor.model.Post;
import com.lanlalor.lanlalor.shop.AccountRepository;
import com.github.clans.fab.FloatingActionMenu;
import com.leo.commonlib.controller.EventProvider;
import com.leo.commonlib.widget.PagerRecyclerView;
import com.leo.commonlib.widget.SmoothScrollLayoutManager;

public class PostFreeListActivity extends BaseActivity implements LoadListener, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    private PagerRecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private PostListAdapter2 adapter;
    private PostListLoader controller;
    private FloatingActionMenu fabMenu;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_free_post_list);

        initViews();
    }

    private void initViews() {
        final TextView titleView = findViewById(R.id.title);
        titleView.setText(getString(R.string.text_tab_free_post));

        // The first load starts before the adapter exists; refreshList checks for a null adapter
        // so an early callback is skipped.
        controller = new PostListLoader(this, null, Post.PostType.Free.getValue());
        controller.load(this, true);

        swipeRefresh = findViewById(R.id.swipe_refresh);
        swipeRefresh.setColorSchemeResources(R.color.color_bg_point);
        swipeRefresh.setOnRefreshListener(this);

        adapter = new PostListAdapter2(this);

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new SmoothScrollLayoutManager(this));
        recyclerView.setProgressView(R.layout.view_refresh_progress);
        // The loader acts as the list's pager, so further pages are requested through it as the
        // list scrolls.
        recyclerView.setPager(controller);
        recyclerView.setAdapter(adapter);

        EventProvider.getInstance().register(PostFreeListActivity.class, new String[]{"KEY_POST_ADDED"}, (eventId, post) -> {
            controller.load(this, true);
        });

        EventProvider.getInstance().register(PostFreeListActivity.class, new String[]{"KEY_COMMENT_ADDED", "KEY_POST_EDITED", "KEY_COMMENT_DELETED"}, (eventId, post) -> {
            refreshList(controller);
        });

        EventProvider.getInstance().register(PostFreeListActivity.class, new String[]{"KEY_POST_DELETED"}, (eventId, deletedPostId) -> {
            // The deleted post's id is removed from the loader's data before the redraw.
            controller.updateDeletedPost((String) deletedPostId);
            refreshList(controller);
        });

        EventProvider.getInstance().register(PostFreeListActivity.class, "KEY_LIKE_STATE_CHANGED", (eventId, changedPost) -> {
            controller.updatedPost((Post)changedPost);
            refreshList(controller);
        });

        fabMenu = findViewById(R.id.fab_btn_menu);
        fabMenu.setClosedOnTouchOutside(true);
        fabMenu.setOnMenuButtonClickListener(v -> {
            startActivity(new Intent(this, WritePostActivity.class));
        });

        // Records the free type as the current post type in the shared account repository.
        AccountRepository.getInstance().setCurPostType(Post.PostType.Free);
    }

    /**
     * Only stops the list's own indicator; the swipe spinner is stopped in onRefresh instead.
     */
    private void refreshList(PostListLoader controller) {
        if (adapter != null) {
            recyclerView.setRefreshing(false);
            adapter.setItems(controller);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (view.getId() == R.id.refresh) {
            controller.load(this, true);
        }
    }

    @Override
    public void onLoadComplete() {
        refreshList(controller);
    }

    @Override
    public void onLoadFailure(ErrorResponse error) {
        // On failure the adapter is given null items, which also stops the list indicator.
        refreshList(null);
    }

    @Override
    public void onRefresh() {
        // The spinner is hidden at once rather than when the load ends, and this reload passes a
        // null listener, so it does not reach onLoadComplete here.
        swipeRefresh.setRefreshing(false);
        controller.load(null, true);
    }
}
