/*
 * Binds post list rows in a multi-view-type RecyclerView. bindViewHolder fills in the title,
 * nickname, relative creation time and an optional hope price, plus a counts line whose marker
 * text is covered by icon spans. It then picks event or regular styling, shows the content preview
 * only for non-event posts, and for sell inquiries shows a thumbnail sized to the device width at
 * 4:3. The visibility of every optional view is set in both branches of its condition, so a reused
 * holder does not keep the previous post's visibility. Tapping a row opens PostDetailActivity for
 * the post's id.
 */
package com.lanlalor.lanlalor.binder;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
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

import com.jakewharton.rxbinding2.view.RxView;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

import com.bumptech.glide.Glide;
import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.activities.PostDetailActivity;
import com.lanlalor.lanlalor.endpoint.AppConstants;
import com.lanlalor.lanlalor.model.Picture;
import com.lanlalor.lanlalor.model.PostListItem;
import com.lanlalor.lanlalor.widget.IconImageSpan;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PostAdapter extends DataBinder<PostAdapter.PostViewHolder> {
  /**
   * Starts empty, but setItems may replace it with null, which getItemCount reports as zero rows.
   */
  private List<PostListItem> items = new ArrayList<>();

  public PostAdapter(DataBindAdapter builder) {
    super(builder);
  }

  @Override
  public void bindViewHolder(PostViewHolder postViewHolder, int i) {
    final Context context = postViewHolder.titleView.getContext();
    final PostListItem item = items.get(i);
    // The price row appears only when the post has an inquiry with a hope price above zero, and
    // zero or negative prices hide it.
    if (item.getInquiry() != null
        && item.getInquiry().getHopePrice() > 0) {
      int price = item.getInquiry().getHopePrice();
      String pattern = context.getString(R.string.text_large_price_pattern);
      String priceStr = String.format(Locale.US, pattern, price);
      postViewHolder.hopePriceView.setText(priceStr);
      postViewHolder.hopePriceView.setVisibility(View.VISIBLE);
    } else {
      postViewHolder.hopePriceView.setVisibility(View.GONE);
    }

    postViewHolder.nicknameView.setText(item.getNickname());
    postViewHolder.createdAtView.setText(DateUtils.getRelativeTimeSpanString(context, item.getCreatedAt()));

    String title = item.getTitle();

    if (item.hasPictures()) {
      // A placeholder is appended after a space and covered by an icon span. For a title of length
      // 3 the string has length 10 and the span covers indices 4 to 10, so only the placeholder
      // shows the picture icon.
      SpannableString ss = new SpannableString(title + " [icon]");
      ss.setSpan(new IconImageSpan(context, R.drawable.ico_storyimg), title.length() + 1, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
      postViewHolder.titleView.setText(ss);
    } else {
      postViewHolder.titleView.setText(title);
    }

    // The string resource supplies the layout of the counts line, including the marker text that
    // the spans below cover, and Phrase fills in the three counts by key.
    final String text = com.squareup.phrase.Phrase.from(context, R.string.text_post_info)
        .put("view_count", item.getReadCount())
        .put("like_count", item.getLikeCount())
        .put("comment_count", item.getCommentCount())
        .format()
        .toString();

    final SpannableString ss = new SpannableString(text);
    // The view icon covers the first six characters of the formatted text, so the resource must
    // begin with a six-character marker.
    ss.setSpan(new IconImageSpan(context, R.drawable.ico_story_view), 0, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    // Each marker found with indexOf is seven characters long, which is why every span ends seven
    // characters after its start. A marker missing from the resource would give -1, and setSpan
    // rejects a negative start.
    int line1Index = text.indexOf("[line1]");
    ss.setSpan(new IconImageSpan(context, R.drawable.img_listline), line1Index, line1Index + 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    int icon2Index = text.indexOf("[icon2]");
    // A liked post gets the selected like icon and the accent color on the text between the like
    // marker and the second separator. Otherwise the unliked icon is used, and the grey color
    // covers only the marker's own range.
    if (item.isLiked()) {
      ss.setSpan(new IconImageSpan(context, R.drawable.ico_story_like_sel), icon2Index, icon2Index + 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
      int line2Index = text.indexOf("[line2]");
      ss.setSpan(new ForegroundColorSpan(androidx.core.content.ContextCompat.getColor(context, R.color.color_bg_point)), icon2Index + 7, line2Index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    } else {
      ss.setSpan(new IconImageSpan(context, R.drawable.ico_story_like), icon2Index, icon2Index + 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
      ss.setSpan(new ForegroundColorSpan(androidx.core.content.ContextCompat.getColor(context, R.color.text_color_subtype_03)), icon2Index, icon2Index + 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    int line2Index = text.indexOf("[line2]");
    ss.setSpan(new IconImageSpan(context, R.drawable.img_listline), line2Index, line2Index + 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    int icon3Index = text.indexOf("[icon3]");
    ss.setSpan(new IconImageSpan(context, R.drawable.ico_story_comment), icon3Index, icon3Index + 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

    postViewHolder.infoView.setText(ss);

    // Opens the detail screen for this post's id, with true as the third argument to
    // PostDetailActivity.newIntent.
    RxView.clicks(postViewHolder.rootView)
        .subscribe(it -> context.startActivity(PostDetailActivity.newIntent(context, item.getId(), true)));

    // Event posts hide the nickname and bottom margin, show the event margin and use the event
    // background. Regular posts get the reverse and the white background.
    if (item.isEvent()) {
      postViewHolder.bottomMarginView.setVisibility(View.GONE);
      postViewHolder.nicknameView.setVisibility(View.GONE);
      postViewHolder.eventMarginView.setVisibility(View.VISIBLE);
      postViewHolder.rootView.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.selector_dim_event_list_noraml));
    } else {
      postViewHolder.bottomMarginView.setVisibility(View.VISIBLE);
      postViewHolder.nicknameView.setVisibility(View.VISIBLE);
      postViewHolder.eventMarginView.setVisibility(View.GONE);
      postViewHolder.rootView.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.selector_dim_white_list_normal));
    }

    // The content preview is shown only for non-event posts with non-empty content, and the
    // nickname color depends on whether the preview is shown.
    if (!item.isEvent() && !TextUtils.isEmpty(item.getContent())) {
      postViewHolder.contentView.setVisibility(View.VISIBLE);
      postViewHolder.contentView.setText(item.getContent());
      postViewHolder.nicknameView.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.text_color_subtype_02));
    } else {
      postViewHolder.contentView.setVisibility(View.GONE);
      postViewHolder.nicknameView.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.text_color_subtype_03));
    }

    // inquiry category 2 shows a 4:3 thumbnail
    if (item.getInquiryCategory() == AppConstants.POST_INQUIRY_CATEGORY_SELL) {
      Picture picture = item.getPicture();
      int width = app.util.DeviceUtil.getDiviceWidth(context);
      // Integer arithmetic truncates, so a width of 1080 gives a height of 810, and 1081 also
      // gives 810.
      int height = width * 3 / 4;
      postViewHolder.thumbnailView.setVisibility(View.VISIBLE);
      // With a picture, Glide crops and resizes it to the computed size. Without one, the view
      // gets explicit layout params, and its pending Glide request is cleared so a load started
      // for an earlier post cannot replace the empty-photo drawable.
      if (picture != null) {
        Glide.with(context)
            .load(picture.getUrl())
            .centerCrop()
            .override(width, height)
            .into(postViewHolder.thumbnailView);
      } else {
        LinearLayout.LayoutParams thumbnailParams = new LinearLayout.LayoutParams(width, height);
        postViewHolder.thumbnailView.setLayoutParams(thumbnailParams);
        Glide.with(context).clear(postViewHolder.thumbnailView);
        postViewHolder.thumbnailView.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.img_empty_photo));
      }
    } else {
      postViewHolder.thumbnailView.setVisibility(View.GONE);
    }

    if (item.isAutoplusCar()) {
      postViewHolder.autoplusView.setVisibility(View.VISIBLE);
    } else {
      postViewHolder.autoplusView.setVisibility(View.GONE);
    }
  }

  @Override
  public int getItemCount() {
    return items == null ? 0 : items.size();
  }

  @Override
  public PostViewHolder newViewHolder(ViewGroup viewGroup) {
    LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
    View view = inflater.inflate(R.layout.view_post_item, viewGroup, false);
    return new PostViewHolder(view);
  }

  public void setItems(List<PostListItem> items) {
    this.items = items;
  }

  public static class PostViewHolder extends RecyclerView.ViewHolder {
    private final TextView titleView;
    private final TextView hopePriceView;
    private final TextView infoView;
    private final TextView nicknameView;
    private final TextView createdAtView;
    private final TextView contentView;
    private final ImageView thumbnailView;
    private final ImageView bottomMarginView;
    private final View rootView;
    private final View eventMarginView;
    private final ImageView autoplusView;

    public PostViewHolder(View itemView) {
      super(itemView);

      rootView = itemView;
      titleView = itemView.findViewById(R.id.tv_post_title);
      hopePriceView = itemView.findViewById(R.id.tv_post_hope_price);
      infoView = itemView.findViewById(R.id.tv_post_info);
      nicknameView = itemView.findViewById(R.id.tv_nickname);
      createdAtView = itemView.findViewById(R.id.tv_created_at);
      contentView = itemView.findViewById(R.id.tv_content);
      thumbnailView = itemView.findViewById(R.id.iv_thumbnail);
      bottomMarginView = itemView.findViewById(R.id.iv_bottom_margin);
      eventMarginView = itemView.findViewById(R.id.v_event_center_margin);
      autoplusView = itemView.findViewById(R.id.iv_autoplus);
    }
  }
}
