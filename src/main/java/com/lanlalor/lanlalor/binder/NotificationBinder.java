/*
 * Renders Notification rows, each inside a SwipeLayout that pulls out a delete area. A touch
 * listener on each row tells a tap from a drag by tracking the down point. It sends taps either to
 * closing an open row or to the item click listener. A swipe listener closes the other rows when
 * one starts opening and records whether a row is open. All rows share the pressed/opened flags,
 * the down coordinates and the RecyclerView captured in newViewHolder, which closeOtherItems
 * needs.
 */
package com.lanlalor.lanlalor.binder;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.model.Notification;
import com.lanlalor.lanlalor.widget.IconImageSpan;
import com.daimajia.swipe.SwipeLayout;
import com.jakewharton.rxbinding2.view.RxView;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

import java.util.List;

public class NotificationBinder extends DataBinder<NotificationBinder.NotificationViewHolder> {
    /**
     * Captured in newViewHolder from the parent. closeOtherItems reads it, so the first view
     * holder must already exist.
     */
    private RecyclerView recyclerView;
    /**
     * True from a row's onOpen until onClose or closeOtherItems. It is one flag for all rows, so
     * it says whether any row is open.
     */
    private boolean opened = false;
    /**
     * Set on ACTION_DOWN and cleared once the finger moves more than 10 px on either axis, so only
     * short touches count as taps.
     */
    private boolean pressed = false;
    private float downX = 0, downY = 0;
    private List<Notification> items;
    private AdapterView.OnItemClickListener itemClickListener;

    public static class NotificationViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final TextView contentView;
        private final TextView createdAtView;
        private final SwipeLayout swipeLayout;
        private final ViewGroup deleteView;

        public NotificationViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            contentView = itemView.findViewById(R.id.tv_content);
            createdAtView = itemView.findViewById(R.id.tv_create_at);
            swipeLayout = itemView.findViewById(R.id.vg_swipe);
            deleteView = itemView.findViewById(R.id.vg_delete);
        }
    }

    public NotificationBinder(@NonNull DataBindAdapter manager, AdapterView.OnItemClickListener itemClickListener) {
        super(manager);
        this.itemClickListener = itemClickListener;

    }

    /**
     * position is a row index, or -1 to close every row. Attached child views are numbered from
     * the first visible item, so the index is shifted by findFirstVisibleItemPosition. For
     * example, row 7 with row 5 first visible becomes child 2. Every other child is cast to
     * SwipeLayout and closed, so the row root must be the swipe layout.
     */
    private void closeOtherItems(int position) {
        if (position > -1) {
            position -= ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition(); // 오프셋 계산
        }

        // getChildAt returns null for indexes past the attached children, and the null check skips
        // those.
        for (int i = 0; i < items.size(); i++) {
            SwipeLayout l = (SwipeLayout) recyclerView.getChildAt(i);
            if (l != null && position != i) {
                l.close();
            }
        }

        // Cleared here right after requesting the close, without waiting for onClose.
        opened = false;
    }


    @Override
    public void bindViewHolder(NotificationViewHolder holder, int position) {
        Context context = holder.contentView.getContext();
        Notification item = items.get(position);

        String title = item.getTitle();

        // A new notification gets a space and a placeholder word after its title, and the "new"
        // icon span covers that word. The span starts at title.length()+1 to skip the space and
        // runs to the end. A 5-character title gives text length 12 and a span of 6..12.
        if (item.isNew()) {
            SpannableString text = new SpannableString(title + " [icon]");
            text.setSpan(new IconImageSpan(context, R.drawable.ico_new),
                    title.length() + 1,
                    text.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.titleView.setText(text);
        } else {
            holder.titleView.setText(title);
        }

        // Null or empty content clears the view's text.
        if (!TextUtils.isEmpty(item.getContent())) {
            holder.contentView.setText(item.getContent());
        } else {
            holder.contentView.setText("");
        }

        // Creation time shown relative to now, like the comment rows.
        holder.createdAtView.setText(DateUtils.getRelativeTimeSpanString(context, item.getCreatedAt()));

        // PullOut slides the delete area in beside the row content as it swipes.
        holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        // Returning false lets SwipeLayout keep handling down, move and drag-ups. Returning true
        // on a tap consumes the up event, so the view's own touch handling skips it.
        holder.swipeLayout.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    pressed = true;
                    break;

                case MotionEvent.ACTION_MOVE:
                    float currX = event.getX();
                    float currY = event.getY();

                    float dx = Math.abs(downX - currX);
                    float dy = Math.abs(downY - currY);
                    if (dx > 10 || dy > 10) {
                        // 이동량이 10을 넘으면 클릭 동작을 취소 시킨다.
                        pressed = false;
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    // A tap while any row is open only closes the rows and is not treated as an
                    // item click.
                    if (pressed && opened) {
                        closeOtherItems(-1);
                        return true;
                    } else if (pressed && holder.swipeLayout.getOpenStatus() == SwipeLayout.Status.Close) {
                        if (itemClickListener != null) {
                            pressed = false;
                            itemClickListener.onItemClick(null, holder.itemView, position, 0);
                            closeOtherItems(-1);
                            return true;
                        }
                    }
                    // Any other up, such as after a drag or with no listener, just resets the
                    // press and leaves the event to SwipeLayout.
                    pressed = false;
                    break;
            }

            return false;
        });

        // Views are recycled, so listeners from an earlier binding are removed before adding one
        // tied to this position.
        holder.swipeLayout.removeAllSwipeListener();
        holder.swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout layout) {
                // Starting to open this row closes every other attached row, so only this one
                // stays open.
                closeOtherItems(position);
            }

            @Override
            public void onOpen(SwipeLayout layout) {
                // Marks that some row is open, so the next tap anywhere only closes the rows.
                opened = true;
            }

            @Override
            public void onStartClose(SwipeLayout layout) {

            }

            @Override
            public void onClose(SwipeLayout layout) {
                opened = false;
            }

            @Override
            public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {

            }

            @Override
            public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {

            }
        });

        // The delete area reports through the same listener, passing the delete view and this
        // position.
        RxView.clicks(holder.deleteView).subscribe(unit -> {
            itemClickListener.onItemClick(null, holder.deleteView, position, 0);
        });
    }

    @Override
    public int getItemCount() {
        // A null list, before setItems, counts as no rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public NotificationViewHolder newViewHolder(@NonNull ViewGroup parent) {
        // The parent is cast to RecyclerView and kept for closeOtherItems.
        this.recyclerView = (RecyclerView) parent;
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_notification_item, parent, false);
        return new NotificationViewHolder(v);
    }

    public void setItems(List<Notification> items) {
        this.items = items;
    }
}
