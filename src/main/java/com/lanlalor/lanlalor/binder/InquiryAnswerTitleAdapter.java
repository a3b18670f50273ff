/*
 * Shows a single title row for an Answer inside a multi-type RecyclerView adapter, and only while
 * an Answer is set. The constructor or setItem supplies the Answer, getItemCount turns its
 * presence into zero or one row, and bindViewHolder writes its title into
 * view_inquiry_answer_title.
 */
package com.lanlalor.lanlalor.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.model.Answer;

public class InquiryAnswerTitleAdapter extends DataBinder<InquiryAnswerTitleAdapter.InquiryAnswerTitleViewHolder> {
    private Answer item;

    public InquiryAnswerTitleAdapter(DataBindAdapter adapter, Answer item) {
        super(adapter);
        this.item = item;
    }

    @Override
    public InquiryAnswerTitleViewHolder newViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_inquiry_answer_title, parent, false);
        return new InquiryAnswerTitleViewHolder(view);
    }

    @Override
    public void bindViewHolder(InquiryAnswerTitleViewHolder holder, int position) {
        // Reached only when item is non-null, since getItemCount reports zero rows otherwise.
        holder.titleView.setText(item.getTitle());
    }

    /**
     * Replacing the Answer can move the row count between 0 and 1. The owning adapter must be
     * refreshed before the list shows that change.
     */
    public void setItem(Answer item) {
        this.item = item;
    }

    @Override
    public int getItemCount() {
        return this.item != null ? 1 : 0;
    }

    public static class InquiryAnswerTitleViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleView;

        public InquiryAnswerTitleViewHolder(View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.tv_inquiries_title);
        }
    }
}
