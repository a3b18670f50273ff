/*
 * Binds OftentoProduct rows: each shows a title, a relative creation time, a media area and
 * prices, and opens OftentoWebViewActivity on the product page when tapped. The media area always
 * holds the thumbnail layout. It shows the video image at 16:9 when the product has a video, or
 * else the main image at square size. Only the video case shows the button, which swaps in an
 * embedded YouTube player. Each player observes the binder's own lifecycle and is released by a
 * hierarchy listener on the container when its layout is removed, as on the next bind of the
 * recycled holder. The youTubePlayer and pauseRequested fields are shared by all rows.
 */
package com.lanlalor.lanlalor.binder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding2.view.RxView;

import app.util.DeviceUtil;

import com.bumptech.glide.Glide;
import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.activities.OftentoWebViewActivity;
import com.lanlalor.lanlalor.activities.YoutubeFullScreenActivity;
import com.lanlalor.lanlalor.model.oftento.OftentoProduct;
import com.leo.commonlib.controller.EventProvider;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayerView;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerFullScreenListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerInitListener;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

import java.util.ArrayList;
import java.util.List;

public class OftentoProductViewBinder extends DataBinder<OftentoProductViewBinder.ProductViewHolder> implements LifecycleOwner, LifecycleObserver {
    /**
     * Lifecycle each embedded player view observes until its layout is removed from the container.
     */
    private LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);
    private List<OftentoProduct> items = new ArrayList<>();
    /**
     * Player of the most recently ready video in any row; the pause event targets only this one.
     */
    private YouTubePlayer youTubePlayer;
    private boolean pauseRequested = false;

    public OftentoProductViewBinder(@NonNull DataBindAdapter config) {
        super(config);
    }

    @Override
    public int getItemCount() {
        // A null list from setItems counts as zero rows.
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
    public ProductViewHolder newViewHolder(@NonNull ViewGroup viewGroup) {
        View root = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_oftento_product_item, viewGroup, false);
        return new ProductViewHolder(root);
    }

    @Override
    public void bindViewHolder(@NonNull ProductViewHolder productViewHolder, int i) {
        Context context = productViewHolder.titleText.getContext();
        OftentoProduct item = items.get(i);

        // 제목 설정
        productViewHolder.titleText.setText(item.getTitle());

        // 날짜 설정(XX시간 전, XX분 전,...)
        CharSequence createTimeText = DateUtils.getRelativeTimeSpanString(
                context, item.getCreatedAt().getTime());
        // createdAt is a Date here, so getTime() supplies epoch milliseconds for the relative time
        // text.
        productViewHolder.createdAtText.setText(createTimeText);

        // 컨텐츠 설정
        productViewHolder.mediaContainer.removeAllViews();
        // Clearing the container also fires any hierarchy listener set by an earlier
        // addYoutubePlayer on this holder, which releases that player.
        String videoId = item.getVideo();
        String mainImageUrl = item.getMainImage();

        // The thumbnail layout is added for every row; with neither a video nor a main image,
        // nothing is loaded into it.
        View youtubeRoot = LayoutInflater.from(context).inflate(R.layout.view_youtube_thumbnail, null);
        ImageView thumbnillView = youtubeRoot.findViewById(R.id.iv_youtube_thumbnail);
        Button youtubeButton = youtubeRoot.findViewById(R.id.youtube_button);
        int diviceWidth = DeviceUtil.getDiviceWidth(context);
        // Same integer 16:9 height: a 720-pixel width gives 6480 / 16 = 405.
        float youtubeHeight = (diviceWidth * 9) / 16;


        productViewHolder.mediaContainer.addView(youtubeRoot);
        // A video takes precedence: a product with both a video and a main image shows the video
        // image and the play button.
        if (videoId != null) {
            Glide.with(context)
                    .load(item.getVideoImage())
                    .override(diviceWidth, (int) youtubeHeight)
                    .into(thumbnillView);
            if (youtubeButton != null) {
                youtubeButton.setVisibility(View.VISIBLE);
                youtubeButton.setOnClickListener((v) -> {
                    addYoutubePlayer(context, productViewHolder, videoId);
                });
            }
        } else if (mainImageUrl != null) {
            // A main image gets a square target, device width on both sides, scaled with
            // fitCenter, and the button is hidden.
            Glide.with(context)
                    .load(item.getMainImage())
                    .override(diviceWidth, diviceWidth)
                    .fitCenter()
                    .into(thumbnillView);
            if (youtubeButton != null) {
                youtubeButton.setVisibility(View.GONE);
            }
        } else {
            if (youtubeButton != null) {
                youtubeButton.setVisibility(View.GONE);
            }
        }

        // 상품가격 / 판매가격
        String price = item.getPrice();
        String salePrice = item.getSalePrice();

        // Three cases: sale price "8000" with price "10000" shows "10000원" struck through and
        // "8000원"; an empty sale price and empty price hide both views; a price alone shows in the
        // sale-price view with no strike.
        if (!TextUtils.isEmpty(salePrice)) {
            productViewHolder.priceText.setText(price + "원");
            productViewHolder.salePriceText.setText(salePrice + "원");
            // The strike flag is OR-ed into the existing paint flags so the others stay set.
            productViewHolder.priceText.setPaintFlags(productViewHolder.priceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            productViewHolder.priceText.setVisibility(View.VISIBLE);
            productViewHolder.salePriceText.setVisibility(View.VISIBLE);
        } else if (TextUtils.isEmpty(price)) {
            productViewHolder.priceText.setVisibility(View.GONE);
            productViewHolder.salePriceText.setVisibility(View.GONE);
        } else {
            productViewHolder.salePriceText.setText(price + "원");
            productViewHolder.priceText.setVisibility(View.GONE);
            productViewHolder.salePriceText.setVisibility(View.VISIBLE);
        }


        RxView.clicks(productViewHolder.itemView)
                .subscribe((v) -> {
                    Intent intent = new Intent(context, OftentoWebViewActivity.class);
                    intent.putExtra("KEY_PAGE", "product");
                    // The product id and title go to the web view as extras alongside the
                    // "product" page key.
                    intent.putExtra("KEY_PRODUCT_ID", item.getId());
                    intent.putExtra("KEY_PRODUCT_TITLE", item.getTitle());
                    context.startActivity(intent);
                });
    }


    public static class ProductViewHolder extends RecyclerView.ViewHolder {
        private final TextView postInfoText;
        private final TextView titleText;
        private final TextView priceText;
        private final TextView salePriceText;
        private final TextView createdAtText;
        private final ViewGroup mediaContainer;

        public ProductViewHolder(@NonNull View itemView) {
            super(itemView);
            postInfoText = itemView.findViewById(R.id.tv_post_info);
            titleText = itemView.findViewById(R.id.tv_post_title);
            priceText = itemView.findViewById(R.id.tv_price);
            salePriceText = itemView.findViewById(R.id.tv_sale_price);
            createdAtText = itemView.findViewById(R.id.tv_created_at);
            mediaContainer = itemView.findViewById(R.id.vg_media_container);
        }
    }

    public void setItems(List<OftentoProduct> items) {
        // Stored as given, not copied.
        this.items = items;
    }

    /**
     * Swaps this holder's thumbnail for an embedded YouTube player for videoId.
     */
    private void addYoutubePlayer(Context context, ProductViewHolder holder, String videoId) {
        // When fired, the handler marks the pause request and pauses the shared player once one is
        // ready.
        EventProvider.getInstance().register(OftentoProductViewBinder.class, "KEY_NEED_VIDEO_PAUSE",
                ((key, data) -> {
                    pauseRequested = true;
                    if (youTubePlayer != null) {
                        youTubePlayer.pause();
                    }
                }));

        // Reset so this new player starts once cued, even after an earlier pause event.
        pauseRequested = false;
        // 컨텐츠 설정
        holder.mediaContainer.removeAllViews();
        LinearLayout root = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_post_youtube, null, false);
        YouTubePlayerView playerView = root.findViewById(R.id.youtube_player_view);
        getLifecycle().addObserver(playerView);
        // Ties release to removal: when this player layout leaves the container, as on the next
        // bind's removeAllViews, the view stops observing the lifecycle and is released. A
        // container holds one such listener, so each call replaces the last.
        holder.mediaContainer.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
                // Only removal of this player's own layout triggers release; other children are
                // ignored.
                if (child == root) {
                    getLifecycle().removeObserver(playerView);
                    playerView.release();
                }
            }
        });
        playerView.initialize(new YouTubePlayerInitListener() {
            @Override
            public void onInitSuccess(@NonNull YouTubePlayer youTubePlayer) {
                youTubePlayer.addListener(new AbstractYouTubePlayerListener() {
                    @Override
                    public void onReady() {
                        if (videoId != null) {
                            // Cues at 0 seconds without playing; onStateChange starts playback
                            // once the state is VIDEO_CUED.
                            youTubePlayer.cueVideo(videoId, 0);
                            OftentoProductViewBinder.this.youTubePlayer = youTubePlayer;
                        }
                    }

                    @Override
                    public void onStateChange(@NonNull PlayerConstants.PlayerState state) {
                        // Plays on VIDEO_CUED only while no pause event has arrived since this
                        // player was added.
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
        // Added only after the listener is set, so its later removal is always seen and the player
        // released.
        holder.mediaContainer.addView(root);
    }
}
