/*
 * Binds a single post into the detail view of a multi-view-type RecyclerView adapter.
 * bindViewHolder fills the inquiry box, title, price, content and info line. It builds previews
 * for the links in the content, using embedded YouTube players for YouTube URLs and crawled link
 * cards for other URLs, and it lays out the post's pictures as a pager or a vertical list. The
 * binder is also a LifecycleOwner, and every YouTube player view it creates is registered as an
 * observer of its own registry. Players from the previous bind are released before new ones are
 * made. setItem must be called before the row can appear.
 */
package com.lanlalor.lanlalor.binder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import app.log.Logger;
import app.util.DeviceUtil;
import com.jakewharton.rxbinding2.view.RxView;
import com.leocardz.link.preview.library.LinkPreviewCallback;
import com.leocardz.link.preview.library.SourceContent;
import com.leocardz.link.preview.library.TextCrawler;
import com.squareup.phrase.Phrase;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.activities.PhotoViewActivity;
import com.lanlalor.lanlalor.adapter.PhotoPagerAdapter;
import com.lanlalor.lanlalor.model.Picture;
import com.lanlalor.lanlalor.model.Post;
import com.lanlalor.lanlalor.request.RequestHelper;
import com.lanlalor.lanlalor.util2.ContentUtils;
import com.lanlalor.lanlalor.util2.PictureUtil;
import com.lanlalor.lanlalor.widget.IconImageSpan;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PostDetailContentBinder extends DataBinder<PostDetailContentBinder.PostDetailViewHolder> implements LifecycleOwner, LifecycleObserver {

    /**
     * The post being shown; getItemCount reports one row only while it is non-null, so
     * bindViewHolder can read it without a null check.
     */
    Post item;
    /**
     * Preview views keyed by their 1-based order among the content links ("1", "2", ...). The map
     * lives across binds, and each bind overwrites the keys it reuses.
     */
    Map<String, View> previewViews = new HashMap<>();

    private LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);

    /**
     * Players created by the last bind, released before the next bind creates new ones.
     */
    private final List<YouTubePlayerView> youTubePlayerViews = new ArrayList<>();

    /**
     * Set at the start of every bind so that the asynchronous link-preview callback can load
     * images with the current context's request manager.
     */
    private RequestManager glideManager;

    public PostDetailContentBinder(DataBindAdapter adapter, AdapterView.OnItemClickListener itemClickListener) {
        super(adapter);
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    @Override
    public PostDetailViewHolder newViewHolder(ViewGroup parent) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_post_detail, parent, false);
        return new PostDetailViewHolder(view);
    }

    @Override
    public void bindViewHolder(PostDetailViewHolder holder, int position) {
        final Context context = holder.titleView.getContext();

        // Glide's request manager is taken from the view's context so that image loads follow that
        // context's lifecycle.
        glideManager = Glide.with(context);

        // Hidden by default and shown below only for the owner's inquiries with category id 2, so
        // recycled rows start from a clean state.
        holder.postToInquiryContainer.setVisibility(View.GONE);

        if (item.getInquiry() != null && item.getInquiry().getCar() != null) {
            holder.inquiryInfoContainer.setVisibility(View.VISIBLE);
            holder.inquiryTitleView.setText(item.getInquiryTitle());
            holder.inquiryInfoView.setText(item.getInquiryInfo());

            if (item.isMine()) {
                if (item.getInquiry().getCategoryId() == 2) {
                    holder.postToInquiryContainer.setVisibility(View.VISIBLE);
                    holder.postToInquiryIcon.setImageDrawable(ContextCompat.getDrawable(context,
                            R.drawable.ico_manager));
                }
                else {
                    holder.postToInquiryContainer.setVisibility(View.GONE);
                }
                // Touch feedback dims the container to half alpha on press and restores it on
                // release or cancel. Only ACTION_UP, not cancel, sends the request built with
                // OpenChatCallback.
                RxView.touches(holder.postToInquiryContainer)
                        .subscribe(event -> {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    holder.postToInquiryContainer.setAlpha(0.5f);
                                    break;
                                case MotionEvent.ACTION_UP:
                                case MotionEvent.ACTION_CANCEL:
                                    holder.postToInquiryContainer.setAlpha(1.0f);
                                    break;
                            }
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                RequestHelper.request(new OpenChatCallback(this, context), context);
                            }                });
            }
        }
        else {
            holder.inquiryInfoContainer.setVisibility(View.GONE);
        }

        holder.titleView.setText(item.getTitle());

        // The same rule as in the notice list: the price appears only for an inquiry with a
        // positive hope price.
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

        final String contents = item.getContent();
        holder.contentView.setText(contents);

        // URL spans are read back from the content view after setting the text, so only links the
        // view itself turned into spans get previews.
        URLSpan[] urlSpans = holder.contentView.getUrls();

        // Old preview and photo views and all players from the previous bind are cleared first.
        // Each player is removed as a lifecycle observer before release, so the registry does not
        // keep released players.
        holder.urlPreviewContainer.removeAllViews();
        holder.photoContainer.removeAllViews();
        for (YouTubePlayerView player : youTubePlayerViews) {
            getLifecycle().removeObserver(player);
            player.release();
        }
        youTubePlayerViews.clear();

        int cnt = 0;

        // cnt counts the spans handled so far. A span is handled while cnt is still at most 3
        // before incrementing. Each handled span gets a preview view stored under key cnt.
        for (URLSpan span : urlSpans) {
            if(cnt <= 3) {
                cnt++;
                final String url = span.getURL();

                // The YouTube check is a substring match on the host names, so any URL containing
                // either string gets an embedded player instead of a link card.
                if (url.contains("youtube.com") || url.contains("youtu.be")) {
                    // The player view is registered with this binder's lifecycle and tracked for
                    // release on the next bind, then initialized with a listener that cues the
                    // extracted video id.
                    final LinearLayout youtubeView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_post_youtube, null, false);
                    previewViews.put(String.valueOf(cnt), youtubeView);
                    final YouTubePlayerView mYouTubePlayerView = youtubeView.findViewById(R.id.youtube_player_view);
                    getLifecycle().addObserver(mYouTubePlayerView);
                    youTubePlayerViews.add(mYouTubePlayerView);
                    final String videoId = ContentUtils.getVideoId(url);
                    mYouTubePlayerView.initialize(new PlayerInitListener(this, videoId, mYouTubePlayerView, context), true);
                } else {
                    // The crawler fetches the page asynchronously. The preview card is stored now
                    // and filled later in onPos, so its place in the container is fixed by link
                    // order, not by load order.
                    TextCrawler previewLink = new TextCrawler();
                    final LinearLayout mainView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_post_url_preview, null, false);
                    final View child = mainView.findViewById(R.id.preview_main_view);

                    previewViews.put(String.valueOf(cnt), mainView);

                    previewLink.makePreview(new LinkPreviewCallback() {
                        @Override
                        public void onPre() {
                        }

                        @Override
                        public void onPos(SourceContent sourceContent, boolean isNull) {

                            ImageView imageView = child.findViewById(R.id.image_post_set);
                            TextView title = child.findViewById(R.id.title);
                            TextView description = child.findViewById(R.id.description);
                            TextView cannonicalUrl = child.findViewById(R.id.url);

                            // An empty page title is replaced by the no-info text; the description
                            // and canonical URL are shown as returned.
                            title.setText(sourceContent.getTitle().isEmpty() ? context.getText(R.string.no_url_info) : sourceContent.getTitle());
                            description.setText(sourceContent.getDescription());
                            cannonicalUrl.setText(sourceContent.getCannonicalUrl());

                            // Only the first crawled image is shown, loaded at 200x200; with no
                            // images the image view is removed from the layout.
                            if (sourceContent.getImages().size() > 0) {
                                imageView.setVisibility(View.VISIBLE);
                                glideManager.load(sourceContent.getImages().get(0)).override(200, 200).into(imageView);
                            } else {
                                imageView.setVisibility(View.GONE);
                            }

                            // Clicking a filled card opens the original link with ACTION_VIEW, so
                            // the system picks the app that handles it.
                            RxView.clicks(mainView)
                                    .subscribe(next -> {
                                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                        context.startActivity(i);
                                    });
                        }
                    }, url);
                }
            }

            // Previews are attached once cnt equals the smaller of the link count and 3. With two
            // links, cnt reaches 2 on the second span, which equals urlCount 2, and views "1" and
            // "2" are added in that order.
            int urlCount = Math.min(urlSpans.length, 3);

            if(cnt == urlCount) {
                for (int i = 1; i < urlCount + 1 ; i++) {
                    holder.urlPreviewContainer.addView(previewViews.get("" + i));
                }
            }
        }

        // The detail info line fills nickname, read count and relative creation time. Its
        // bracketed placeholders are then replaced by separator lines and a view icon, found by
        // indexOf as in the notice list.
        String info = Phrase.from(context, R.string.text_post_detail_info)
                .put("nickname", item.getNickname())
                .put("read_count", item.getReadCount())
                .put("created_at", DateUtils.getRelativeTimeSpanString(context, item.getCreatedAt()))
                .format()
                .toString();

        int line1Index = info.toString().indexOf("[line1]");
        SpannableString sb = new SpannableString(info);
        sb.setSpan(new IconImageSpan(context, R.drawable.img_listline), line1Index, line1Index + 7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // "[icon]" is 6 characters, so its span ends at index + 6, while the "[line1]" and
        // "[line2]" separators use + 7.
        int viewIconIndex = info.toString().indexOf("[icon]");
        sb.setSpan(new IconImageSpan(context, R.drawable.ico_story_view), viewIconIndex, viewIconIndex + 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        int line2Index = info.toString().indexOf("[line2]");
        sb.setSpan(new IconImageSpan(context, R.drawable.img_listline), line2Index, line2Index + 7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        holder.infoView.setText(sb);

        final List<Picture> pictureList = item.getPictureList();

        // With no pictures, neither photo container is touched by this bind.
        if (pictureList.size() > 0) {
            // Inquiry category id 2 gets a swipeable pager with a position label; every other post
            // gets a vertical list of images.
            if (item.getInquiry() != null && item.getInquiry().getCategoryId() == 2) {
                holder.photoContainer.setVisibility(View.GONE);
                holder.photoPagerContainer.setVisibility(View.VISIBLE);

                // A limit of 10 keeps up to 10 pages on each side of the current page alive, so
                // swiping through most albums does not reload images.
                holder.photoViewPager.setOffscreenPageLimit(10);
                holder.photoViewPager.setAdapter(new PhotoPagerAdapter(context, pictureList));
                holder.photoViewPager.setCurrentItem(0);
                holder.photoPositionView.setText("1 / " + String.valueOf(pictureList.size()));

                // The pager takes the tallest adjusted picture height, so no page is clipped. The
                // width is the device width minus both side margins; for example, 1080 - 2 * 48 =
                // 984.
                int maxHeight = 0;
                for(Picture p : pictureList) {
                    maxHeight = Math.max(maxHeight, PictureUtil.getAdjustPictureHeight(context, p));
                }
                if(maxHeight > 0) {
                    int sideMargin = context.getResources().getDimensionPixelSize(R.dimen.default_side_margin);
                    int width = DeviceUtil.getDiviceWidth(context) - sideMargin * 2;
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, maxHeight);
                    holder.photoViewPager.setLayoutParams(layoutParams);
                }

                holder.photoViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int i, float v, int i1) {
                    }

                    @Override
                    public void onPageSelected(int i) {
                        // Pages are 0-based but the label is 1-based, so selecting page 2 of 5
                        // shows "3 / 5".
                        holder.photoPositionView.setText(String.valueOf(i + 1) + " / " + String.valueOf(pictureList.size()));
                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {
                    }
                });
            }
            else {
                holder.photoContainer.setVisibility(View.VISIBLE);
                holder.photoPagerContainer.setVisibility(View.GONE);

                // The photo container is emptied again here, so rebinding the same holder never
                // stacks a second set of images.
                holder.photoContainer.removeAllViews();

                for (int i = 0 ; i < pictureList.size() ; i++) {
                    final Picture p = pictureList.get(i);
                    ImageView iv = (ImageView) LayoutInflater.from(context).inflate(R.layout.view_picture, null, false);
                    final int maxHeight = context.getResources().getDimensionPixelSize(R.dimen.max_image_view_height);

                    int sideMargin = context.getResources().getDimensionPixelSize(R.dimen.default_side_margin);
                    int width = DeviceUtil.getDiviceWidth(context) - sideMargin * 2;

                    // newHeight starts as the picture's own height. It is rescaled only when that
                    // height is positive; otherwise the view keeps its inflated layout params.
                    float newHeight = p.getHeight();
                    if (p.getHeight() > 0) {
                        // The float cast avoids integer division. A 1200x900 picture shown at
                        // width 984 gets ratio 0.82 and height 738, capped at
                        // max_image_view_height.
                        float ratio = (float)width / p.getWidth();
                        newHeight = p.getHeight() * ratio;
                        if (newHeight > maxHeight) {
                            newHeight = maxHeight;
                        }

                        Logger.d("++ position=%s, width=%s, ratio=%s, newHeight=%s", position, width, ratio, newHeight);

                        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, maxHeight);
                        layoutParams.height = (int) newHeight;
                        iv.setLayoutParams(layoutParams);
                    }

                    holder.photoContainer.addView(iv);

                    // Glide decodes to the same width and height used for the layout, so the
                    // bitmap matches the view size.
                    glideManager.load(p.getUrl()).override(width, (int) newHeight).into(iv);

                    // Copies the loop index into a local so the click lambda captures this
                    // picture's position.
                    int index = i;
                    RxView.clicks(iv)
                        .subscribe(next -> {
                            Intent intent = new Intent(context, PhotoViewActivity.class);
                            // The photo viewer receives every picture URL and the tapped index, so
                            // it opens on the tapped picture but can page through all of them.
                            intent.putStringArrayListExtra("KEY_URL_LIST", (ArrayList) extractUrls(item.getPictureList()));
                            intent.putExtra("KEY_CURRENT_POSITION", index);
                            context.startActivity(intent);
                        });
                }

            }
        }
    }

    /**
     * Returns a new list of the pictures' URLs in order. It is empty for a null or empty input,
     * never null.
     */
    private List<String> extractUrls(List<Picture> pictureList) {
        List<String> list = new ArrayList<>();

        if (pictureList != null && pictureList.size() > 0) {
            for (Picture p : pictureList) {
                list.add(p.getUrl());
            }
        }

        return list;
    }

    @Override
    public int getItemCount() {
        // One row while a post is set, none before setItem, so an empty screen shows nothing
        // rather than binding a null post.
        return item != null ? 1 : 0;
    }

    public void setItem(Post item) {
        this.item = item;
    }

    public static class PostDetailViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleView;
        private final TextView infoView;
        private final TextView contentView;
        private final TextView hopePriceView;
        private final ViewGroup detailContainer;
        private final ViewGroup photoContainer;
        private final ViewPager photoViewPager;
        private final TextView photoPositionView;
        private final ViewGroup photoPagerContainer;
        private final ViewGroup urlPreviewContainer;
        private final TextView inquiryInfoView;
        private final TextView inquiryTitleView;
        private final ViewGroup inquiryInfoContainer;
        private final ViewGroup postToInquiryContainer;
        private final ImageView postToInquiryIcon;

        public PostDetailViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.tv_post_title);
            infoView = itemView.findViewById(R.id.tv_post_info);
            contentView = itemView.findViewById(R.id.tv_post_content);
            hopePriceView = itemView.findViewById(R.id.tv_post_hope_price);
            detailContainer = itemView.findViewById(R.id.vg_post_detail);
            photoContainer = itemView.findViewById(R.id.vg_photo_container);
            photoViewPager = itemView.findViewById(R.id.image_viewpager);
            photoPositionView = itemView.findViewById(R.id.tv_image_position);
            photoPagerContainer = itemView.findViewById(R.id.vg_photo_pager_container);
            urlPreviewContainer = itemView.findViewById(R.id.vg_url_preview_container);
            inquiryInfoView = itemView.findViewById(R.id.tv_inquiry_info);
            inquiryTitleView = itemView.findViewById(R.id.tv_inquiry_title);
            inquiryInfoContainer  = itemView.findViewById(R.id.vg_inquiry_info_container);
            postToInquiryContainer = itemView.findViewById(R.id.vg_post_to_inquiry);
            postToInquiryIcon = itemView.findViewById(R.id.iv_post_to_inquiry);
        }

    }

}
