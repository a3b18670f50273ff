/*
 * A titled section that lists posts as rows built in code, plus a footer that acts as a "more"
 * button. makeItemsView clears the body, builds one row per item through createItemView and wires
 * the footer. Each row shows an optional thumbnail, title, content, relative creation time and a
 * stats line, and clicking the row opens that post's detail screen. The stats line is formatted
 * from a string resource, and its bracketed tokens are then overlaid with IconImageSpan icons. The
 * code therefore depends on that resource containing every token it looks up.
 */
package com.lanlalor.lanlalor.widget.category;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.squareup.phrase.Phrase;

import com.bumptech.glide.Glide;
import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.activities.PostDetailActivity;
import com.lanlalor.lanlalor.interfaces.MoreClickListener;
import com.lanlalor.lanlalor.model.PostSummaryItem;
import com.lanlalor.lanlalor.util2.ContentUtils;
import com.lanlalor.lanlalor.widget.IconImageSpan;

import java.util.List;

public class ExpandableListView extends LinearLayout {

    private MoreClickListener moreCallback;
    private LinearLayout headerContainer;
    private LinearLayout bodyContainer;
    private LinearLayout footerContainer;

    private Context context;
    private LayoutInflater inflater;
    private LinearLayout contentView;

    public ExpandableListView(Context context) {
        super(context);

        initView(context, null);
    }

    public ExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public ExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        contentView = (LinearLayout) inflater.inflate(R.layout.layout_category_expandable_list, null, false);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        contentView.setLayoutParams(params);

        addView(contentView);

        headerContainer = findViewById(R.id.header_container);
        bodyContainer = findViewById(R.id.body_container);
        footerContainer = findViewById(R.id.footer_container);
    }

    public void setMoreCallback(MoreClickListener callback) {
        moreCallback = callback;
    }

    private LinearLayout createItemView(PostSummaryItem item) {
        // Each row is a fresh inflation of view_post_thumbnail_list_item, whose root must be a
        // LinearLayout containing the ids looked up below.
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.view_post_thumbnail_list_item, null, false);
        ImageView ivThumbnail = view.findViewById(R.id.iv_thumbnail);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvContent = view.findViewById(R.id.tv_content);
        TextView tvActionInfo = view.findViewById(R.id.tv_post_info);
        TextView tvCreatedAt = view.findViewById(R.id.tv_created_at);

        // The item's own thumbnail is tried first, then a media URL that ContentUtils extracts
        // from the content. With neither, the image is GONE so the text takes its place.
        if (item.getThumbnail() != null) {
            ivThumbnail.setVisibility(View.VISIBLE);
            Glide.with(getContext())
                    .load(item.getThumbnail().getUrl())
                    .into(ivThumbnail);
        } else {
            String mediaUrl = ContentUtils.getMediaThumbnailUrlFromContent(item.getContent());
            if (TextUtils.isEmpty(mediaUrl)) {
                ivThumbnail.setVisibility(View.GONE);
            } else {
                ivThumbnail.setVisibility(View.VISIBLE);
                Glide.with(getContext())
                        .load(mediaUrl)
                        .into(ivThumbnail);
            }
        }
        tvTitle.setText(item.getTitle());
        tvContent.setText(item.getContent());
        // DateUtils reads createdAt as epoch milliseconds and produces a phrase relative to now.
        tvCreatedAt.setText((String) DateUtils.getRelativeTimeSpanString(context, item.getCreatedAt()));

        // Phrase fills the {view_count}, {like_count} and {comment_count} placeholders, and each
        // key passed to put must appear in text_post_info.
        String metaInfo = Phrase.from(context, R.string.text_post_info)
                .put("view_count", item.getReadCount())
                .put("like_count", item.getLikeCount())
                .put("comment_count", item.getCommentCount())
                .format()
                .toString();

        // Replace the placeholder tokens in the formatted text with icons
        SpannableString metaInfoSpp = new SpannableString(metaInfo);
        // The first six characters of the formatted text become the view icon.
        metaInfoSpp.setSpan(new IconImageSpan(context, R.drawable.ico_story_view), 0, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // Each token is seven characters, so idx + 7 covers exactly one. For example, "[line1]" at
        // index 10 gives a span from 10 to 17, drawn as one divider image. The token must be
        // present, because indexOf returns -1 and setSpan throws on a negative start.
        int line1Idx = metaInfo.indexOf("[line1]");
        metaInfoSpp.setSpan(new IconImageSpan(context, R.drawable.img_listline), line1Idx, line1Idx + 7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // Both branches share this index; the liked state chooses the heart drawable and which
        // text gets coloured.
        int heartIdx = metaInfo.indexOf("[icon2]");
        if (item.isLikedByMe()) {
            int line2Idx = metaInfo.indexOf("[line2]");

            metaInfoSpp.setSpan(new IconImageSpan(context, R.drawable.ico_story_like_sel), heartIdx, heartIdx + 7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // When liked, the text between the heart token and "[line2]", the like count, gets the
            // point colour. Example: heart at 20 and line2 at 30 colour characters 27 to 29.
            metaInfoSpp.setSpan(new ForegroundColorSpan(androidx.core.content.ContextCompat.getColor(context, R.color.color_bg_point)), heartIdx + 7, line2Idx, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            metaInfoSpp.setSpan(new IconImageSpan(context, R.drawable.ico_story_like), heartIdx, heartIdx + 7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // When not liked, the colour span covers only the icon token itself, so the count
            // keeps the default text colour.
            metaInfoSpp.setSpan(new ForegroundColorSpan(androidx.core.content.ContextCompat.getColor(context, R.color.text_color_subtype_03)), heartIdx, heartIdx + 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }


        // Looked up again because the earlier line2Idx exists only inside the liked branch.
        int line2Idx = metaInfo.indexOf("[line2]");
        metaInfoSpp.setSpan(new IconImageSpan(context, R.drawable.img_listline), line2Idx, line2Idx + 7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        int commentIdx = metaInfo.indexOf("[icon3]");
        metaInfoSpp.setSpan(new IconImageSpan(context, R.drawable.ico_story_comment), commentIdx, commentIdx + 7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        tvActionInfo.setText(metaInfoSpp);

        // The lambda captures this row's item, so each row opens the detail screen for its own
        // post id.
        RxView.clicks(view).subscribe(v -> {
            context.startActivity(PostDetailActivity.newIntent(context, item.getId(), Boolean.TRUE));
        });

        return view;
    }

    public void hiddenBottomLine() {
        // iv_bottom_line is found among this view's descendants, so the section layout must
        // contain that id.
        View line = findViewById(R.id.iv_bottom_line);
        line.setVisibility(View.GONE);
    }


    public void makeItemsView(String title, List<PostSummaryItem> items) {
        // Clearing first lets makeItemsView be called again with a new list without keeping the
        // old rows.
        bodyContainer.removeAllViews();
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        for (PostSummaryItem item : items) {
            bodyContainer.addView(createItemView(item));
        }

        // The press feedback matches the grid section: dim on down, restore on up or cancel, and
        // call the callback only on up.
        RxView.touches(footerContainer).subscribe(event -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    this.footerContainer.setAlpha(0.5f);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    this.footerContainer.setAlpha(1.0f);
                    break;
            }

            if (event.getAction() == MotionEvent.ACTION_UP && moreCallback != null) {
                moreCallback.onMoreClicked();
            }
        });
    }

}
