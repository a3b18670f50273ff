/*
 * Binds MediaPost rows for a multi-view-type RecyclerView adapter. Each row shows a title, a
 * relative creation time and a view/like/comment line drawn with inline icon spans. When the
 * content holds a YouTube link, the row also shows a thumbnail that becomes an embedded player
 * when its button is tapped. The binder is its own LifecycleOwner: each embedded YouTubePlayerView
 * observes that lifecycle until releasePlayer detaches and releases it, which happens when the
 * holder is bound again. The youTubePlayer and pauseRequested fields are shared by every row, so a
 * KEY_NEED_VIDEO_PAUSE event pauses whichever player last became ready.
 */
package com.lanlalor.lanlalor.binder;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding2.view.RxView;

import app.util.DeviceUtil;

import com.bumptech.glide.Glide;
import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.activities.PostDetailActivity;
import com.lanlalor.lanlalor.activities.YoutubeFullScreenActivity;
import com.lanlalor.lanlalor.model.MediaPost;
import com.lanlalor.lanlalor.util2.ContentUtils;
import com.lanlalor.lanlalor.widget.IconImageSpan;
import com.leo.commonlib.controller.EventProvider;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayerView;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerFullScreenListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerInitListener;
import com.squareup.phrase.Phrase;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

import java.util.ArrayList;
import java.util.List;

