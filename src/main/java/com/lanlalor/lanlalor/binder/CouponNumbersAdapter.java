/*
 * Shows a CouponNumbers object as at most two list items: a section of unused coupon numbers and a
 * section of used ones. Each item is one card whose container is refilled on every bind with one
 * inflated row per coupon number. getItemCount counts the non-empty lists, and isUsedSection maps
 * an item position back to a list. setItems only stores the data, and it must be called before the
 * adapter binds. Used rows get a mask, a status label and muted text colours and ignore taps.
 * Unused rows open CouponDetailActivity.
 */
package com.lanlalor.lanlalor.binder;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.activities.CouponDetailActivity;
import com.lanlalor.lanlalor.model.Coupon;
import com.lanlalor.lanlalor.model.CouponNumbers;
import com.lanlalor.lanlalor.model.PurchaseCouponNumber;
import com.jakewharton.rxbinding2.view.RxView;
import com.squareup.phrase.Phrase;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

import java.util.Calendar;
import java.util.List;

public class CouponNumbersAdapter extends DataBinder<CouponNumbersAdapter.CouponNumbersHolder> {

    private CouponNumbers couponData;

    public CouponNumbersAdapter(DataBindAdapter configuration) {
        super(configuration);
    }

    @Override
    public CouponNumbersHolder newViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_coupon_numbers, parent, false);
        return new CouponNumbersHolder(view);
    }

    /**
     * Maps a position to a section. Position 1 can only exist when both lists are non-empty, so it
     * is always the used list. Position 0 is the used list only when the unused list is null or
     * empty. For example, with no unused numbers and three used ones, the count is 1 and position
     * 0 shows the three used rows.
     */
    private boolean isUsedSection(int position) {
        if (position == 1) {
            return true;
        } else {
            List<PurchaseCouponNumber> couponNumberList = couponData.getCouponNumbers();
            return couponNumberList == null || couponNumberList.size() <= 0;
        }
    }

    @Override
    public void bindViewHolder(CouponNumbersHolder holder, int position) {
        Context context = holder.couponContainer.getContext();

        final boolean isUsed = isUsedSection(position);

        List<PurchaseCouponNumber> purchaseCouponNumbers;
        if (isUsed) {
            purchaseCouponNumbers = couponData.getUsedCouponNumbers();
        } else {
            purchaseCouponNumbers = couponData.getCouponNumbers();
        }

        // The section title box appears only above the used section.
        holder.titleBox.setVisibility(isUsed ? View.VISIBLE : View.GONE);
        // Holders are recycled, so rows from an earlier bind must be removed or they would pile up
        // under the new ones.
        holder.couponContainer.removeAllViews();

        for (final PurchaseCouponNumber purchasedCouponNumber : purchaseCouponNumbers) {
            // Inflating with a null parent means the row root's layout_ attributes are not applied
            // when it is added to the container.
            View view = LayoutInflater.from(context).inflate(R.layout.view_coupon_02, null);

            // This local shadows the adapter's couponData field; inside the loop it is the Coupon
            // of this row only.
            final Coupon couponData = purchasedCouponNumber.getCoupon();
            final ImageView icon = view.findViewById(R.id.iv_icon);
            final ImageView iconMask = view.findViewById(R.id.iv_icon_mask);
            final TextView couponName = view.findViewById(R.id.tv_coupon_name);
            final TextView categoryName = view.findViewById(R.id.tv_category_name);
            final TextView purchaseDescription = view.findViewById(R.id.tv_purchase_description);
            final TextView status = view.findViewById(R.id.tv_status);

            Glide.with(context).load(couponData.getCategoryImageUrl()).into(icon);

            couponName.setText(couponData.getName());
            categoryName.setText(couponData.getCategoryName());

            iconMask.setVisibility(isUsed ? View.VISIBLE : View.GONE);
            status.setVisibility(isUsed ? View.VISIBLE : View.GONE);

            Calendar calendar = Calendar.getInstance();
            // getCreatedAt is read as epoch milliseconds and split into fields in the device's
            // default time zone.
            calendar.setTimeInMillis(purchasedCouponNumber.getCreatedAt());

            // Calendar.MONTH is zero-based, so one is added; a March timestamp gives 2 and is
            // shown as 3.
            purchaseDescription.setText(
                    Phrase.from(context, R.string.text_purchase_date)
                            .put("year", calendar.get(Calendar.YEAR))
                            .put("month", calendar.get(Calendar.MONTH) + 1)
                            .put("day", calendar.get(Calendar.DAY_OF_MONTH))
                            .format().toString());

            // Only used rows are recoloured. Rows are freshly inflated on each bind, so unused
            // rows keep the layout's colours without an else branch.
            if (isUsed) {
                int usedColor = ContextCompat.getColor(context, R.color.text_color_subtype_03);
                couponName.setTextColor(usedColor);
                purchaseDescription.setTextColor(usedColor);
                categoryName.setTextColor(usedColor);
            }

            // The click handler captures isUsed, so used rows do nothing. An unused row passes the
            // Coupon, a purchased flag and its number to the detail screen.
            RxView.clicks(view).subscribe(aVoid -> {
                if (!isUsed) {
                    Intent intent = new Intent(context, CouponDetailActivity.class);
                    intent.putExtra("KEY_COUPON", couponData);
                    intent.putExtra("KEY_PURCHAGED_COUPON", true);
                    intent.putExtra("KEY_PURCHAGED_COUPON_NUMBER", purchasedCouponNumber.getNumber());
                    context.startActivity(intent);
                }
            });

            holder.couponContainer.addView(view);
        }

    }

    @Override
    public int getItemCount() {
        // A null CouponNumbers gives an empty list, so nothing is bound before setItems.
        if (couponData == null) return 0;

        int count = 0;

        if (couponData.getCouponNumbers() != null && couponData.getCouponNumbers().size() > 0) {
            count++;
        }

        if (couponData.getUsedCouponNumbers() != null && couponData.getUsedCouponNumbers().size() > 0) {
            count++;
        }

        return count;
    }

    /**
     * Only the reference is stored, so bindViewHolder reads whatever this object holds at bind
     * time.
     */
    public void setItems(CouponNumbers couponData) {
        this.couponData = couponData;
    }

    public static class CouponNumbersHolder extends RecyclerView.ViewHolder {

        private final ViewGroup couponContainer;
        private final ViewGroup titleBox;

        public CouponNumbersHolder(View view) {
            super(view);

            titleBox = view.findViewById(R.id.vg_title_box);
            couponContainer = view.findViewById(R.id.vg_coupon_container);
        }

    }
}
