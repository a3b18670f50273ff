/*
 * Binds one row per repair category, showing its name and a cover image loaded by Glide. Tapping
 * either the whole row or its detail text opens the repair items screen for that category. The
 * screen receives the category's name, its id and the category object itself, and a click event
 * with the category id is logged afterward. The list is supplied at construction or replaced
 * through setItems, and a null list yields no rows.
 */
package com.lanlalor.lanlalor.binder;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding2.view.RxView;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

import com.bumptech.glide.Glide;
import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.activities.RepairItemsActivity;
import com.lanlalor.lanlalor.analytics.AnalyticsLogger;
import com.lanlalor.lanlalor.model.RepairCategory;

import io.reactivex.Observable;

import java.util.List;

public class RepairCategoryAdapter extends DataBinder<RepairCategoryAdapter.RepairCategoryHolder> {

    private List<RepairCategory> items;

    public RepairCategoryAdapter(DataBindAdapter adapter, List<RepairCategory> items) {
        super(adapter);
        this.items = items;
    }

    @Override
    public RepairCategoryHolder newViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_repair_category, parent, false);
        return new RepairCategoryHolder(view);
    }

    @Override
    public void bindViewHolder(RepairCategoryHolder holder, int position) {
        Context context = holder.moreDetail.getContext();

        // Declared final so the click lambda can capture it. Each row's handler uses the category
        // bound at that position.
        final RepairCategory repairCategory = items.get(position);

        holder.name.setText(repairCategory.getName());

        Glide.with(context).load(repairCategory.getCoverImgUrl()).into(holder.cover);

        // Both tap sources feed a single subscriber, so tapping the row and tapping the detail
        // text behave the same way.
        Observable.merge(
                RxView.clicks(holder.itemView),
                RxView.clicks(holder.moreDetail))
                .subscribe(o -> {
                    Intent intent = new Intent(context, RepairItemsActivity.class);
                    intent.putExtra("KEY_NAME", repairCategory.getName());
                    intent.putExtra("KEY_CATEGORY_ID", repairCategory.getId());
                    intent.putExtra("KEY_REPAIR_CATEGORY", repairCategory);
                    context.startActivity(intent);
                    // Logged after the screen is started, under the fixed event name, with the
                    // category id as the value.
                    AnalyticsLogger.clickEvent("repair_maintenance", repairCategory.getId());
                });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return items != null ? items.size() : 0;
    }

    public void setItems(List<RepairCategory> items) {
        this.items = items;
    }

    public static class RepairCategoryHolder extends RecyclerView.ViewHolder {
        private final TextView moreDetail;
        private final TextView name;
        private final ImageView cover;

        public RepairCategoryHolder(View itemView) {
            super(itemView);
            moreDetail = itemView.findViewById(R.id.tv_more_detail);
            name = itemView.findViewById(R.id.tv_name);
            cover = itemView.findViewById(R.id.iv_cover);
        }
    }
}
