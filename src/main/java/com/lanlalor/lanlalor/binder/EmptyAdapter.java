/*
 * Supplies at most one placeholder row to a multi-type RecyclerView adapter, showing a fixed
 * title, message and optional background when the list has nothing to show. The owning
 * DataBindAdapter asks getItemCount for this binder's share of rows, so the row exists only after
 * setShow(true). newViewHolder inflates view_empty, and bindViewHolder fills it from the values
 * given at construction.
 */
package com.lanlalor.lanlalor.binder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

import com.lanlalor.lanlalor.R;

public class EmptyAdapter extends DataBinder<EmptyAdapter.EmptyViewHolder> {

    /**
     * Starts hidden. getItemCount reads this flag, so the row is absent until setShow(true) is
     * called and the owning adapter recounts.
     */
    private boolean visible = false;

    private final String title;
    private final String message;
    private final int backgroundRes;

    /**
     * Passes 0 as the background, which bindViewHolder treats as no background.
     */
    public EmptyAdapter(DataBindAdapter adapter, String title, String message) {
        this(adapter, title, message, 0);
    }

    public EmptyAdapter(DataBindAdapter adapter, String title, String message, int backgroundRes) {
        super(adapter);
        this.title = title;
        this.message = message;
        this.backgroundRes = backgroundRes;
    }

    @Override
    public EmptyViewHolder newViewHolder(ViewGroup viewGroup) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.view_empty, viewGroup, false);
        return new EmptyViewHolder(view);
    }

    @Override
    public void bindViewHolder(EmptyViewHolder holder, int position) {
        holder.dataContainer.setVisibility(View.VISIBLE);
        // An empty title or message leaves the layout's own text in place rather than clearing it.
        if (!TextUtils.isEmpty(title)) {
            holder.titleView.setText(title);
        }
        if (!TextUtils.isEmpty(message)) {
            holder.messageView.setText(message);
        }

        // Only positive ids are applied, so the default 0 keeps the layout's background.
        if (backgroundRes > 0) {
            holder.itemView.setBackgroundResource(backgroundRes);
        }
    }

    @Override
    public int getItemCount() {
        return visible ? 1 : 0;
    }

    public void setShow(boolean visible) {
        this.visible = visible;
    }

    public static class EmptyViewHolder extends RecyclerView.ViewHolder {
        private View dataContainer;
        private TextView titleView;
        private TextView messageView;

        public EmptyViewHolder(View itemView) {
            super(itemView);

            this.dataContainer = itemView.findViewById(R.id.data_container);
            this.titleView = itemView.findViewById(R.id.tv_title);
            this.messageView = itemView.findViewById(R.id.tv_message);
        }
    }

}
