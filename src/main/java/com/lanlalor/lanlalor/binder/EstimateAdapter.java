/*
 * Shows one Estimate as a single list item: its title above a container with one inflated row per
 * recommended product (name, price and an optional photo). The item count is 1 while an estimate
 * is set and 0 when it is null. The estimate can be passed to the constructor or replaced later
 * through setItem.
 */
package com.lanlalor.lanlalor.binder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.model.Estimate;
import com.lanlalor.lanlalor.model.RecommendedProduct;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

import java.util.List;

public class EstimateAdapter extends DataBinder<EstimateAdapter.EstimateHolder> {

    private Estimate estimate;

    public EstimateAdapter(DataBindAdapter configuration, Estimate estimate) {
        super(configuration);

        this.estimate = estimate;
    }

    @Override
    public EstimateHolder newViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_estimate_item, parent, false);
        return new EstimateHolder(view);
    }

    @Override
    public void bindViewHolder(EstimateHolder holder, int position) {
        Context context = holder.categoryView.getContext();

        holder.categoryView.setText(estimate.getTitle());

        // Holders are recycled, so old product rows are cleared before the current list is added.
        holder.recommendContainer.removeAllViews();
        List<RecommendedProduct> recommendedProductList = estimate.getRecommendedProductList();

        // The recommended product list must be non-null. An empty list leaves the container empty
        // but still shows the title.
        for (RecommendedProduct product : recommendedProductList) {
            View view = LayoutInflater.from(context).inflate(R.layout.view_recommend_product_item, null, false);
            // The row is attached before it is filled. Its child views are looked up on the row
            // itself, so this order does not change the result.
            holder.recommendContainer.addView(view);

            TextView name = view.findViewById(R.id.tv_repair_recommend_product_name);
            TextView price = view.findViewById(R.id.tv_repair_recommend_product_price);
            ImageView photo = view.findViewById(R.id.iv_photo);

            name.setText(product.getName());
            price.setText(product.getPrice());

            String photoUrl = product.getPhotoUrl();
            // An empty or null photo URL skips Glide. Each row is newly inflated, so no stale
            // image from another product can appear.
            if (!TextUtils.isEmpty(photoUrl)) {
                Glide.with(context).load(photoUrl)
                        .placeholder(R.drawable.thumb_placeholder).into(photo);
            }
        }
    }

    @Override
    public int getItemCount() {

        if (estimate == null) return 0;
        return 1;
    }

    /**
     * Replacing the estimate with null makes getItemCount return 0.
     */
    public void setItem(Estimate estimate){

        this.estimate = estimate;
    }

    public static class EstimateHolder extends RecyclerView.ViewHolder {

        private final TextView categoryView;
        private final ViewGroup recommendContainer;

        public EstimateHolder(View itemView) {
            super(itemView);

            categoryView = itemView.findViewById(R.id.tv_repair_category);
            recommendContainer = itemView.findViewById(R.id.repair_recommend_product_container);
        }
    }
}
