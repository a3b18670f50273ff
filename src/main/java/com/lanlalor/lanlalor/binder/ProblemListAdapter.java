/*
 * Binds a list of Problem items into view_problem rows for a multi-type RecyclerView adapter, one
 * row per element passed to setItems. Each row shows the title, preview and model name. A tap
 * opens ProblemDetailActivity with that Problem and logs a click event.
 */
package com.lanlalor.lanlalor.binder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding2.view.RxView;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.activities.ProblemDetailActivity;
import com.lanlalor.lanlalor.analytics.AnalyticsLogger;
import com.lanlalor.lanlalor.model.Problem;

import java.util.ArrayList;
import java.util.List;

public class ProblemListAdapter extends DataBinder<ProblemListAdapter.ProblemViewHolder> {
    /**
     * Starts empty so the binder reports zero rows before setItems is called. A later null list
     * also counts as zero rows.
     */
    private List<Problem> items = new ArrayList<>();

    public ProblemListAdapter(DataBindAdapter adapter) {
        super(adapter);
    }

    @Override
    public ProblemViewHolder newViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_problem, parent, false);
        return new ProblemViewHolder(view);
    }

    @Override
    public void bindViewHolder(ProblemViewHolder holder, int position) {
        Problem item = items.get(position);
        holder.titleView.setText(item.getTitle());
        holder.previewView.setText(item.getPreview());
        holder.modelNameView.setText(item.getModelName());

        // The lambda holds the Problem bound here, so a tap opens and logs the item the row showed
        // at its last bind. The analytics event uses the fixed name repair_recall with the
        // Problem's id.
        RxView.clicks(holder.itemView)
                .subscribe(unit -> {
                    Context context = holder.itemView.getContext();
                    context.startActivity(ProblemDetailActivity.newIntent(context, item));
                    AnalyticsLogger.clickEvent("repair_recall" ,item.getId());
                });
    }

    public void setItems(List<Problem> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }


    public static class ProblemViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final TextView previewView;
        private final TextView modelNameView;

        public ProblemViewHolder(View itemView) {
            super(itemView);

            this.titleView = itemView.findViewById(R.id.tv_title);
            this.previewView = itemView.findViewById(R.id.tv_description);
            // The preview goes into tv_description and the model name into tv_car_model_name, the
            // same ids NoRecallDataAdapter fills in the shared view_problem layout.
            this.modelNameView = itemView.findViewById(R.id.tv_car_model_name);
        }
    }


}
