/*
 * Supplies at most one error row with a refresh control to a multi-type RecyclerView adapter.
 * Visibility comes from the constructor or setShow and sets the row count. bindViewHolder applies
 * the background and routes taps on the refresh view to the caller's OnItemClickListener.
 */
package com.lanlalor.lanlalor.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding2.view.RxView;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

import com.lanlalor.lanlalor.R;

public class ErrorAdapter extends DataBinder<ErrorAdapter.ErrorViewHolder> {

    private AdapterView.OnItemClickListener itemClickListener;
    private boolean visible = false;

    private int backgroundRes;


    public ErrorAdapter(DataBindAdapter adapter, AdapterView.OnItemClickListener listener, boolean visible) {
        // Falls back to the color_bg_feed color resource as the background.
        this(adapter, listener, visible, R.color.color_bg_feed);
    }

    public ErrorAdapter(DataBindAdapter adapter, AdapterView.OnItemClickListener listener, boolean visible, int backgroundRes) {
        super(adapter);
        this.itemClickListener = listener;
        this.visible = visible;
        this.backgroundRes = backgroundRes;
    }

    @Override
    public ErrorViewHolder newViewHolder(ViewGroup viewGroup) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.view_error, viewGroup, false);
        return new ErrorViewHolder(view);
    }

    @Override
    public void bindViewHolder(ErrorViewHolder holder, int position) {
        holder.itemView.setVisibility(View.VISIBLE);
        // Applied on every bind, so a value of 0 removes the background rather than keeping the
        // layout's.
        holder.itemView.setBackgroundResource(this.backgroundRes);

        // Each tap calls onItemClick with a null parent, the refresh view, this row's position and
        // the refresh view's id as the id, so a shared listener can tell this control apart by id.
        // While the listener is null, taps do nothing.
        RxView.clicks(holder.refreshView)
                .subscribe(unit -> {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(null, holder.refreshView, position, holder.refreshView.getId());
                    }
                });
    }

    public void setShow(boolean visible) {
        this.visible = visible;
    }

    @Override
    public int getItemCount() {
        return visible ? 1 : 0;
    }

    public static class ErrorViewHolder extends RecyclerView.ViewHolder {
        private View refreshView;

        public ErrorViewHolder(View itemView) {
            super(itemView);
            this.refreshView = itemView.findViewById(R.id.refresh);
        }
    }
}
