// Stand-in for yqritc recyclerview-multiple-viewtypes-adapter's DataBindAdapter: a RecyclerView adapter that hands each view type to its DataBinder.
package com.yqritc.recyclerviewmultipleviewtypesadapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class DataBindAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return getDataBinder(viewType).newViewHolder(parent);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        getDataBinder(getItemViewType(position)).bindViewHolder(holder, getBinderPosition(position));
    }

    @Override
    public abstract int getItemCount();

    @Override
    public abstract int getItemViewType(int position);

    public abstract DataBinder getDataBinder(int viewType);

    public abstract int getBinderPosition(int position);
}
