/*
 * Binds one row per coupon category in a multi-view-type RecyclerView. newViewHolder inflates the
 * category row, and bindViewHolder writes the category name and then inflates one coupon view per
 * coupon into the row's container. Each coupon view shows a Glide-loaded icon, the name, the
 * expiry text and the price. Inactive coupons also get a visible status label, an icon mask and a
 * subdued text color. The category list is set through setItems and read by both getItemCount and
 * bindViewHolder, and tapping a coupon opens CouponDetailActivity only while that coupon is
 * active.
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
import com.lanlalor.lanlalor.activities.CouponDetailActivity;
import com.lanlalor.lanlalor.util.TextStyler;
import com.lanlalor.lanlalor.model.Coupon;
import com.lanlalor.lanlalor.model.CouponCategory;

import java.util.List;
import java.util.Locale;

public class CouponCategoryAdapter extends DataBinder<CouponCategoryAdapter.CouponCategoryViewHolder> {
  /**
   * Null until setItems is called, and getItemCount reports zero rows in that case.
   */
  private List<CouponCategory> items;

  public CouponCategoryAdapter(DataBindAdapter builder) {
    super(builder);
  }

  @Override
  public void bindViewHolder(CouponCategoryViewHolder couponCategoryViewHolder, int i) {
    final Context context = couponCategoryViewHolder.couponContainer.getContext();

    CouponCategory category = items.get(i);
    couponCategoryViewHolder.categoryNameView.setText(category.getName());
    // Holders are reused across categories, so the previous binding's coupon views are removed
    // before this category's coupons are added.
    couponCategoryViewHolder.couponContainer.removeAllViews();

    for (Coupon coupon : category.getCouponList()) {
      View couponItemView = LayoutInflater.from(context).inflate(R.layout.view_coupon, null);
      ImageView iconView = couponItemView.findViewById(R.id.iv_icon);
      ImageView iconMaskView = couponItemView.findViewById(R.id.iv_icon_mask);
      TextView couponNameView = couponItemView.findViewById(R.id.tv_coupon_name);
      TextView expireDescriptionView = couponItemView.findViewById(R.id.tv_expire_description);
      TextView priceView = couponItemView.findViewById(R.id.tv_price);
      TextView statusView = couponItemView.findViewById(R.id.tv_status);
      Glide.with(context)
          .load(coupon.getCategoryImageUrl())
          .into(iconView);
      couponNameView.setText(coupon.getName());
      expireDescriptionView.setText(String.format(Locale.US, context.getString(R.string.text_expired_at), coupon.getExpireDescription()));
      // Active coupons hide both the status label and the icon mask, and inactive ones show them.
      statusView.setVisibility(coupon.isActive() ? View.GONE : View.VISIBLE);
      iconMaskView.setVisibility(coupon.isActive() ? View.GONE : View.VISIBLE);
      // Both strings are built from the same price. The full text and the comma-formatted price
      // are then passed together to TextStyler.convertBoldText to produce the price text.
      String myPointStr = String.format(Locale.US, context.getString(R.string.text_my_point_value), coupon.getPrice());
      String comma = String.format(Locale.US, context.getString(R.string.text_comma_price_pattern), coupon.getPrice());
      priceView.setText(TextStyler.convertBoldText(myPointStr, comma));
      if (!coupon.isActive()) {
        int color = androidx.core.content.ContextCompat.getColor(context, R.color.text_color_subtype_03);
        couponNameView.setTextColor(color);
        expireDescriptionView.setTextColor(color);
        priceView.setTextColor(color);
      }

      RxView.clicks(couponItemView)
          .subscribe(it -> {
            // A click stream is subscribed for every coupon, but only active coupons start the
            // detail screen. The extras carry the coupon itself and false under
            // KEY_PURCHAGED_COUPON.
            if (coupon.isActive()) {
              Intent intent = new Intent(context, CouponDetailActivity.class);
              intent.putExtra("KEY_COUPON", coupon);
              intent.putExtra("KEY_PURCHAGED_COUPON", false);
              context.startActivity(intent);
            }
          });

      couponCategoryViewHolder.couponContainer.addView(couponItemView);
    }
  }

  @Override
  public int getItemCount() {
    return items == null ? 0 : items.size();
  }

  @Override
  public CouponCategoryViewHolder newViewHolder(ViewGroup viewGroup) {
    LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
    View view = inflater.inflate(R.layout.view_coupon_category_item, viewGroup, false);
    return new CouponCategoryViewHolder(view);
  }

  public void setItems(List<CouponCategory> items) {
    this.items = items;
  }

  public static class CouponCategoryViewHolder extends RecyclerView.ViewHolder {
    private final ViewGroup couponContainer;
    private final TextView categoryNameView;

    public CouponCategoryViewHolder(View itemView) {
      super(itemView);

      couponContainer = itemView.findViewById(R.id.vg_coupon_container);
      categoryNameView = itemView.findViewById(R.id.tv_category_name);
    }
  }
}
