/*
 * Supplies at most one row, the yearly category title, to a multi-view-type DataBindAdapter. The
 * row exists only while the show flag is set. Binding fills nothing because the inflated layout
 * holds no per-item data.
 */
package com.lanlalor.lanlalor.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

import com.lanlalor.lanlalor.R;

public class CategoryTitleAdapter extends DataBinder<CategoryTitleAdapter.CategoryTitleViewHolder> {

    private boolean show;

    public CategoryTitleAdapter(DataBindAdapter adapter) {
        super(adapter);
    }

    @Override
    public CategoryTitleViewHolder newViewHolder(ViewGroup parent) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_yearly_category_title, parent, false);
        return new CategoryTitleViewHolder(view);
    }

    @Override
    public void bindViewHolder(CategoryTitleViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        // Zero or one row: with show false the title takes no space in the list, and with show
        // true it occupies a single row at position 0.
        return show ? 1 : 0;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public static class CategoryTitleViewHolder extends RecyclerView.ViewHolder {

        public CategoryTitleViewHolder(View itemView) {
            super(itemView);
        }
    }
}
