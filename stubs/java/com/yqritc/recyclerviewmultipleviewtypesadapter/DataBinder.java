// Stand-in for yqritc recyclerview-multiple-viewtypes-adapter's DataBinder: one view type's rows inside a DataBindAdapter.
package com.yqritc.recyclerviewmultipleviewtypesadapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class DataBinder<T extends RecyclerView.ViewHolder> {

    private final DataBindAdapter dataBindAdapter;

    public DataBinder(DataBindAdapter dataBindAdapter) {
        this.dataBindAdapter = dataBindAdapter;
    }

    public abstract T newViewHolder(ViewGroup parent);

    public abstract void bindViewHolder(T holder, int position);

    public abstract int getItemCount();

    /**
     * The library's DataBinder also has per-item notifyBinder… calls; this stub offers only this
     * whole-adapter refresh.
     */
    public void notifyDataSetChanged() {
        dataBindAdapter.notifyDataSetChanged();
    }
}
