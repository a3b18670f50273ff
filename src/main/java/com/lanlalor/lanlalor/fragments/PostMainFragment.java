/*
 * Builds the community home tab: a search box, a pull-to-refresh layout and post sections loaded
 * from the server. loadPostMainItems fetches the home items through RequestHelper.
 * showPostSections then sorts them by kind into inquiry, trade and free sections on top, an
 * optional notice section below, and a pager of cast videos. The same load runs at view creation,
 * on pull-to-refresh and on post add, delete and edit events, and each run clears and rebuilds the
 * sections. The context field is set in onCreateView before any of this runs and is shared by all
 * the loading and click code.
 */
package com.lanlalor.lanlalor.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.activities.MediaListActivity;
import com.lanlalor.lanlalor.activities.NoticeListActivity;
import com.lanlalor.lanlalor.activities.PostFreeListActivity;
import com.lanlalor.lanlalor.activities.PostInquiryListActivity;
import com.lanlalor.lanlalor.activities.PostSaleListActivity;
import com.lanlalor.lanlalor.activities.SearchPostActivity;
import com.lanlalor.lanlalor.adapter.WidePagerAdapter;
import com.lanlalor.lanlalor.apis.ApiService;
import com.lanlalor.lanlalor.apis.ErrorResponse;
import com.lanlalor.lanlalor.interfaces.MoreClickListener;
import com.lanlalor.lanlalor.request.LoggingRequest;
import com.lanlalor.lanlalor.request.RequestHelper;
import com.lanlalor.lanlalor.model.Article;
import com.lanlalor.lanlalor.model.PostHomeItem;
import com.lanlalor.lanlalor.model.PostSummaryItem;
import com.lanlalor.lanlalor.util.TextValidators;
import com.lanlalor.lanlalor.widget.BackPressableEditText;
import com.lanlalor.lanlalor.widget.WrapContentViewPager;
import com.lanlalor.lanlalor.widget.category.ExpandableGridView;
import com.lanlalor.lanlalor.widget.category.ExpandableListView;
import com.lanlalor.lanlalor.widget.category.PostListView;
import com.github.clans.fab.FloatingActionMenu;
import com.leo.commonlib.controller.EventProvider;
import com.leo.commonlib.network.response.ResponseBody;

import java.util.ArrayList;
import java.util.List;

import com.jakewharton.rxbinding2.view.RxView;

