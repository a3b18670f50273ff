/*
 * Supplies at most one purchase row, inflated from view_shop_purchase, to a multi-type
 * RecyclerView adapter and hands taps on its purchase button to the caller. The row shows only
 * after setShow(true). bindViewHolder subscribes to clicks on the purchase view and forwards each
 * one to the OnItemClickListener given at construction.
 */
package com.lanlalor.lanlalor.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding2.view.RxView;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.model.Post;

public class PurchaseAdapter extends DataBinder<PurchaseAdapter.PurchaseViewHolder> {
    /**
     * Starts false, so the row is absent until setShow(true) is called and the owning adapter
     * recounts.
     */
    private boolean visible = false;
    private Post item;
    private final AdapterView.OnItemClickListener itemClickListener;

    public PurchaseAdapter(DataBindAdapter adapter, AdapterView.OnItemClickListener listerner) {
        super(adapter);

        this.itemClickListener = listerner;
    }

    @Override
    public PurchaseViewHolder newViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_shop_purchase, parent, false);
        return new PurchaseViewHolder(view);
    }

    @Override
    public void bindViewHolder(PurchaseViewHolder holder, int position) {
        // Each tap calls onItemClick with a null parent, the purchase view, this row's position
        // and the purchase view's id as the id. The listener is called without a null check, so
        // construction needs a non-null listener.
        RxView.clicks(holder.purchaseView)
                .subscribe(unit -> {
                    itemClickListener.onItemClick(null, holder.purchaseView, position, holder.purchaseView.getId());
                });
    }

    public void setItem(Post item, int count) {
        this.item = item;
    }


    @Override
    public int getItemCount() {
        return visible ? 1 : 0;
    }

    public void setShow(boolean visible) {
        this.visible = visible;
    }

    public static class PurchaseViewHolder extends RecyclerView.ViewHolder {
        private final EditText itemCountView;
        private final TextView priceView;
        private final TextView purchaseView;

        public PurchaseViewHolder(View itemView) {
            super(itemView);
            this.itemCountView = itemView.findViewById(R.id.et_item_count);
            this.priceView = itemView.findViewById(R.id.tv_price);
            this.purchaseView = itemView.findViewById(R.id.tv_purchase);
        }


    }

}
