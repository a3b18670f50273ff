/*
 * Shows one header row for a Problem in a multi-type RecyclerView adapter. The title is always
 * shown, and the average-km and precursor boxes appear only when their text is non-empty. The row
 * exists while a Problem is set through the constructor or setItem, and bindViewHolder reads all
 * three fields from it each time it draws.
 */
package com.lanlalor.lanlalor.binder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.model.Problem;

public class ProblemHeaderAdapter extends DataBinder<ProblemHeaderAdapter.ProblemHeaderViewHolder> {

    private Problem item;

    public ProblemHeaderAdapter(DataBindAdapter adapter, Problem item) {
        super(adapter);
        this.item = item;
    }

    @Override
    public ProblemHeaderViewHolder newViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_problem_header, parent, false);
        return new ProblemHeaderViewHolder(view);
    }

    @Override
    public void bindViewHolder(ProblemHeaderViewHolder holder, int position) {
        // Reached only when item is non-null, because getItemCount returns 0 otherwise.
        String title = item.getTitle();
        String averageKm = item.getAverageKm();
        String precusor = item.getPrecursor();


        holder.titleView.setText(title);

        // Each box is shown or hidden on every bind so a recycled holder cannot keep a box from
        // another Problem. For example, an averageKm of "" hides its box, while "120,000" shows
        // the box with that text.
        if (TextUtils.isEmpty(averageKm)) {
            holder.averageKmBox.setVisibility(View.GONE);
        } else {
            holder.averageKmBox.setVisibility(View.VISIBLE);
            // The text view is looked up inside its box on each bind rather than held by the view
            // holder.
            TextView averageKmView = holder.averageKmBox.findViewById(R.id.tv_average_km);
            averageKmView.setText(averageKm);
        }

        if (TextUtils.isEmpty(precusor)) {
            holder.precursorBox.setVisibility(View.GONE);
        } else {
            holder.precursorBox.setVisibility(View.VISIBLE);
            TextView precursorView = holder.precursorBox.findViewById(R.id.tv_precursor);
            precursorView.setText(precusor);
        }
    }

    public void setItem(Problem item) {
        this.item = item;
    }

    @Override
    public int getItemCount() {
        return this.item == null ? 0 : 1;
    }

    public static class ProblemHeaderViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleView;
        private final ViewGroup averageKmBox;
        private final ViewGroup precursorBox;

        public ProblemHeaderViewHolder(View itemView) {
            super(itemView);

            this.titleView = itemView.findViewById(R.id.tv_title);
            this.averageKmBox = itemView.findViewById(R.id.average_km_box);
            this.precursorBox = itemView.findViewById(R.id.precursor_box);
        }

    }
}
