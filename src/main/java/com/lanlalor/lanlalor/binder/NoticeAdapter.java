/*
 * Binds a list of post summaries to notice rows in a multi-view-type RecyclerView adapter. For
 * each row, bindViewHolder builds spanned text in which bracketed placeholders from string
 * resources are replaced by drawable icons. It switches the layout between event and normal
 * styles, shows a 4:3 thumbnail for sell inquiries, and opens the post detail screen on click. The
 * item list is supplied through setItems and read by position.
 */
package com.lanlalor.lanlalor.binder;

import android.content.Context;
import android.text.Spannable;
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

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import app.util.DeviceUtil;
import com.jakewharton.rxbinding2.view.RxView;
import com.squareup.phrase.Phrase;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.activities.PostDetailActivity;
import com.lanlalor.lanlalor.endpoint.AppConstants;
import com.lanlalor.lanlalor.model.Picture;
import com.lanlalor.lanlalor.model.PostListItem;
import com.lanlalor.lanlalor.widget.IconImageSpan;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NoticeAdapter extends DataBinder<NoticeAdapter.NoticeViewHolder> {

    /**
     * Holds a reference to whatever list setItems receives; positions passed to bindViewHolder
     * index directly into it.
     */
    private List<PostListItem> items = new ArrayList<>();

    public NoticeAdapter(DataBindAdapter adapter) {
        super(adapter);
    }

    @Override
    public NoticeViewHolder newViewHolder(ViewGroup parent) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_notice_item, parent, false);
        return new NoticeViewHolder(view);
    }

    @Override
    public void bindViewHolder(NoticeViewHolder holder, int position) {
        final Context context = holder.titleView.getContext();
        final PostListItem item = items.get(position);

        // The hope price is shown only for posts with an inquiry and a positive price. A price of
        // 0 or a missing inquiry hides the view, so recycled rows do not keep an old price.
        if (item.getInquiry() != null && item.getInquiry().getHopePrice() > 0) {
            int hopePrice = item.getInquiry().getHopePrice();
            String hopePriceText = String.format(Locale.US,
                    context.getString(R.string.text_large_price_pattern), hopePrice);
            holder.hopePriceView.setText(hopePriceText);
            holder.hopePriceView.setVisibility(View.VISIBLE);
        }
        else {
            holder.hopePriceView.setVisibility(View.GONE);
        }

        // The relative time is computed against the current clock, so a post created a few minutes
        // ago reads as minutes ago, not as a date.
        holder.createdAtView.setText(DateUtils.getRelativeTimeSpanString(context, item.getCreatedAt()));

        String title = item.getTitle();
        if (item.hasPictures()) {
            // Appends a space and a text placeholder so that an image span can cover the
            // placeholder. For the title "Car" the text becomes "Car [icon]" (length 10), and the
            // span below covers 4..10, leaving the title text untouched.
            SpannableString sb = new SpannableString(title + " " + "[icon]");
            sb.setSpan(new IconImageSpan(context, R.drawable.ico_storyimg), title.length()+1, sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.titleView.setText(sb);
        } else {
            holder.titleView.setText(title);
        }

        // The info resource holds named slots for the counts and bracketed placeholders that are
        // turned into icons and separator lines below. Each placeholder must appear in the
        // formatted text; otherwise indexOf returns -1 and setSpan rejects the negative start.
        String info = Phrase.from(context, R.string.text_post_info)
                .put("view_count", item.getReadCount())
                .put("like_count", item.getLikeCount())
                .put("comment_count", item.getCommentCount())
                .format()
                .toString();

        SpannableString sb = new SpannableString(info);
        // This assumes the formatted info starts with a 6-character placeholder, since the view
        // icon is fixed at 0..6 rather than found by indexOf.
        sb.setSpan(new IconImageSpan(context, R.drawable.ico_story_view), 0, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // The placeholders here are 7 characters long, so each span runs from the found index to
        // index + 7 and replaces exactly that text with a separator image.
        int line1Index = info.toString().indexOf("[line1]");
        sb.setSpan(new IconImageSpan(context, R.drawable.img_listline), line1Index, line1Index + 7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        int icon2Index = info.toString().indexOf("[icon2]");
        // The like icon shows the liked state. When liked, the text between the end of the like
        // icon and the second separator, which holds the like count, is tinted with the point
        // color.
        if (item.isLiked()) {
            sb.setSpan(new IconImageSpan(context, R.drawable.ico_story_like_sel), icon2Index, icon2Index + 7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            int line2Index = info.toString().indexOf("[line2]");
            // Runs from icon2Index + 7 to the second separator, so the tint spans only the
            // characters between the like icon and the separator.
            sb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_bg_point)), icon2Index + 7, line2Index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            sb.setSpan(new IconImageSpan(context, R.drawable.ico_story_like), icon2Index, icon2Index + 7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            sb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.text_color_subtype_03)), icon2Index, icon2Index + 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }

        // This line is looked up again outside the liked branch because the earlier local exists
        // only inside that branch; both branches need the separator span.
        int line2Index = info.toString().indexOf("[line2]");
        sb.setSpan(new IconImageSpan(context, R.drawable.img_listline), line2Index, line2Index + 7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        int icon3Index = info.toString().indexOf("[icon3]");
        sb.setSpan(new IconImageSpan(context, R.drawable.ico_story_comment), icon3Index, icon3Index + 7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        holder.infoView.setText(sb);

        // Each bind subscribes a click stream on the row's root view and opens the detail screen
        // for this row's post id. The lambda captures this bind's item and context.
        RxView.clicks(holder.rootView)
                .subscribe(next -> {
                    context.startActivity(PostDetailActivity.newIntent(context, item.getId(), true));
                });


        // Event posts get the event background and the centre margin view; others get the white
        // background. Both branches set the background so recycled rows do not keep the other
        // style.
        if (item.isEvent()) {
            holder.eventMarginView.setVisibility(View.VISIBLE);
            holder.rootView.setBackground(ContextCompat.getDrawable(context, R.drawable.selector_dim_event_list_noraml));
        } else {
            holder.eventMarginView.setVisibility(View.GONE);
            holder.rootView.setBackground(ContextCompat.getDrawable(context, R.drawable.selector_dim_white_list_normal));
        }

        // Content is hidden for events and for null or empty content. TextUtils.isEmpty treats
        // null as empty, so a missing body needs no separate check.
        if (item.isEvent() || TextUtils.isEmpty(item.getContent())) {
            holder.contentView.setVisibility(View.GONE);
        } else {
            holder.contentView.setVisibility(View.VISIBLE);
            holder.contentView.setText(item.getContent());
        }

        // Only sell inquiries show a thumbnail; every other category hides it.
        if (item.getInquiryCategory() == AppConstants.POST_INQUIRY_CATEGORY_SELL) {
            Picture p = item.getPicture();
            int itemWidth = DeviceUtil.getDiviceWidth(context);
            // Thumbnail height is three quarters of the device width. For a 1080-pixel-wide device
            // this gives 1080 * 3 / 4 = 810.
            int itemHeight = itemWidth * 3 / 4;
            holder.thumbnailView.setVisibility(View.VISIBLE);

            // With a picture, Glide loads it center-cropped and resized to the computed width and
            // height. The view's own layout params are left as they are.
            if (p != null) {
                Glide.with(context).load(p.getUrl())
                        .centerCrop()
                        .override(itemWidth, itemHeight)
                        .into(holder.thumbnailView);
            }
            else {
                // Without a picture, the view is sized explicitly to the 4:3 box so the
                // placeholder fills the same area a photo would.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, itemHeight);
                holder.thumbnailView.setLayoutParams(layoutParams);
                // Clearing Glide first cancels any load still pending for this recycled view, so
                // it cannot replace the empty-photo placeholder when it finishes.
                Glide.with(context).clear(holder.thumbnailView);
                holder.thumbnailView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_empty_photo));
            }

        }
        else {
            holder.thumbnailView.setVisibility(View.GONE);
        }
        // The nickname is always hidden in notice rows, whatever the post contains.
        holder.nicknameView.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of failing.
        return items == null ? 0 : items.size();
    }

    /**
     * Replaces the list reference only. The caller decides when the adapter redraws.
     */
    public void setItems(List<PostListItem> items) {
        this.items = items;
    }


    /**
     * Looks up each child view once, when the holder is created, so binding reuses these
     * references for every recycled row.
     */
    public static class NoticeViewHolder extends RecyclerView.ViewHolder {

        private final View rootView;
        private final TextView titleView;
        private final TextView hopePriceView;
        private final TextView infoView;
        private final TextView nicknameView;
        private final TextView createdAtView;
        private final TextView contentView;
        private final ImageView thumbnailView;
        private final View eventMarginView;

        public NoticeViewHolder(View itemView) {
            super(itemView);

            this.rootView = itemView;
            titleView = itemView.findViewById(R.id.tv_post_title);
            hopePriceView = itemView.findViewById(R.id.tv_post_hope_price);
            infoView = itemView.findViewById(R.id.tv_post_info);
            nicknameView = itemView.findViewById(R.id.tv_nickname);
            createdAtView = itemView.findViewById(R.id.tv_created_at);
            contentView = itemView.findViewById(R.id.tv_content);
            thumbnailView = itemView.findViewById(R.id.iv_thumbnail);
            eventMarginView = itemView.findViewById(R.id.v_event_center_margin);
        }

    }
}
