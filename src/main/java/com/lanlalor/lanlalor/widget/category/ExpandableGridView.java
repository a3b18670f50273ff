/*
 * A titled section that shows posts in a non-scrolling grid, with a footer that acts as a "more"
 * button. The constructors inflate one fixed layout and keep its header, grid and footer.
 * makeItemsView fills in the title and the grid and wires the footer, so that layout must contain
 * tv_title, a PostGridView as body_container, and footer_container. Tapping a grid item opens that
 * post's detail screen, and a touch released on the footer notifies the registered
 * MoreClickListener.
 */
package com.lanlalor.lanlalor.widget.category;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;

import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.activities.PostDetailActivity;
import com.lanlalor.lanlalor.adapter.SalePostGridAdapter;
import com.lanlalor.lanlalor.interfaces.MoreClickListener;
import com.lanlalor.lanlalor.model.PostSummaryItem;
import com.lanlalor.lanlalor.widget.PostGridView;

import java.util.List;

public class ExpandableGridView extends LinearLayout {

    private MoreClickListener moreCallback;
    private LinearLayout headerContainer;
    private PostGridView bodyGrid;
    private LinearLayout footerContainer;

    private Context context;
    private LayoutInflater inflater;
    private LinearLayout contentView;

    public ExpandableGridView(Context context) {
        super(context);

        initView(context, null);
    }

    public ExpandableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public ExpandableGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated without a parent, so width and height are set explicitly here because root
        // layout attributes are not applied.
        contentView = (LinearLayout) inflater.inflate(R.layout.layout_category_expandable_grid_list, null, false);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        contentView.setLayoutParams(params);

        addView(contentView);

        // The lookups run after addView, so they search the inflated content that is now a child.
        headerContainer = findViewById(R.id.header_container);
        bodyGrid = findViewById(R.id.body_container);
        footerContainer = findViewById(R.id.footer_container);
    }

    /**
     * The callback is read when the touch arrives, so it may be set before or after makeItemsView.
     */
    public void setMoreCallback(MoreClickListener callback) {
        moreCallback = callback;
    }

    public void hideMoreView() {

        // Looks the footer up by id again; GONE also removes the space it took.
        View footer = findViewById(R.id.footer_container);
        footer.setVisibility(View.GONE);
    }

    public void makeItemsView(String title, List<PostSummaryItem> items) {
        ((TextView) findViewById(R.id.tv_title)).setText(title);

        // The click handler indexes the same items list given to the adapter, so a grid position
        // maps straight to a post.
        SalePostGridAdapter adapter = new SalePostGridAdapter<>(context, items, (parent, view, position, id) -> {
            PostSummaryItem selectedItem = items.get(position);

            context.startActivity(PostDetailActivity.newIntent(context, selectedItem.getId(), Boolean.TRUE));
        });

        bodyGrid.setAdapter(adapter);

        // The footer dims to half opacity on press and restores on release or cancel. Only
        // ACTION_UP fires the callback, so a touch cancelled by a scrolling parent restores the
        // alpha without counting as a click.
        RxView.touches(footerContainer).subscribe(event -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    this.footerContainer.setAlpha(0.5f);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    this.footerContainer.setAlpha(1.0f);
                    break;
            }

            if (event.getAction() == MotionEvent.ACTION_UP && moreCallback != null) {
                moreCallback.onMoreClicked();
            }
        });
    }
}
