/*
 * Binds a list of post summaries into view_post_item rows for a multi-type RecyclerView adapter,
 * one row per PostListItem passed to setItems. Each bind builds styled text: a title with a
 * trailing picture icon, an info line whose placeholders in the text_post_info string become icon
 * images colored by liked state, and an optional hope price. The row's look then switches between
 * event and normal posts. Glide loads a thumbnail only for sell-category inquiries, and tapping a
 * row opens PostDetailActivity for that post's id.
 */
package com.lanlalor.lanlalor.binder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.DeviceUtil;

import com.jakewharton.rxbinding2.view.RxView;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.activities.PostDetailActivity;
import com.lanlalor.lanlalor.endpoint.AppConstants;
import com.lanlalor.lanlalor.model.Picture;
import com.lanlalor.lanlalor.model.PostListItem;
import com.lanlalor.lanlalor.widget.IconImageSpan;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PostListAdapter extends DataBinder<PostListAdapter.PostViewHolder> {
    /**
     * Starts empty so getItemCount is 0 before setItems is called. setItems stores the caller's
     * list itself, and a null list counts as zero rows.
     */
    private List<PostListItem> items = new ArrayList<>();

    public PostListAdapter(DataBindAdapter adapter) {
        super(adapter);
    }


    @Override
    public PostViewHolder newViewHolder(ViewGroup parent) {
        View itemLayout = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_post_item, parent, false);
        return new PostViewHolder(itemLayout);
    }

    @Override
    public void bindViewHolder(PostViewHolder holder, int position) {
        Context context = holder.titleView.getContext();
        PostListItem item = items.get(position);

        // No inquiry, or a price of 0 or less, hides the price view. Both branches set visibility
        // because rows are recycled.
        if (item.getInquiry() != null && item.getInquiry().getHopePrice() > 0) {
            int hopePrice = item.getInquiry().getHopePrice();
            // Locale.US fixes the number formatting of the pattern whatever the device locale.
            String hopePriceTextValue = String.format(Locale.US, context.getString(R.string.text_large_price_pattern), hopePrice);
            holder.hopePriceView.setText(hopePriceTextValue);
            holder.hopePriceView.setVisibility(View.VISIBLE);
        } else {
            holder.hopePriceView.setVisibility(View.GONE);
        }

        holder.nicknameView.setText(item.getNickname());
        holder.createdAtView.setText(DateUtils.getRelativeTimeSpanString(context, item.getCreatedAt()));

        String title = item.getTitle();
        if (item.hasPictures()) {
            // The literal "[icon]" is only a placeholder that the span covers. Example: title
            // "Car" (3 chars) gives "Car [icon]" of length 10, and the span runs from 4 to 10,
            // exactly over "[icon]".
            String postTitleText = title + " [icon]";
            SpannableString spannableString = new SpannableString(postTitleText);
            spannableString.setSpan(new IconImageSpan(context, R.drawable.ico_storyimg), title.length() + 1, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.titleView.setText(spannableString);
        } else {
            holder.titleView.setText(title);
        }

        // Phrase fills the named keys in the pattern. It rejects a key that is absent from the
        // pattern and a pattern key left unfilled, so these three puts must match text_post_info.
        String info = com.squareup.phrase.Phrase.from(context, R.string.text_post_info)
                .put("view_count", item.getReadCount())
                .put("like_count", item.getLikeCount())
                .put("comment_count", item.getCommentCount())
                .format().toString();

        SpannableString spannableString = new SpannableString(info);
        // The fixed range 0 to 6 assumes the pattern begins with a six-character placeholder for
        // the view icon.
        spannableString.setSpan(new IconImageSpan(context, R.drawable.ico_story_view), 0, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // Each placeholder is found with indexOf and covered over its own length by an image span.
        // If a placeholder is missing, indexOf returns -1 and setSpan rejects the range.
        int line1StartIndex = info.indexOf("[line1]");
        int line1EndIndex = line1StartIndex + "[line1]".length();
        spannableString.setSpan(new IconImageSpan(context, R.drawable.img_listline), line1StartIndex, line1EndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        int like_image_start_index = info.indexOf("[icon2]");


        // When liked, the selected like icon replaces [icon2], and the text from its end up to
        // [line2] takes the point color. Otherwise the plain like icon is used, and the subtype_03
        // color covers only the placeholder range.
        if (item.isLiked()) {
            int like_image_end_index = like_image_start_index + "[icon2]".length();
            int line2_start_index = info.indexOf("[line2]");
            spannableString.setSpan(new IconImageSpan(context, R.drawable.ico_story_like_sel), like_image_start_index, like_image_end_index, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(androidx.core.content.ContextCompat.getColor(context, R.color.color_bg_point)), like_image_end_index, line2_start_index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spannableString.setSpan(new IconImageSpan(context, R.drawable.ico_story_like), like_image_start_index, like_image_start_index + "[icon2]".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(androidx.core.content.ContextCompat.getColor(context, R.color.text_color_subtype_03)), like_image_start_index, like_image_start_index + "[icon2]".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        int line2StartIndex = info.indexOf("[line2]");
        int line2EndIndex = line2StartIndex + "[line2]".length();
        spannableString.setSpan(new IconImageSpan(context, R.drawable.img_listline), line2StartIndex, line2EndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        int comment_image_start_index = info.indexOf("[icon3]");
        spannableString.setSpan(new IconImageSpan(context, R.drawable.ico_story_comment), comment_image_start_index, comment_image_start_index + "[icon3]".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        holder.infoView.setText(spannableString);

        // The listener captures this bind's item and context, so a tap opens the detail screen for
        // the post shown when the row was last bound.
        RxView.clicks(holder.itemView)
                .subscribe(unit -> {
                    context.startActivity(PostDetailActivity.newIntent(context, item.getId(), Boolean.TRUE));
                });

        // Event posts hide the nickname and bottom margin, show the centered margin and use the
        // event background. Each branch sets all four properties so a recycled row does not keep
        // the other style.
        if (item.isEvent()) {
            holder.bottomMarginView.setVisibility(View.GONE);
            holder.nicknameView.setVisibility(View.GONE);
            holder.eventCenterMarginView.setVisibility(View.VISIBLE);
            holder.itemLayout.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.selector_dim_event_list_noraml));
        } else {
            holder.bottomMarginView.setVisibility(View.VISIBLE);
            holder.nicknameView.setVisibility(View.VISIBLE);
            holder.eventCenterMarginView.setVisibility(View.GONE);
            holder.itemLayout.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.selector_dim_white_list_normal));
        }

        // Content is hidden for events or when it is empty, and the nickname color is set in the
        // same branch so the two states stay paired.
        if (item.isEvent() || TextUtils.isEmpty(item.getContent())) {
            holder.contentView.setVisibility(View.GONE);
            holder.nicknameView.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.text_color_subtype_03));
        } else {
            holder.contentView.setVisibility(View.VISIBLE);
            holder.contentView.setText(item.getContent());
            holder.nicknameView.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.text_color_subtype_02));
        }

        int inquiryCategory = item.getInquiryCategory();


        // Only sell-category inquiries show a thumbnail; other posts hide it.
        if (inquiryCategory == AppConstants.POST_INQUIRY_CATEGORY_SELL) {
            Picture picture = item.getPicture();

            int width = DeviceUtil.getDiviceWidth(context);
            // Keeps a 4:3 box based on the device width. For example, width 1080 gives height 1080
            // * 3 / 4 = 810, and integer division drops any fraction.
            int height = width * 3 / 4;

            holder.thumbnailView.setVisibility(View.VISIBLE);
            if (picture != null) {
                RequestBuilder<Drawable> requestBuilder = Glide
                        .with(context)
                        .load(picture.getUrl())
                        .centerCrop();
                // override asks Glide to decode at the box size, and centerCrop fills the box by
                // cropping the longer side.
                requestBuilder.override(width, height).into(holder.thumbnailView);
            } else {
                // Without a picture, the view gets explicit width and height params so the
                // placeholder keeps the same 4:3 box.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                holder.thumbnailView.setLayoutParams(params);
                // Clearing cancels any Glide load still pending from an earlier bind of this
                // recycled view, so that load cannot overwrite the empty-photo drawable set next.
                Glide.with(context).clear(holder.thumbnailView);
                Drawable drawable = androidx.core.content.ContextCompat.getDrawable(context, R.drawable.img_empty_photo);
                holder.thumbnailView.setImageDrawable(drawable);
            }
        } else {
            holder.thumbnailView.setVisibility(View.GONE);
        }


    }

    public void setItems(List<PostListItem> posts) {
        this.items = posts;
    }

    @Override
    public int getItemCount() {
        // setItems may pass null, which counts as zero rows.
        return this.items == null ? 0 : this.items.size();
    }

    public static class PostViewHolder extends RecyclerView.ViewHolder {
        private final View itemLayout;
        private final TextView titleView;
        private final TextView hopePriceView;
        private final TextView infoView;
        private final TextView nicknameView;
        private final TextView createdAtView;
        private final TextView contentView;
        private final ImageView thumbnailView;
        private final ImageView bottomMarginView;
        private final View eventCenterMarginView;

        public PostViewHolder(View itemView) {
            super(itemView);

            this.itemLayout = itemView;
            this.titleView = itemView.findViewById(R.id.tv_post_title);
            this.hopePriceView = itemView.findViewById(R.id.tv_post_hope_price);
            this.infoView = itemView.findViewById(R.id.tv_post_info);
            this.nicknameView = itemView.findViewById(R.id.tv_nickname);
            this.createdAtView = itemView.findViewById(R.id.tv_created_at);
            this.contentView = itemView.findViewById(R.id.tv_content);
            this.thumbnailView = itemView.findViewById(R.id.iv_thumbnail);
            this.bottomMarginView = itemView.findViewById(R.id.iv_bottom_margin);
            this.eventCenterMarginView = itemView.findViewById(R.id.v_event_center_margin);

        }
    }
}
