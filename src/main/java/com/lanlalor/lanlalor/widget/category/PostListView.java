/*
 * Shows one titled card of post summaries: the constructor inflates a header, body and footer
 * layout into this view, and makeItemsView fills the body with one row per item. Each row shows
 * the title, a creation time relative to now, and a counts line decorated with icon and color
 * spans. Tapping a row opens the post detail screen. Touching the footer dims it, and releasing
 * calls whatever MoreClickListener is set at that moment. hiddenBottomLine and hideMoreView can be
 * called any time after construction, because the views they hide are created by the constructor.
 */
package com.lanlalor.lanlalor.widget.category;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.squareup.phrase.Phrase;

import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.activities.PostDetailActivity;
import com.lanlalor.lanlalor.interfaces.MoreClickListener;
import com.lanlalor.lanlalor.model.PostSummaryItem;
import com.lanlalor.lanlalor.widget.IconImageSpan;

import java.util.List;

public class PostListView extends LinearLayout {
    private Context context;
    private LayoutInflater inflater;
    private LinearLayout rootView;
    private LinearLayout headerContainer;
    private LinearLayout bodyContainer;
    private LinearLayout footerContainer;

    private MoreClickListener moreListener;

    public PostListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    public PostListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public PostListView(Context context) {
        super(context);
        initViews(context, null);
    }

    /**
     * All three constructors route here. It has to run before any other method, because it creates
     * rootView and the three containers that the rest of the class reads.
     */
    private void initViews(Context context, AttributeSet attrs) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent drops the layout parameters declared on the XML root, which
        // is why explicit MATCH_PARENT × WRAP_CONTENT parameters are set right after.
        rootView = (LinearLayout) inflater.inflate(R.layout.layout_category_expandable_list, null, false);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rootView.setLayoutParams(layoutParams);

        addView(rootView);

        // These lookups succeed only because rootView was added as a child just above; before
        // addView, findViewById on this view would return null.
        headerContainer = findViewById(R.id.header_container);
        bodyContainer = findViewById(R.id.body_container);
        footerContainer = findViewById(R.id.footer_container);
    }

    public void hiddenBottomLine() {
        findViewById(R.id.iv_bottom_line).setVisibility(GONE);
    }
    public void hideMoreView() {
        findViewById(R.id.footer_container).setVisibility(GONE);
    }

    /**
     * Removing the existing rows first means repeated calls replace the list instead of appending
     * to it. An empty list leaves the body empty but still sets the title.
     */
    public void makeItemsView(String title, List<PostSummaryItem> items) {
        bodyContainer.removeAllViews();

        TextView titleView = findViewById(R.id.tv_title);
        titleView.setText(title);

        for (PostSummaryItem item : items) {
            LinearLayout postView = createPostView(item);
            bodyContainer.addView(postView);
        }

        // ACTION_DOWN dims the footer to half opacity and ACTION_UP or ACTION_CANCEL restores it.
        // Only ACTION_UP fires the callback, so a gesture cancelled by a parent scroll restores
        // the look without triggering "more".
        RxView.touches(footerContainer)
                .subscribe(event -> {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            footerContainer.setAlpha(0.5f);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            footerContainer.setAlpha(1);
                            break;
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (moreListener != null) {
                            moreListener.onMoreClicked();
                        }
                    }
                });
    }


    /**
     * The listener is read on every release rather than captured, so it may be set before or after
     * makeItemsView; null silently disables the action.
     */
    public void setMoreCallback(MoreClickListener clickListener) {
        this.moreListener = clickListener;
    }

    private LinearLayout createPostView(PostSummaryItem item) {
        LinearLayout postItem = (LinearLayout) inflater.inflate(R.layout.view_post_text_list_item, null, false);

        TextView titleTextView = postItem.findViewById(R.id.tv_title);
        TextView postInfoTextView = postItem.findViewById(R.id.tv_post_info);
        TextView createdAtTextView = postItem.findViewById(R.id.tv_created_at);

        titleTextView.setText(item.getTitle());
        createdAtTextView.setText((String) DateUtils.getRelativeTimeSpanString(context, item.getCreatedAt()));

        // The formatted resource text must start with a six-character placeholder and contain the
        // seven-character markers [line1], [icon2], [line2] and [icon3]. The spans below are
        // placed purely by these character offsets.
        String infoText = Phrase.from(context, R.string.text_post_info)
                .put("view_count", item.getReadCount())
                .put("like_count", item.getLikeCount())
                .put("comment_count", item.getCommentCount())
                .format()
                .toString();
        SpannableString spannableString = new SpannableString(infoText);
        IconImageSpan imageSpan = new IconImageSpan(context, R.drawable.ico_story_view);
        // Covers characters 0 to 6 of the text, the leading placeholder, with the view-count icon.
        spannableString.setSpan(imageSpan, 0, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // If a marker is missing, indexOf returns -1 and setSpan throws, so the resource and these
        // markers must stay in sync.
        int underlineStart1 = infoText.indexOf("[line1]");
        spannableString.setSpan(new IconImageSpan(context, R.drawable.img_listline), underlineStart1, underlineStart1 + 7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        int iconStart2 = infoText.indexOf("[icon2]");
        // For a liked post, the color span runs from the end of [icon2] to the start of [line2].
        // For text "…[icon2]12[line2]…", only "12" is tinted with the point color.
        if (item.isLikedByMe()) {
            int colorStart2 = infoText.indexOf("[line2]");
            spannableString.setSpan(
                    new IconImageSpan(context, R.drawable.ico_story_like_sel),
                    iconStart2, iconStart2 + 7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(
                    new ForegroundColorSpan(androidx.core.content.ContextCompat.getColor(context, R.color.color_bg_point)),
                    iconStart2 + 7, colorStart2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spannableString.setSpan(
                    new IconImageSpan(context, R.drawable.ico_story_like),
                    iconStart2, iconStart2 + 7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(
                    new ForegroundColorSpan(androidx.core.content.ContextCompat.getColor(context, R.color.text_color_subtype_03)),
                    iconStart2, iconStart2 + 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        int underlineStart2 = infoText.indexOf("[line2]");
        spannableString.setSpan(new IconImageSpan(context, R.drawable.img_listline), underlineStart2, underlineStart2 + 7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        int iconStart3 = infoText.indexOf("[icon3]");
        spannableString.setSpan(new IconImageSpan(context, R.drawable.ico_story_comment), iconStart3, iconStart3 + 7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        postInfoTextView.setText(spannableString);

        // Each row captures its own item, so the click opens detail for that row's id, passing
        // true as the second argument.
        RxView.clicks(postItem)
                .subscribe(view -> {
                    context.startActivity(PostDetailActivity.newIntent(context, item.getId(), true));
                });

        return postItem;
    }

}