public class MediaPostItemBinder extends DataBinder<MediaPostItemBinder.MediaPostViewHolder> implements LifecycleOwner, LifecycleObserver {
    /**
     * Lifecycle that each embedded YouTubePlayerView joins as an observer in addYoutubePlayer and
     * leaves in releasePlayer.
     */
    private LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);
    /**
     * Rows indexed by adapter position in bindViewHolder; replaced wholesale by setItems, which
     * may store null.
     */
    private List<MediaPost> items = new ArrayList<>();
    /**
     * Player of the most recently ready video across all rows, set in onReady; pause events act
     * only on this one.
     */
    private YouTubePlayer youTubePlayer;
    /**
     * Set by a KEY_NEED_VIDEO_PAUSE event and cleared whenever a new player is added; while true,
     * a cued video is not started.
     */
    private boolean pauseRequested = false;

    public MediaPostItemBinder(@NonNull DataBindAdapter config) {
        super(config);
    }

    @Override
    public int getItemCount() {
        // setItems can store null, so a null list counts as zero rows instead of throwing.
        if (items == null) return 0;
        return items.size();
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    @NonNull
    @Override
    public MediaPostViewHolder newViewHolder(@NonNull ViewGroup viewGroup) {
        View root = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_media_post_item, viewGroup, false);
        return new MediaPostViewHolder(root);
    }

    @Override
    public void bindViewHolder(@NonNull MediaPostViewHolder mediaPostViewHolder, int i) {
        Context context = mediaPostViewHolder.titleText.getContext();
        MediaPost item = items.get(i);

        // 제목 설정
        mediaPostViewHolder.titleText.setText(item.getTitle());

        // 날짜 설정(XX시간 전, XX분 전,...)
        CharSequence createTimeText = DateUtils.getRelativeTimeSpanString(
                context, item.getCreatedAt());
        // The timestamp is formatted relative to now, giving text such as 2 hours ago.
        mediaPostViewHolder.createdAtText.setText(createTimeText);

        // 컨텐츠 설정
        releasePlayer(mediaPostViewHolder.mediaContainer);
        // Holders are recycled, so a player left by an earlier bind is released and every view is
        // removed first; otherwise the previous row's thumbnail or running player would stay in
        // this row.
        mediaPostViewHolder.mediaContainer.removeAllViews();
        String content = item.getContent();

        // 유튜브 썸네일뷰 설정
        if (content.contains("youtube.com") || content.contains("youtu.be")) {
            // The extracted id is used both for the thumbnail URL and for the player opened by the
            // button.
            String videoId = ContentUtils.getVideoId(content);
            View youtubeRoot = LayoutInflater.from(context).inflate(R.layout.view_youtube_thumbnail, null);
            ImageView thumbnillView = youtubeRoot.findViewById(R.id.iv_youtube_thumbnail);
            int diviceWidth = DeviceUtil.getDiviceWidth(context);
            // The 16:9 height is computed in integer arithmetic before widening: a 1080-pixel
            // width gives 9720 / 16 = 607, not 607.5.
            float youtubeHeight = (diviceWidth * 9) / 16;


            mediaPostViewHolder.mediaContainer.addView(youtubeRoot);
            // Loads the YouTube sddefault thumbnail for the id, resized to device width by that
            // 16:9 height.
            Glide.with(context)
                    .load("https://img.youtube.com/vi/" + videoId + "/sddefault.jpg")
                    .override(diviceWidth, (int) youtubeHeight)
                    .into(thumbnillView);

            Button youtubeButton = youtubeRoot.findViewById(R.id.youtube_button);
            // With no button in the layout the row shows only a static thumbnail.
            if (youtubeButton != null) {
                youtubeButton.setOnClickListener((v) -> {
                    addYoutubePlayer(context, mediaPostViewHolder, videoId);
                });
            }

        }

        // 조회 / 좋아요 / 댓글 수
        String postInfoText = Phrase.from(context, R.string.text_post_info)
                .put("view_count", item.getReadCount())
                .put("like_count", item.getLikeCount())
                .put("comment_count", item.getCommentCount())
                .format().toString();

        // Each placeholder is covered by an IconImageSpan that draws a drawable in its place. A
        // placeholder missing from the string makes indexOf return -1 and setSpan throw, so the
        // string resource must contain every tag searched for.
        SpannableString spannable = new SpannableString(postInfoText);
        // The view-count icon covers characters 0 to 6 (end exclusive), so the string must begin
        // with the text this icon replaces.
        spannable.setSpan(
                new IconImageSpan(context, R.drawable.ico_story_view),
                0, 6,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        );

        // "[line1]" is 7 characters long, so idx to idx + 7 covers exactly the tag; every tag
        // below uses the same width.
        int idx = postInfoText.indexOf("[line1]");
        spannable.setSpan(
                new IconImageSpan(context, R.drawable.img_listline),
                idx, idx + 7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        );

        idx = postInfoText.indexOf("[icon2]");                // "[icon2]" 문자의 위치를 찾아냄
        // The second divider marks where the like count ends, for the colored range in the liked
        // case.
        int line2Index = postInfoText.indexOf("[line2]");
        // For a liked post, the text between the end of "[icon2]" and "[line2]" is tinted: with
        // "[icon2]" at 20 and "[line2]" at 30, characters 27 to 29 get color_bg_point.
        if (item.isLiked()) {
            spannable.setSpan(
                    new IconImageSpan(context, R.drawable.ico_story_like_sel),
                    idx, idx + 7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            );
            spannable.setSpan(
                    new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_bg_point)),
                    idx + 7, line2Index,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            );
        } else {
            spannable.setSpan(
                    new IconImageSpan(context, R.drawable.ico_story_like),
                    idx, idx + 7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            );
            // In this branch the color span covers the icon's own range, not the count.
            spannable.setSpan(
                    new ForegroundColorSpan(ContextCompat.getColor(context, R.color.text_color_subtype_03)),
                    idx, idx + 7,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            );
        }


        idx = postInfoText.indexOf("[line2]");
        spannable.setSpan(
                new IconImageSpan(context, R.drawable.img_listline),
                idx, idx + 7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        );

        idx = postInfoText.indexOf("[icon3]");                // "[icon3]" 문자의 위치를 찾아냄
        spannable.setSpan(
                new IconImageSpan(context, R.drawable.ico_story_comment),
                idx, idx + 7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        );

        mediaPostViewHolder.postInfoText.setText(spannable);

        // 클릭 리스너
        RxView.clicks(mediaPostViewHolder.itemView)
                .subscribe((v) -> {
                    // Opens the post detail screen for this item's id, passing true through
                    // PostDetailActivity.newIntent.
                    context.startActivity(PostDetailActivity.newIntent(context, item.getId(), true));
                });
    }


    /**
     * Caches the row views found once at creation, so binding does no lookups.
     */
    public static class MediaPostViewHolder extends RecyclerView.ViewHolder {
        private final TextView postInfoText;
        private final TextView titleText;
        private final TextView createdAtText;
        private final ViewGroup mediaContainer;

        public MediaPostViewHolder(@NonNull View itemView) {
            super(itemView);
            postInfoText = itemView.findViewById(R.id.tv_post_info);
            titleText = itemView.findViewById(R.id.tv_post_title);
            createdAtText = itemView.findViewById(R.id.tv_created_at);
            mediaContainer = itemView.findViewById(R.id.vg_media_container);
        }
    }

    public void setItems(List<MediaPost> items) {
        // The list is stored as given, not copied.
        this.items = items;
    }

    /**
     * Finds a player view left in a recycled container by addYoutubePlayer, detaches it from the
     * binder lifecycle and releases it; a container without one is left untouched.
     */
    private void releasePlayer(ViewGroup container) {
        YouTubePlayerView playerView = container.findViewById(R.id.youtube_player_view);
        if (playerView != null) {
            getLifecycle().removeObserver(playerView);
            playerView.release();
        }
    }

    private void addYoutubePlayer(Context context, MediaPostViewHolder holder, String videoId) {
        // Registers a handler under this class and "KEY_NEED_VIDEO_PAUSE" that marks the pause
        // request and pauses the shared player once one is ready.
        EventProvider.getInstance().register(MediaPostItemBinder.class, "KEY_NEED_VIDEO_PAUSE",
                ((key, data) -> {
                    pauseRequested = true;
                    if (youTubePlayer != null) {
                        youTubePlayer.pause();
                    }
                }));

        // Reset so the new player starts once cued, even if an earlier event paused a previous
        // one.
        pauseRequested = false;
        // 컨텐츠 설정
        holder.mediaContainer.removeAllViews();
        LinearLayout root = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_post_youtube, null, false);
        YouTubePlayerView playerView = root.findViewById(R.id.youtube_player_view);
        getLifecycle().addObserver(playerView);
        playerView.initialize(new YouTubePlayerInitListener() {
            @Override
            public void onInitSuccess(@NonNull YouTubePlayer youTubePlayer) {
                youTubePlayer.addListener(new AbstractYouTubePlayerListener() {
                    @Override
                    public void onReady() {
                        if (videoId != null) {
                            // Cues the video at 0 seconds without starting it; playback begins in
                            // onStateChange when the state becomes VIDEO_CUED.
                            youTubePlayer.cueVideo(videoId, 0);
                            MediaPostItemBinder.this.youTubePlayer = youTubePlayer;
                        }
                    }

                    @Override
                    public void onStateChange(@NonNull PlayerConstants.PlayerState state) {
                        // Autoplay is the cue-then-play pair: VIDEO_CUED triggers play unless a
                        // pause event arrived after this player was added.
                        if (pauseRequested == false) {
                            if (state == PlayerConstants.PlayerState.VIDEO_CUED) {
                                youTubePlayer.play();
                            }
                        }
                    }
                });
                setupFullScreen(youTubePlayer);
            }

            private void setupFullScreen(YouTubePlayer youTubePlayer) {
                // Entering and leaving full screen both start YoutubeFullScreenActivity with this
                // video id under KEY_VIDEO_ID.
                playerView.addFullScreenListener(new YouTubePlayerFullScreenListener() {
                    @Override
                    public void onYouTubePlayerEnterFullScreen() {
                        launchFullScreen();
                    }

                    @Override
                    public void onYouTubePlayerExitFullScreen() {
                        launchFullScreen();
                    }

                    private void launchFullScreen() {
                        Intent intent = new Intent(context, YoutubeFullScreenActivity.class);
                        intent.putExtra("KEY_VIDEO_ID", videoId);
                        context.startActivity(intent);
                    }
                });
            }
        }, true);
        holder.mediaContainer.addView(root);
    }
}
