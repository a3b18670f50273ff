/*
 * Supplies a fixed title row for receipt cards: the inflated layout carries all of its content,
 * and bind sets nothing on it. setShow alone decides whether the row appears, giving one row when
 * true and none when false.
 */
package com.lanlalor.lanlalor.binder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

import com.lanlalor.lanlalor.R;

public class ReceiptCardTitleBinder extends DataBinder<ReceiptCardTitleBinder.ReceiptCardTitleViewHolder> {

    private boolean show;

    public ReceiptCardTitleBinder(DataBindAdapter adapter) {
        super(adapter);
    }

    @Override
    public void bindViewHolder(ReceiptCardTitleBinder.ReceiptCardTitleViewHolder holder, int position) {
        final Context context = holder.itemView.getContext();
    }

    @Override
    public int getItemCount() { return this.show ? 1 : 0; }

    @Override
    public ReceiptCardTitleViewHolder newViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_receipt_card_title, parent, false);
        return new ReceiptCardTitleViewHolder(view);
    }

    /**
     * Only records the flag; the adapter must be refreshed before the row appears or disappears.
     */
    public void setShow(boolean show) { this.show = show;}

    public static class ReceiptCardTitleViewHolder extends RecyclerView.ViewHolder {

        /**
         * Keeps no view references because binding changes nothing in the layout.
         */
        public ReceiptCardTitleViewHolder(View view) {
            super(view);
        }
    }
}
