/*
 * Shows a list of Inquiry2 entries, one row each, with title, content, the first picture as a
 * thumbnail, an answered or waiting badge, and a relative date and area line. Tapping a row opens
 * InquiryDetailActivity for that inquiry and logs a "qna_detail" click event with its id. setItems
 * swaps in the whole list, and the list's size is the item count.
 */
package com.lanlalor.lanlalor.binder;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.activities.InquiryDetailActivity;
import com.lanlalor.lanlalor.analytics.AnalyticsLogger;
import com.lanlalor.lanlalor.model.Inquiry2;
import com.jakewharton.rxbinding2.view.RxView;
import com.squareup.phrase.Phrase;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

import java.util.ArrayList;
import java.util.List;

public class InquiryListAdapter extends DataBinder<InquiryListAdapter.InquiryHolder> {

    /**
     * Starts empty, so the adapter reports 0 items until setItems is called.
     */
    private List<Inquiry2> inquiries = new ArrayList<>();

    public InquiryListAdapter(DataBindAdapter configuration) {
        super(configuration);
    }

    @Override
    public InquiryHolder newViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_inquiry_item, parent, false);
        return new InquiryHolder(view);
    }

    @Override
    public void bindViewHolder(InquiryHolder holder, int position) {
        final Inquiry2 inquiry = inquiries.get(position);
        final Context context = holder.titleView.getContext();

        holder.titleView.setText(inquiry.getTitle());
        holder.descriptionView.setText(inquiry.getContent());

        List<com.lanlalor.lanlalor.model.Picture> pictureList = inquiry.getPictureList();

        // getPictureList must be non-null. Only the first picture is shown, and the thumbnail view
        // is hidden when there are none.
        if (pictureList.size() > 0) {
            holder.photoView.setVisibility(View.VISIBLE);

            // dontAnimate stops the placeholder-to-image crossfade, so recycled rows swap images
            // without a flicker.
            Glide.with(context).load(pictureList.get(0).getUrl()).dontAnimate()
                    .placeholder(R.drawable.thumb_placeholder).into(holder.photoView);

        } else {
            holder.photoView.setVisibility(View.GONE);
        }

        // The badge colour and text are both set in each branch, so a recycled row never keeps the
        // state of the inquiry it showed before.
        if (inquiry.hasAnswer()) {
            holder.badgeView.setBackgroundColor(ContextCompat.getColor(context, R.color.color_bg_point));
            holder.badgeView.setText(R.string.text_answer_complete);
        } else {
            holder.badgeView.setBackgroundColor(ContextCompat.getColor(context, R.color.text_color_subtype_02));
            holder.badgeView.setText(R.string.text_answer_waiting);
        }

        // A null or empty area falls back to the "location unknown" text.
        String area = inquiry.getArea();
        if (TextUtils.isEmpty(area)) {
            area = context.getString(R.string.text_location_unknown);
        }

        // Uses text_inquiries_date with only date and area, unlike the detail header, which also
        // adds the model name.
        CharSequence info = Phrase.from(context, R.string.text_inquiries_date)
                .put("date", DateUtils.getRelativeTimeSpanString(context, inquiry.getCreatedAt()))
                .put("area", area)
                .format();

        holder.infoView.setText(info);
        holder.infoView.setVisibility(View.VISIBLE);

        // The whole row is the tap target. The detail screen is started first and the analytics
        // event is logged after it.
        RxView.clicks(holder.itemView).subscribe(aVoid -> {
            context.startActivity(InquiryDetailActivity.newIntent(context, inquiry));
            AnalyticsLogger.clickEvent("qna_detail",
                    inquiry.getId());
        });

    }

    @Override
    public int getItemCount() {
        // setItems can store null, and this check turns that into an empty list.
        if (inquiries == null) return 0;
        return inquiries.size();
    }

    public void setItems(List<Inquiry2> inquiries) {
        this.inquiries = inquiries;
    }

    public static class InquiryHolder extends RecyclerView.ViewHolder {

        private final TextView titleView;
        private final TextView descriptionView;
        private final TextView infoView;
        private final TextView badgeView;
        private final ImageView photoView;

        public InquiryHolder(View itemView) {
            super(itemView);

            photoView = itemView.findViewById(R.id.iv_inquiries_image);
            badgeView = itemView.findViewById(R.id.tv_badge);
            titleView = itemView.findViewById(R.id.tv_inquiries_title);
            descriptionView = itemView.findViewById(R.id.tv_inquiries_description);
            infoView = itemView.findViewById(R.id.tv_inquiries_info);
        }

    }
}