public class PostMainFragment extends BaseFragment
        implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    private Context context;
    private View rootView;
    private WrapContentViewPager castPager;

    private FloatingActionMenu fabMenu;

    public void setFab(FloatingActionMenu fabMenu) {
        this.fabMenu = fabMenu;
    }

    private SwipeRefreshLayout swipeRefresh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // context must be set before bindViews, which starts the first load with it, and before
        // any event listener can fire.
        context = getContext();

        // Adding, editing or deleting a post, including an inquiry post, reloads the whole home
        // list.
        EventProvider.getInstance().register(PostMainFragment.class, new String[] {"KEY_POST_ADDED", "KEY_POST_INQUIRY_ADDED", "KEY_POST_DELETED", "KEY_POST_EDITED"},
                (eventId, eventData) -> loadPostMainItems(context));

        rootView = inflater.inflate(R.layout.layout_post_main, container, false);
        bindViews(rootView);
        return rootView;
    }

    private void bindViews(View rootView) {

        swipeRefresh = rootView.findViewById(R.id.swipe_refresh);
        swipeRefresh.setColorSchemeResources(R.color.color_bg_point);
        swipeRefresh.setOnRefreshListener(this);

        castPager = rootView.findViewById(R.id.vg_cast_pager);

        loadPostMainItems(context);

        final ImageView clearButton = rootView.findViewById(R.id.iv_clear);
        final ImageView searchButton = rootView.findViewById(R.id.iv_search);
        final BackPressableEditText searchEditText = rootView.findViewById(R.id.et_search_box);
        // The checker emits true while the box is empty. The clear icon is then hidden but keeps
        // its space (INVISIBLE), and the search icon is disabled, so a tap cannot start a search
        // on empty text.
        TextValidators.textEmptyChecker(searchEditText).subscribe(expression -> {
            clearButton.setVisibility(expression ? View.INVISIBLE : View.VISIBLE);
            searchButton.setEnabled(!expression);
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView tv, int actionId, KeyEvent event) {
                // Returning true consumes the keyboard's search action; other actions return false
                // and get the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        RxView.clicks(clearButton).subscribe(aVoid -> searchEditText.setText(""));
        RxView.clicks(searchButton).subscribe(aVoid -> search());
    }

    /**
     * Runs ApiService.getPostMainItems inside the request and hands the result to
     * showPostSections. Failures go to LoggingRequest's own onFailure.
     */
    private void loadPostMainItems(final Context context) {
        RequestHelper.request(new LoggingRequest<List<PostHomeItem>>() {
            @Override
            public List<PostHomeItem> call() throws ResponseBody.ResponseBodyException {
                return ApiService.getPostMainItems();
            }

            @Override
            public void onFailure(ErrorResponse errorResponse) {
                super.onFailure(errorResponse);
            }

            @Override
            public void onSuccess(List<PostHomeItem> postHomeItems) {
                // An exception while building the section views is printed and dropped. The rest
                // of that rebuild is skipped, and the exception does not leave the callback.
                try {
                    showPostSections(postHomeItems);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, context);
    }

    private void showPostSections(List<PostHomeItem> postHomeItems) {

        List<PostSummaryItem> tradeItems = null;
        List<PostSummaryItem> inquiryItems = null;
        List<PostSummaryItem> freeItems = null;
        List<PostSummaryItem> noticeItems = null;
        List<PostSummaryItem> castItems = null;

        final LinearLayout linearTopContainer = rootView.findViewById(R.id.sv_top_container);
        final LinearLayout linearBottomContainer = rootView.findViewById(R.id.sv_bottom_container);

        // Clearing both containers first makes each reload replace the sections instead of
        // stacking a second copy under the first.
        linearTopContainer.removeAllViews();
        linearBottomContainer.removeAllViews();

        // If two items share a kind, the later one's posts win; kinds not named in the switch are
        // not stored.
        for (PostHomeItem item : postHomeItems) {
            PostHomeItem.Kind kind = item.getType();
            switch (kind) {
                case Free:
                    freeItems = item.getPosts();
                    break;
                case Sell:
                    tradeItems = item.getPosts();
                    break;
                case Inquiry:
                    inquiryItems = item.getPosts();
                    break;
                case Notice:
                    noticeItems = item.getPosts();
                    break;
                case Cast:
                    castItems = item.getPosts();
                    break;
            }

            buildPostItems(kind, item.getPosts());
        }

        // The three top sections are always added, in the order inquiry, trade, free. When the
        // server sent no list for one of them, its makeItemsView receives null.
        PostListView inquiryContainer = new PostListView(context);
        inquiryContainer.makeItemsView(PostHomeItem.Kind.Inquiry.getTitle(), inquiryItems);
        inquiryContainer.setMoreCallback(new MoreClickListener() {
            @Override
            public void onMoreClicked() {
                Context context = getContext();
                context.startActivity(new Intent(context, PostInquiryListActivity.class));
            }
        });

        ExpandableGridView tradeContainer = new ExpandableGridView(context);
        tradeContainer.makeItemsView(PostHomeItem.Kind.Sell.getTitle(), tradeItems);
        tradeContainer.setMoreCallback(new MoreClickListener() {
            @Override
            public void onMoreClicked() {
                Context context = getContext();
                context.startActivity(new Intent(context, PostSaleListActivity.class));
            }
        });

        ExpandableListView freeContainer = new ExpandableListView(context);
        freeContainer.makeItemsView(PostHomeItem.Kind.Free.getTitle(), freeItems);
        freeContainer.setMoreCallback(new MoreClickListener() {
            @Override
            public void onMoreClicked() {
                Context context = getContext();
                context.startActivity(new Intent(context, PostFreeListActivity.class));
            }
        });

        linearTopContainer.addView(inquiryContainer);
        linearTopContainer.addView(tradeContainer);
        linearTopContainer.addView(freeContainer);

        // The notice section appears only when notices came back, and hiddenBottomLine removes its
        // bottom line.
        if (noticeItems != null) {
            PostListView noticeContainer = new PostListView(context);
            noticeContainer.makeItemsView(PostHomeItem.Kind.Notice.getTitle(), noticeItems);
            noticeContainer.setMoreCallback(new MoreClickListener() {
                @Override
                public void onMoreClicked() {
                    Context context = getContext();
                    context.startActivity(new Intent(context, NoticeListActivity.class));
                }
            });
            noticeContainer.hiddenBottomLine();
            linearBottomContainer.addView(noticeContainer);
        }
        // Cast
        bindCastPager(PostHomeItem.Kind.Cast.getTitle(), castItems);
    }

    /**
     * Builds a new pager adapter with one YoutubeSlideFragment per cast item, keyed by post id,
     * and gives it to the cast pager. The child fragment manager ties those pages to this
     * fragment's lifecycle.
     */
    private void bindCastPager(String title, List<PostSummaryItem> castItems) {
        LinearLayout castContainer = rootView.findViewById(R.id.vg_cast_container);
        TextView titleTextView = castContainer.findViewById(R.id.tv_title);
        TextView moreTextView = castContainer.findViewById(R.id.tv_more);
        titleTextView.setText(title);

        WidePagerAdapter adapter = new WidePagerAdapter(getChildFragmentManager());

        for (PostSummaryItem item : castItems) {
            adapter.addFragment(YoutubeSlideFragment.newInstance(
                    item.getId(),
                    item.getTitle(),
                    item.getContent()
            ), item.getId());
        }

        castPager.setAdapter(adapter);
        // Up to 5 pages on each side of the current one stay alive, so swiping through a short
        // cast list does not recreate the video fragments.
        castPager.setOffscreenPageLimit(5);
        // With clipping off and 10px of horizontal padding, the pager draws pages into the
        // padding, so the edges of the neighbouring pages show beside the current one.
        castPager.setClipToPadding(false);
        castPager.setPadding(10, 0, 10, 0);

        castPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }
        });

        RxView.clicks(moreTextView).subscribe(aVoid -> context.startActivity(new Intent(context, MediaListActivity.class)));
    }

    /**
     * Turns summaries into Article rows, each with a relative time such as "5 minutes ago" taken
     * from its createdAt. It returns null rather than an empty list when there are no items.
     */
    private List<Article> buildPostItems(PostHomeItem.Kind kind, List<PostSummaryItem> itemDataList) {
        List<Article> itemViewList = new ArrayList<>();

        for (PostSummaryItem item : itemDataList) {

            String time = (String) DateUtils.getRelativeTimeSpanString(context, item.getCreatedAt());

            Article itemView = new Article(item.getId(), item.getTitle(), item.getContent(), time, item.getThumbnail());
            itemViewList.add(itemView);
        }

        return itemViewList.isEmpty() ? null : itemViewList;
    }

    /**
     * Starts SearchPostActivity with the typed text under KEY_SEARCH_TEXT, clearing the box first
     * so it is empty on return to this tab. An empty query does nothing.
     */
    private void search() {
        BackPressableEditText searchEditText = rootView.findViewById(R.id.et_search_box);
        String query = searchEditText.getText().toString();
        if (!TextUtils.isEmpty(query)) {
            searchEditText.setText("");
            Intent intent = new Intent(context, SearchPostActivity.class);
            intent.putExtra("KEY_SEARCH_TEXT", query);
            startActivity(intent);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only a click on the search icon is handled; clicks on other views are ignored.
        if (view.getId() == R.id.iv_search) {
            search();
        }
    }

    @Override
    public void onItemClicked(View view) {
        // Routes a plain view click through onItemClick with no parent, position 0 and the view's
        // id, so the search-icon check lives in one place.
        onItemClick(null, view, 0, view != null ? view.getId() : 0);
    }

    @Override
    public void onRefresh() {
        // The spinner is hidden right away rather than when the reload finishes; loadPostMainItems
        // then rebuilds the sections.
        swipeRefresh.setRefreshing(false);
        loadPostMainItems(context);
    }
}
