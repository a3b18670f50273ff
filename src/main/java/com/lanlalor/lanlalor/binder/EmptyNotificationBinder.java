/*
 * Contributes a single placeholder row, inflated from the empty-notification layout, while the
 * show flag is set, and no rows otherwise. The row has fixed content, so binding does nothing.
 * Callers switch it with setShow, and the binder itself sends no change notification.
 */
package com.lanlalor.lanlalor.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlalor.lanlalor.R;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

public class EmptyNotificationBinder extends DataBinder<EmptyNotificationBinder.EmptyNotificationViewHolder> {
    private boolean show;

    public static class EmptyNotificationViewHolder extends RecyclerView.ViewHolder {
        public EmptyNotificationViewHolder(View itemView) {
            super(itemView);
        }
    }

    public EmptyNotificationBinder(@NonNull DataBindAdapter manager,
                                   boolean show) {
        super(manager);

        this.show = show;
    }


    @Override
    public void bindViewHolder(EmptyNotificationViewHolder holder, int index) {
    }

    @Override
    public int getItemCount() {
        // show=true gives a count of 1, which places the placeholder row in the adapter; false
        // gives 0.
        return show ? 1 : 0;
    }

    @Override
    public EmptyNotificationViewHolder newViewHolder(@NonNull ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_notification_empty, parent, false);
        return new EmptyNotificationViewHolder(v);
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
