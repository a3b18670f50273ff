/*
 * Binds one row per repair subcategory, showing its name and an optional description. When the
 * subcategory carries a repair item, the row also gets an inflated detail block with interval,
 * price, recommended products and an inquiry button. That detail block is rebuilt from scratch on
 * every bind that has a repair item, and the box is hidden when there is none. An inquiry tap
 * checks two account conditions in order, first the user-setting check and then the service area.
 * Only when both pass does it open the inquiry form with the repair item and subcategory name. The
 * click handler casts the view context to RepairItemsActivity, so this binder must be hosted in
 * that activity.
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
import com.lanlalor.lanlalor.activities.RepairItemsActivity;
import com.lanlalor.lanlalor.activities.WriteInquiryActivity;
import com.lanlalor.lanlalor.model.RecommendedProduct;
import com.lanlalor.lanlalor.model.RepairItem;
import com.lanlalor.lanlalor.model.RepairSubCategory;
import com.lanlalor.lanlalor.shop.AccountRepository;

import java.util.List;

public class RepairSubCategoryAdapter extends DataBinder<RepairSubCategoryAdapter.RepairSubCategoryHolder> {

    /**
     * This field stays null until setItems is called, and a null list counts as zero rows.
     */
    private List<RepairSubCategory> items;

    public RepairSubCategoryAdapter(DataBindAdapter builder) {
        super(builder);
    }

    @Override
    public RepairSubCategoryHolder newViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_repair_sub_category, parent, false);
        return new RepairSubCategoryHolder(view);
    }

    @Override
    public void bindViewHolder(RepairSubCategoryHolder holder, int position) {
        Context context = holder.title.getContext();

        RepairSubCategory repairSubCategory = items.get(position);

        holder.title.setText(repairSubCategory.getName());

        String description = repairSubCategory.getDescription();
        // A null or empty description hides the text view. The other branch sets the view back to
        // visible because a recycled row may have been hidden earlier.
        if (TextUtils.isEmpty(description)) {
            holder.description.setVisibility(View.GONE);
        } else {
            holder.description.setText(description);
            holder.description.setVisibility(View.VISIBLE);
        }

        RepairItem repairItem = repairSubCategory.getRepairItem();
        if (repairItem != null) {
            // Clears the previous detail block from a recycled row before adding a new one, so
            // only one block is ever shown.
            holder.repairItemBox.removeAllViews();

            // Inflated without a parent, so the block's root layout attributes are not applied
            // when it is added to the box.
            View repairItemView =  LayoutInflater.from(context).inflate(R.layout.view_repair_item, null, false);
            holder.repairItemBox.addView(repairItemView);
            holder.repairItemBox.setVisibility(View.VISIBLE);

            ViewGroup repairIntervalContainer = repairItemView.findViewById(R.id.repair_interval_container);
            ViewGroup repairPriceContainer = repairItemView.findViewById(R.id.repair_price_container);
            ViewGroup repairRecommendProductContainer = repairItemView.findViewById(R.id.repair_recommend_product_container);
            TextView repairIntervalTextView = repairItemView.findViewById(R.id.tv_repair_interval);
            TextView repairPriceTextView = repairItemView.findViewById(R.id.tv_repair_price);
            TextView repairRecommendProductTextView = repairItemView.findViewById(R.id.tv_recommend_product);

            TextView inquiryButton = repairItemView.findViewById(R.id.btn_inquiry);

            String interval = repairItem.getInterval();
            boolean showInterval = !TextUtils.isEmpty(interval);
            // The interval row is always shown. A null or empty interval is replaced by a dash, so
            // "" is displayed as "-".
            repairIntervalContainer.setVisibility(View.VISIBLE);
            if (!showInterval) {
                interval = "-";
            }
            repairIntervalTextView.setText(interval);

            String priceFrom = repairItem.getPrice();
            boolean showPrice = !TextUtils.isEmpty(priceFrom);
            // The price row follows the same rule: it is always shown, with a dash in place of a
            // null or empty price.
            repairPriceContainer.setVisibility(View.VISIBLE);
            if (!showPrice) {
                priceFrom = "-";
            }
            repairPriceTextView.setText(priceFrom);

            List<RecommendedProduct> recommendedProductList = repairItem.getRecommendedProductList();
            // A null list and an empty list are treated alike, and both hide the label and the
            // product container.
            boolean showRecProduct = (recommendedProductList != null && recommendedProductList.size() > 0);
            if(showRecProduct) {
                repairRecommendProductTextView.setVisibility(View.VISIBLE);
                repairRecommendProductContainer.setVisibility(View.VISIBLE);
                // Emptied before the loop so that products from an earlier bind are not listed
                // twice.
                repairRecommendProductContainer.removeAllViews();

                for (RecommendedProduct product : recommendedProductList) {
                    // Each product gets its own inflated row, which shows its name and its price
                    // text exactly as given.
                    View productView = LayoutInflater.from(context).inflate(R.layout.view_recommend_product_item, null, false);
                    repairRecommendProductContainer.addView(productView);

                    TextView productNameView = productView.findViewById(R.id.tv_repair_recommend_product_name);
                    TextView productPriceView = productView.findViewById(R.id.tv_repair_recommend_product_price);

                    productNameView.setText(product.getName());
                    productPriceView.setText(product.getPrice());
                }
            } else {
                repairRecommendProductTextView.setVisibility(View.GONE);
                repairRecommendProductContainer.setVisibility(View.GONE);
            }

            RxView.clicks(inquiryButton)
                    .subscribe(o -> {
                        // If this check returns false, the tap does nothing more. The cast
                        // requires the context to be a RepairItemsActivity.
                        boolean showSettingRlt = AccountRepository.getInstance().showNeedToUserSetting((RepairItemsActivity)context, context);
                        if(!showSettingRlt) {
                            return;
                        }

                        boolean isServiceArea = AccountRepository.getInstance().isAccountServiceArea();
                        // Outside the service area, the activity shows an alert and the inquiry
                        // screen is not opened.
                        if(!isServiceArea) {
                            ((RepairItemsActivity)context).showAlert(((RepairItemsActivity)context).getString(R.string.text_no_service_area));
                            return;
                        }

                        // The inquiry form receives the Repair type, the repair item, and the
                        // subcategory name as the estimate name.
                        Intent intent = new Intent(context, WriteInquiryActivity.class);
                        intent.putExtra("KEY_INQUIRY_TYPE", WriteInquiryActivity.InquiryType.Repair);
                        intent.putExtra("KEY_REPAIR_ITEM", repairItem);
                        intent.putExtra("KEY_ESTIMATE_NAME", repairSubCategory.getName());
                        context.startActivity(intent);
                    });
        } else {
            // Without a repair item the box is only hidden. Its children are replaced the next
            // time a repair item is bound to this row.
            holder.repairItemBox.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setItems(List<RepairSubCategory> items) {
        this.items = items;
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its enclosing adapter.
     */
    public class RepairSubCategoryHolder extends RecyclerView.ViewHolder {

        private final ViewGroup repairItemBox;
        private final TextView title;
        private final TextView description;

        public RepairSubCategoryHolder(View itemView) {
            super(itemView);
            repairItemBox = itemView.findViewById(R.id.vg_repair_item_box);
            title = itemView.findViewById(R.id.tv_title);
            description = itemView.findViewById(R.id.tv_description);
        }
    }
}
