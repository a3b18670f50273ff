/*
 * Binds one repair shop card with name, address, an optional photo, an optional recommend reason,
 * engineer name, opening hours and estimated time, and a reservation button. Each optional field
 * follows one pattern: a non-empty value makes its view visible and fills it, while an empty or
 * null value hides it with GONE. The shop is given at construction or through setItem, and the row
 * exists only while it is non-null. The reservation button opens the reservation screen with the
 * repair-shop inquiry type and a reservation title.
 */
package com.lanlalor.lanlalor.binder;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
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
import com.lanlalor.lanlalor.activities.ReserveRepairShopActivity;
import com.lanlalor.lanlalor.activities.WriteInquiryActivity;
import com.lanlalor.lanlalor.model.RepairShopInfo;

public class RepairShopBinder
        extends DataBinder<RepairShopBinder.RepairShopViewHolder> {

    /**
     * May be null; getItemCount then reports no rows, so bindViewHolder is not reached with a null
     * shop.
     */
    private RepairShopInfo repairShop;

    public RepairShopBinder(DataBindAdapter adapter, RepairShopInfo repairShop) {
        super(adapter);
        this.repairShop = repairShop;
    }

    @Override
    public void bindViewHolder(RepairShopBinder.RepairShopViewHolder holder, int position) {
        final Context context = holder.photo.getContext();

        holder.name.setText(repairShop.getName());
        holder.address.setText(repairShop.getAddress());

        final String photoUrl = repairShop.getPictureUrl();
        // Without a URL the photo view is collapsed rather than left showing a placeholder;
        // dontAnimate makes a loaded image appear without Glide's default transition.
        if (!TextUtils.isEmpty(photoUrl)) {
            holder.photo.setVisibility(View.VISIBLE);

            Glide.with(context)
                    .load(photoUrl)
                    .placeholder(R.drawable.thumb_placeholder)
                    .dontAnimate()
                    .into(holder.photo);
        } else
            holder.photo.setVisibility(View.GONE);

        final String recommendReason = repairShop.getRecommendReason();

        if (!TextUtils.isEmpty(recommendReason)) {
            holder.recommendReason.setVisibility(View.VISIBLE);
            // The underline flag is ORed into the existing paint flags, so other flags stay intact
            // and setting it again on rebind changes nothing.
            holder.recommendReason.setPaintFlags(
                holder.recommendReason.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            holder.recommendReason.setText(recommendReason);
        } else {
            holder.recommendReason.setVisibility(View.GONE);
        }

        final String engineerName = repairShop.getEngineerName();

        // The engineer, opening-hours and estimated-time boxes each hold their text view, found by
        // id on every bind, and hiding a box hides everything inside it.
        if (!TextUtils.isEmpty(engineerName)) {
            holder.engineerNameBox.setVisibility(View.VISIBLE);
            ((TextView)holder.engineerNameBox.findViewById(R.id.tv_engineer_name)).setText(engineerName);
        } else {
            holder.engineerNameBox.setVisibility(View.GONE);
        }

        final String openingHours = repairShop.getOpeningHours();

        if (!TextUtils.isEmpty(openingHours)) {
            holder.openingTimeBox.setVisibility(View.VISIBLE);
            ((TextView)holder.openingTimeBox.findViewById(R.id.tv_opening_time)).setText(openingHours);
        } else {
            holder.openingTimeBox.setVisibility(View.GONE);
        }

        final String estimateTime = repairShop.getEstimatedTime();

        if(!TextUtils.isEmpty(estimateTime)) {
            holder.estimateTimeBox.setVisibility(View.VISIBLE);
            ((TextView)holder.estimateTimeBox.findViewById(R.id.tv_estimate_time)).setText(estimateTime);
        } else {
            holder.estimateTimeBox.setVisibility(View.GONE);
        }

        // The reservation intent carries no data from this shop, only the inquiry type and the
        // title string.
        RxView.clicks(holder.reservationButton).subscribe(c -> context.startActivity(
                ReserveRepairShopActivity.newIntent(context,
                        WriteInquiryActivity.InquiryType.RepairShop,
                        context.getString(R.string.text_repair_shop_reservation))));
    }

    @Override
    public int getItemCount() { return this.repairShop == null ? 0 : 1; }

    @Override
    public RepairShopViewHolder newViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_repair_shop_item, parent, false);
        return new RepairShopBinder.RepairShopViewHolder(view);
    }

    /**
     * Replaces the shop to show; the adapter must be refreshed for the change to appear.
     */
    public void setItem(RepairShopInfo repairShop) { this.repairShop = repairShop; }

    public static class RepairShopViewHolder extends RecyclerView.ViewHolder {
        private final TextView recommendReason;
        private final TextView name;
        private final TextView address;
        private final ImageView photo;
        private final TextView reservationButton;
        private final ViewGroup engineerNameBox;
        private final ViewGroup openingTimeBox;
        private final ViewGroup estimateTimeBox;

        /**
         * All views are looked up once here, so each bind only sets content and visibility.
         */
        public RepairShopViewHolder(View view) {
            super(view);

            this.recommendReason = view.findViewById(R.id.tv_recommend_reason);
            this.name = view.findViewById(R.id.tv_name);
            this.address = view.findViewById(R.id.tv_address);
            this.photo = view.findViewById(R.id.iv_photo);
            this.reservationButton = view.findViewById(R.id.tv_repair_shop_reservation);
            this.engineerNameBox = view.findViewById(R.id.engineer_name_box);
            this.openingTimeBox = view.findViewById(R.id.opening_time_box);
            this.estimateTimeBox = view.findViewById(R.id.estimate_time_box);
        }
    }
}
