/*
 * Keyword search over posts. Each non-empty search creates a new PostListLoader, attaches it and
 * the adapter to the recycler, and starts a load with this activity as listener. onLoadComplete
 * and onLoadFailure feed updateResults, which refreshes the list and the highlighted result count.
 * EventProvider events for deleted, like-changed and edited posts patch the current loader and
 * redraw. A KEY_SEARCH_TEXT extra pre-fills the box and searches at once.
 */
package com.lanlalor.lanlalor.activities;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.apis.ErrorResponse;
import com.lanlalor.lanlalor.adapter.PostListAdapter2;
import com.lanlalor.lanlalor.controller.PostListLoader;
import com.lanlalor.lanlalor.util.TextValidators;
import com.lanlalor.lanlalor.interfaces.LoadListener;
import com.lanlalor.lanlalor.model.Post;
import com.lanlalor.lanlalor.widget.BackPressableEditText;
import com.jakewharton.rxbinding2.view.RxView;
import com.leo.commonlib.controller.EventProvider;
import com.leo.commonlib.widget.PagerRecyclerView;
import com.leo.commonlib.widget.SmoothScrollLayoutManager;

import java.util.Locale;

public class SearchPostActivity extends BaseActivity implements LoadListener, AdapterView.OnItemClickListener {

    /**
     * pager holds the loader for the latest search and stays null until the first search runs. The
     * event handlers and the refresh click use it.
     */
    private PagerRecyclerView recyclerView;
    private PostListAdapter2 adapter;
    private PostListLoader pager;

    /**
     * Empty keywords are ignored and the previous results stay. Otherwise the old loader is
     * replaced by a new one.
     */
    private void search(String keywords) {
        if (TextUtils.isEmpty(keywords)) {
            return;
        }

        pager = new PostListLoader(this, keywords);
        recyclerView.setPager(pager);
        recyclerView.setAdapter(adapter);

        pager.load(this, true);
    }

    /**
     * A null pager, passed on load failure, hides the count header and hands null to the adapter.
     */
    private void updateResults(PostListLoader pager) {
        if (adapter != null) {
            recyclerView.setRefreshing(false);
            adapter.setItems(pager);
            adapter.notifyDataSetChanged();
            findViewById(R.id.vg_search_result_count).setVisibility(pager == null?View.GONE:View.VISIBLE);
            if (pager != null) {
                TextView titlecnt = findViewById(R.id.tv_search_result_count);
                int count = pager.getTotalCount();
                // Locale.US keeps the digits ASCII, so the digit count measured below matches the
                // formatted text.
                String totalcnt = String.format(Locale.US, getString(R.string.text_title_search_result_count), pager.getTotalCount());
                SpannableString result = new SpannableString(totalcnt);
                // Colours the first N characters, where N is the count's digit length, e.g. 125
                // gives 3. This relies on the count being at the start of the format string.
                result.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_bg_point)),0, String.valueOf(count).length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                titlecnt.setText(result);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_search_post);

        TextView title = findViewById(R.id.title);
        title.setText(getString(R.string.text_search));

        ImageView ivClear = findViewById(R.id.iv_clear);
        ImageView ivSearch = findViewById(R.id.iv_search);

        adapter = new PostListAdapter2(this);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new SmoothScrollLayoutManager(this));
        recyclerView.setProgressView(R.layout.view_refresh_progress);

        BackPressableEditText editText = findViewById(R.id.et_search_box);

        // While the box is empty, the clear icon is hidden (space kept) and the search icon is
        // disabled.
        TextValidators.textEmptyChecker(editText)
                .subscribe(empty -> {
                    ivClear.setVisibility(empty ? View.INVISIBLE : View.VISIBLE);
                    ivSearch.setEnabled(!empty);
                });

        // The keyboard's search action runs the same search and consumes the event. Other actions
        // fall through to default handling.
        editText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search(editText.getText().toString());
                return true;
            }
            return false;
        });

        // 지우기 버튼 클릭시
        RxView.clicks(ivClear)
                .subscribe(_null -> editText.setText(""));

        // 검색 버튼 클릭시
        RxView.clicks(ivSearch)
                .subscribe(_null -> search(editText.getText().toString()));

        // Delete events carry the post id as a String. The loader updates its list, then the
        // screen redraws.
        EventProvider.getInstance().register(SearchPostActivity.class, new String[]{"KEY_POST_DELETED"},
                (key, data) -> {
                    pager.updateDeletedPost((String) data);
                    updateResults(pager);
                });

        EventProvider.getInstance().register(SearchPostActivity.class, new String[]{"KEY_LIKE_STATE_CHANGED"},
                (key, data) -> {
                    // Like-state events carry the changed Post, which the loader applies before
                    // the redraw.
                    pager.updatedPost((Post) data);
                    updateResults(pager);
                });

        // Edit events only redraw, without touching the loader.
        EventProvider.getInstance().register(SearchPostActivity.class, new String[]{"KEY_POST_EDITED"},
                (key, data) -> updateResults(pager));

        // Pre-fills the box, which also updates the icon state, then searches immediately.
        if (getIntent().hasExtra("KEY_SEARCH_TEXT")) {
            final String searchText = getIntent().getStringExtra("KEY_SEARCH_TEXT");
            editText.setText(searchText);
            search(searchText);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only a view with the refresh id triggers a reload of the current loader. Other ids are
        // ignored.
        switch (view.getId()) {
            case R.id.refresh:
                pager.load(this, true);
                break;
        }
    }

    @Override
    public void onLoadComplete() {
        updateResults(pager);
    }

    @Override
    public void onLoadFailure(ErrorResponse errorResponse) {
        // Failure passes null, so the count header disappears.
        updateResults(null);
    }

}
