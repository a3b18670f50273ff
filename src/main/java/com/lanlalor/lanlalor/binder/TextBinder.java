/*
 * Contributes at most one row holding a fixed text, inflated from a layout chosen by the caller.
 * show starts false, so the row appears only after setShow(true). The layout must contain a
 * TextView with id tv_title for binding to work.
 */
package com.lanlalor.lanlalor.binder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlalor.lanlalor.R;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

public class TextBinder extends DataBinder<TextBinder.TextViewHolder> {
    /**
     * Any layout works if it contains a tv_title TextView; otherwise titleView is null and binding
     * a non-empty text fails.
     */
    private final int layoutId;
    private final String text;
    private boolean show;

    public static class TextViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;

        public TextViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
        }
    }

    public TextBinder(@NonNull DataBindAdapter manager,
                      int layoutId,
                      String text) {

        super(manager);
        this.layoutId = layoutId;
        this.text = text;
    }


    @Override
    public void bindViewHolder(TextViewHolder holder, int index) {
        // A null or empty text leaves tv_title with whatever text the layout defines.
        if (!TextUtils.isEmpty(text)) {
            holder.titleView.setText(text);
        }
    }

    @Override
    public int getItemCount() {
        // One row while shown, none otherwise.
        return show ? 1 : 0;
    }

    @Override
    public TextViewHolder newViewHolder(@NonNull ViewGroup parent) {
        // Inflated with the parent for layout params but not attached, as RecyclerView requires.
        View v = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new TextViewHolder(v);
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
