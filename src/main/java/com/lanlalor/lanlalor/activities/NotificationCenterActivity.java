/*
 * Shows the user's notifications as a paged list and lets each row be deleted or opened. onCreate
 * makes this activity the PagerRecyclerView's Pager and loads the first page. Later pages come
 * from loadMore, keyed by the id of the last notification already held. Loads and deletes run
 * through RequestHelper with a LoggingRequest: its call() does the network work, and its callbacks
 * rebuild the adapter from the shared notifications list through showNotifications. Row clicks
 * arrive in onItemClick, where the clicked view's id chooses refresh, delete or open.
 */
package com.lanlalor.lanlalor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.adapter.CommentListAdapter;
import com.lanlalor.lanlalor.apis.ApiService;
import com.lanlalor.lanlalor.apis.ErrorResponse;
import com.lanlalor.lanlalor.model.Notification;
import com.lanlalor.lanlalor.model.Receipt;
import com.lanlalor.lanlalor.request.LoggingRequest;
import com.lanlalor.lanlalor.request.RequestHelper;
import com.leo.commonlib.network.response.HttpResponse;
import com.leo.commonlib.network.response.ResponseBody;
import com.leo.commonlib.widget.PagerRecyclerView;
import com.leo.commonlib.widget.SmoothScrollLayoutManager;
import app.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class NotificationCenterActivity extends BaseActivity implements AdapterView.OnItemClickListener, PagerRecyclerView.Pager {

    private CommentListAdapter adapter;
    private PagerRecyclerView recyclerView;
    /**
     * Copied from has_more of the last parsed page. It starts false, so the pager asks for nothing
     * until a page has loaded.
     */
    private boolean hasMore = false;
    /**
     * Every loaded notification in display order. The adapter receives this same list, and both
     * click positions and the paging cursor index into it.
     */
    private List<Notification> notifications = new ArrayList<>();

    /**
     * Deletes on the server first and drops the row only after success, so position must still be
     * the index this notification had when it was clicked.
     */
    private void removeNotification(int position, Notification notificationData) {
        if (notificationData == null) {
            return;
        }

        RequestHelper.request(new LoggingRequest<Boolean>() {

            @Override
            public void onSuccess(Boolean result) {
                notifications.remove(position);
                showNotifications(notifications);
            }

            @Override
            public void onFailure(ErrorResponse error) {
                super.onFailure(error);
                // Passes null in place of the list, the same value shown when a first load fails.
                showNotifications(null);
            }

            @Override
            public Boolean call() {
                return ApiService.deleteNotification(notificationData.getId());
            }
        }, this);
    }

    /**
     * Picks the destination screen from the target type. An unknown type, or a receipt whose
     * extras cannot be read, leaves intent null, so nothing opens.
     */
    private void openNotificationTarget(Notification notification) {
        if (notification == null) {
            return;
        }

        Intent intent = null;
        String targetType = notification.getTargetType();

        // Only the problem screen takes the extras, as their string form; the value stays empty
        // when none were sent.
        String extras = "";
        if (notification.getExtras() != null) {
            extras = notification.getExtras().toString();
        }

        if (targetType.equals("problem")) {
            intent = ProblemDetailActivity.newIntent(this, notification.getTargetId(), extras);

        } else if (targetType.equals("inquiry")) {
            intent = InquiryDetailActivity.newIntent(this, notification.getTargetId());

        } else if (targetType.equals("inspection")) {
            // this form takes the car id itself, not the extra JSON
            String carId = notification.getExtras() == null ? null : notification.getExtras().optString("car_id", null);
            intent = InspectionGuideActivity.newIntent(this, notification.getTargetId(), carId);

        } else if (targetType.equals("post_comment")) {
            intent = PostDetailActivity.newIntent(this, notification.getTargetId(), true);

        } else if (targetType.equals("receipt")) {
            // Accepted receipts open the detail screen and need a category, which valueOf matches
            // exactly against the enum constant names. Any other status opens the status view with
            // that status. A missing status or category key throws the caught exception, and
            // nothing opens.
            ResponseBody data = notification.getExtras();
            try {
                Receipt.ReceiptStatus status = Receipt.ReceiptStatus.convert(data.getString("status"));
                if (status == Receipt.ReceiptStatus.Accepted) {
                    Receipt.Category category = Receipt.Category.valueOf(data.getString("category"));

                    intent = ReceiptDetailActivity.newIntent(this, notification.getTargetId(), category);
                } else {
                    intent = ReceiptStatusViewActivity.newIntent(this, notification.getTargetId(), status);
                }

            } catch (ResponseBody.ResponseBodyException e) {
                Logger.w(e);
            }
        }

        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * Appends rather than replaces, so a refresh depends on loadNotifications clearing the list
     * first. has_more is read with get, so its absence throws; a missing notifications array gives
     * an empty list and leaves the list unchanged.
     */
    private synchronized void parseNotifications(ResponseBody body) throws ResponseBody.ResponseBodyException {
        body.getInt("total_count");
        hasMore = body.getBoolean("has_more");
        List<Notification> items = body.optConvertedList("notifications", Notification.CONVERTER, new ArrayList<>());
        notifications.addAll(items);
    }

    /**
     * Builds one page request. A refresh (load_more false) empties the list first, so the cursor
     * is null and the first page comes back. A load-more keeps the list and asks for the page
     * after its last id.
     */
    private void loadNotifications(boolean load_more) {
        boolean refresh;
        if (load_more) {
            refresh = false;

        } else {
            refresh = true;
            notifications.clear();
        }

        // page after the last loaded notification, or from the start when empty
        String last_id = null;
        int size = notifications.size();
        if (size > 0) {
            last_id = notifications.get(size - 1).getId();
        }
        // Final copy, so the callbacks can compare against the cursor this request was made with.
        final String page_id = last_id;

        RequestHelper.request(new LoggingRequest<HttpResponse>() {

            @Override
            public void onSuccess(HttpResponse result) {
                // Drops a stale response: if the list's last id no longer equals page_id, the list
                // changed while the request was in flight. For example, a load-more sent with
                // page_id "42" may return after a refresh has cleared the list; current_id is then
                // null, differs from "42", and the page is not appended.
                int count = notifications.size();
                String current_id = count > 0 ? notifications.get(count - 1).getId() : null;
                if (!TextUtils.equals(current_id, page_id)) {
                    return;
                }
                try {
                    parseNotifications(new ResponseBody(result.getData()));
                    showNotifications(notifications);
                } catch (ResponseBody.ResponseBodyException e) {
                    Logger.w(e);
                    // Only an empty list is replaced; rows already shown stay when a later page
                    // fails to parse or load.
                    if (notifications.size() == 0) {
                        showNotifications(null);
                    }
                }
            }

            @Override
            public void onFailure(ErrorResponse error) {
                super.onFailure(error);
                if (notifications.size() == 0) {
                    showNotifications(null);
                }
            }

            @Override
            public HttpResponse call() throws ResponseBody.ResponseBodyException {
                return ApiService.getNotificationList(page_id);
            }
        }, refresh ? this : null);
    }

    /**
     * Every result path ends here, which is what clears the recycler view's refreshing state.
     */
    private void showNotifications(List<Notification> data) {
        recyclerView.setRefreshing(false);
        adapter.setItems(data);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean hasMore() {
        return hasMore;
    }

    @Override
    public void loadMore() {
        loadNotifications(true);
    }

    /**
     * The adapter and recycler view are set up before the first load because the request callbacks
     * use both; setPager(this) connects hasMore and loadMore.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_alert_center);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setContentInsetsAbsolute(0, 0);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.view_custom_title_normal);

        adapter = new CommentListAdapter(this);

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new SmoothScrollLayoutManager(this));
        recyclerView.setProgressView(R.layout.view_refresh_progress);
        recyclerView.setAdapter(adapter);
        recyclerView.setUseSnap(false);
        recyclerView.setPager(this);

        TextView title = findViewById(R.id.title);
        title.setText(getString(R.string.text_title_alert_center));

        loadNotifications(false);
    }

    /**
     * The clicked child view's id chooses the action, and position indexes notifications. refresh
     * reloads from the first page, vg_delete deletes that row, and vg_swipe opens its target.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int action_id = view.getId();
        switch (action_id) {
            case R.id.refresh:
                loadNotifications(false);
                break;
            case R.id.vg_delete:
                if (notifications != null) {
                    removeNotification(position, notifications.get(position));
                }
                break;
            case R.id.vg_swipe:
                if (notifications != null) {
                    Notification notification = notifications.get(position);
                    openNotificationTarget(notification);
                }
                break;
        }
    }
}
