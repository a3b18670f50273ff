/*
 * Shows one solution row for a Problem in a multi-type RecyclerView adapter. It lists the solution
 * name, price and free period, each in a box that appears only when its text is non-empty.
 * getItemCount drops the row entirely when all three are empty, so whenever bindViewHolder runs
 * there is at least one box to show. The inquiries link in the row starts WriteInquiryActivity to
 * write a problem inquiry about the Problem held here.
 */
package com.lanlalor.lanlalor.binder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding2.view.RxView;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.activities.WriteInquiryActivity;
import com.lanlalor.lanlalor.model.Problem;

public class ProblemSolutionAdapter extends DataBinder<ProblemSolutionAdapter.ProblemSolutionViewHolder> {

    private Problem item;

    public ProblemSolutionAdapter(DataBindAdapter adapter, Problem item) {
        super(adapter);
        this.item = item;
    }

    @Override
    public ProblemSolutionViewHolder newViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_problem_solution, parent, false);
        return new ProblemSolutionViewHolder(view);
    }

    @Override
    public void bindViewHolder(ProblemSolutionViewHolder holder, int position) {
        // Reached only when item is non-null and at least one field is non-empty, since
        // getItemCount returns 0 otherwise.
        String solutionName = item.getSolutionName();
        String solutionPrice = item.getSolutionPrice();
        String solutionFreePeriod = item.getSolutionFreePeriod();

        // Each box's visibility is set on every bind so a recycled holder does not keep a box from
        // another Problem.
        if (TextUtils.isEmpty(solutionName)) {
            holder.solutionNameBox.setVisibility(View.GONE);
        } else {
            holder.solutionNameBox.setVisibility(View.VISIBLE);
            TextView solutionNameView = holder.solutionNameBox.findViewById(R.id.tv_solution_name);
            solutionNameView.setText(solutionName);
        }

        if (TextUtils.isEmpty(solutionPrice)) {
            holder.solutionPriceBox.setVisibility(View.GONE);
        } else {
            holder.solutionPriceBox.setVisibility(View.VISIBLE);
            TextView solutionPriceView = holder.solutionPriceBox.findViewById(R.id.tv_solution_price);
            solutionPriceView.setText(solutionPrice);
        }

        if (TextUtils.isEmpty(solutionFreePeriod)) {
            holder.solutionFreePeriodBox.setVisibility(View.GONE);
        } else {
            holder.solutionFreePeriodBox.setVisibility(View.VISIBLE);
            TextView solutionFreePeriodView = holder.solutionFreePeriodBox.findViewById(R.id.tv_solution_free_period);
            solutionFreePeriodView.setText(solutionFreePeriod);
        }

        // The lambda reads the item field when tapped, not when bound, so after setItem the click
        // sends the newer Problem. The intent carries the Problem inquiry type and the Problem
        // itself as extras under the two literal keys below.
        RxView.clicks(holder.inquiriesView)
                .subscribe(unit -> {
                    Context context = holder.inquiriesView.getContext();

                    Intent intent = new Intent(context, WriteInquiryActivity.class);
                    intent.putExtra("KEY_INQUIRY_TYPE", WriteInquiryActivity.InquiryType.Problem);
                    intent.putExtra("KEY_PROBLEM", item);
                    context.startActivity(intent);
                });
    }

    /**
     * Changing the Problem can move the count between 0 and 1. The owning adapter must be
     * refreshed before the list shows that change.
     */
    public void setItem(Problem item) {
        this.item = item;
    }

    @Override
    public int getItemCount() {
        // Example: name "", price "" and free period "" give 0 rows. Name "" and price "" with a
        // non-empty free period give 1 row, and bindViewHolder shows only that box.
        if (item == null) {
            return 0;
        } else {

            boolean isSolutionNameEmpty = TextUtils.isEmpty(item.getSolutionName());
            boolean isSolutionPriceEmpty = TextUtils.isEmpty(item.getSolutionPrice());
            boolean isSolutionFreePeriodEmpty = TextUtils.isEmpty(item.getSolutionFreePeriod());

            if (isSolutionNameEmpty && isSolutionPriceEmpty && isSolutionFreePeriodEmpty) {
                return 0;
            } else {
                return 1;
            }
        }
    }

    public static class ProblemSolutionViewHolder extends RecyclerView.ViewHolder {

        private final ViewGroup solutionNameBox;
        private final ViewGroup solutionPriceBox;
        private final ViewGroup solutionFreePeriodBox;
        private final TextView inquiriesView;

        public ProblemSolutionViewHolder(View itemView) {
            super(itemView);

            this.solutionNameBox = itemView.findViewById(R.id.solution_name_box);
            this.solutionPriceBox = itemView.findViewById(R.id.solution_price_box);
            this.solutionFreePeriodBox = itemView.findViewById(R.id.solution_free_period_box);
            this.inquiriesView = itemView.findViewById(R.id.tv_problem_inquiries);
        }
    }
}
