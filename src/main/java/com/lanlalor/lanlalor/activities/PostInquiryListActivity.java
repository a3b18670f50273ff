/*
 * Shows a paged, pull-to-refresh list of inquiry posts, optionally narrowed to the car id passed
 * in the intent. setupViews creates a PostListLoader, starts its first load with this activity as
 * LoadListener, and gives the same loader to the PagerRecyclerView as its pager. Each finished
 * load reaches refreshList, which copies the loader's items into the adapter. EventProvider events
 * either reload the loader or patch its data and redraw. The floating button opens a repair
 * inquiry form when the user's car is registered, and a general post form otherwise.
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
import com.lanlalor.lanlalor.interfaces.LoadListener;
import com.lanlalor.lanlalor.controller.PostListLoader;
import com.lanlalor.lanlalor.model.Car;
import com.lanlalor.lanlalor.model.Post;
import com.lanlalor.lanlalor.shop.AccountRepository;
import com.github.clans.fab.FloatingActionMenu;
import com.leo.commonlib.controller.EventProvider;
import com.leo.commonlib.widget.PagerRecyclerView;
import com.leo.commonlib.widget.SmoothScrollLayoutManager;

public class PostInquiryListActivity extends BaseActivity implements LoadListener, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener{

    private PostListLoader controller;
    private PostListAdapter2 adapter;

    private PagerRecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private FloatingActionMenu fabMenu;

    private void setupViews(){
        TextView title = findViewById(R.id.title);
        title.setText(getString(R.string.text_tab_repair_post));

        controller = new PostListLoader(this, null, Post.PostType.Inquiry.getValue(), getIntent().getStringExtra("KEY_CAR_ID"));
        controller.load(this, true);

        swipeRefresh = findViewById(R.id.swipe_refresh);
        swipeRefresh.setColorSchemeResources(R.color.color_bg_point);
        swipeRefresh.setOnRefreshListener(this);

        adapter = new PostListAdapter2(this);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new SmoothScrollLayoutManager(this));
        recyclerView.setProgressView(R.layout.view_refresh_progress);
        // The recycler and this activity share one loader, so pages the recycler fetches land in
        // the same data that refreshList hands to the adapter.
        recyclerView.setPager(controller);
        recyclerView.setAdapter(adapter);

        // A new post reloads from the start, with the same flag as the first load, because the
        // loader's current pages do not hold it yet.
        EventProvider.getInstance().register(PostInquiryListActivity.class, new String[] {"KEY_POST_ADDED"}, (sender, data) -> {
            controller.load(PostInquiryListActivity.this, true);
        });

        // These events trigger no fetch; the list is only redrawn from the items the loader
        // already holds.
        EventProvider.getInstance().register(PostInquiryListActivity.class, new String[] {"KEY_COMMENT_ADDED", "KEY_POST_EDITED", "KEY_COMMENT_DELETED"}, (sender, data) -> {
            refreshList(controller);
        });

        // The event data is the deleted post's id as a String; the loader drops it before the
        // redraw.
        EventProvider.getInstance().register(PostInquiryListActivity.class, new String[] {"KEY_POST_DELETED"}, (sender, data) -> {
            controller.updateDeletedPost((String) data);
            refreshList(controller);
        });

        // The event data here is the changed Post, which replaces the loader's copy before the
        // redraw.
        EventProvider.getInstance().register(PostInquiryListActivity.class, "KEY_LIKE_STATE_CHANGED", (sender, data) -> {
            controller.updatedPost((Post) data);
            refreshList(controller);
        });

        fabMenu = findViewById(R.id.fab_btn_menu);
        fabMenu.setClosedOnTouchOutside(true);
        fabMenu.setOnMenuButtonClickListener(view -> {
            Car myCar = AccountRepository.getInstance().getMyCar();
            Intent intent;
            // A null car or any status other than Registered falls through to the plain post form.
            if (myCar != null && myCar.getStatus() == Car.CarStatus.Registered) {
                intent = new Intent(PostInquiryListActivity.this, WriteInquiryActivity.class);
                intent.putExtra("KEY_INQUIRY_TYPE", WriteInquiryActivity.InquiryType.Repair);
                intent.putExtra("KEY_INQUIRY_SEND_TYPE", WriteInquiryActivity.SendType.Post);
                intent.putExtra("KEY_TITLE", getString(R.string.text_tab_repair_post));
            } else {
                intent = new Intent(PostInquiryListActivity.this, WritePostActivity.class);
            }
            startActivity(intent);
        });
        // Records Inquiry as the current post type in the shared AccountRepository.
        AccountRepository.getInstance().setCurPostType(Post.PostType.Inquiry);
    }

    /**
     * onLoadFailure calls this with null, so setItems then receives null instead of the loader.
     * The adapter check also guards against events or load callbacks that arrive before setupViews
     * has created it.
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
        setContentView(R.layout.layout_free_post_list);
        setupViews();
    }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Only a click on a view with the refresh id reloads the list; every other click is
        // ignored.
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
        // The swipe spinner is hidden at once, so only the recycler's progress view shows the
        // reload. Null is passed as the listener here, unlike the other load calls.
        swipeRefresh.setRefreshing(false);
        controller.load(null, true);
    }
}
