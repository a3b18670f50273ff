/*
 * Supplies at most one purchase button row to a multi-type RecyclerView adapter, inflating
 * whatever layout the caller passes, and forwards button taps to an optional OnItemClickListener.
 * The row shows only after setShow(true).
 */
package com.lanlalor.lanlalor.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

import com.lanlalor.lanlalor.R;

public class PurchaseButtonAdapter extends DataBinder<PurchaseButtonAdapter.PurchaseButtonViewHolder> {
    /**
     * Defaults to false, so the row is absent until setShow(true) is called.
     */
    private boolean visible;
    /**
     * Any layout passed here must contain a tv_purchase view, since the view holder looks it up by
     * that id.
     */
    private final int layoutRes;
    private AdapterView.OnItemClickListener itemClickListener;

    public PurchaseButtonAdapter(DataBindAdapter adapter, AdapterView.OnItemClickListener listener, int layoutRes) {
        super(adapter);
        this.layoutRes = layoutRes;

        this.itemClickListener = listener;
    }

    @Override
    public PurchaseButtonViewHolder newViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(layoutRes, parent, false);
        return new PurchaseButtonViewHolder(view);
    }

    @Override
    public void bindViewHolder(PurchaseButtonViewHolder viewHolder, int position) {
        // setOnClickListener replaces the earlier listener when a view is rebound. Taps report a
        // null parent, the tapped view, this position and 0 as the id, and they are ignored while
        // the listener is null.
        viewHolder.purchaseView.setOnClickListener(v -> {
            if(itemClickListener != null) {
                itemClickListener.onItemClick(null, v, position , 0);
            }
        });
    }

    @Override
    public int getItemCount() {
        return visible ? 1 : 0;
    }

    public void setShow(boolean visible) {
        this.visible = visible;
    }

    public static class PurchaseButtonViewHolder extends RecyclerView.ViewHolder {
        private final TextView purchaseView;

        public PurchaseButtonViewHolder(View itemView) {
            super(itemView);
            this.purchaseView = itemView.findViewById(R.id.tv_purchase);
        }
    }
}
