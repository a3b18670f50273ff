/*
 * One slide in a YouTube carousel. It shows a title and a thumbnail built from the video id, a
 * button that opens full-screen playback, and a tap anywhere on the card that opens the post
 * detail. newInstance packs the post id, title and thumbnail URL into arguments, which
 * onCreateView reads. Without arguments, only the two containers are looked up. When the slide
 * stops being visible, setUserVisibleHint stops any player, which clears the media container and
 * brings the thumbnail back.
 */
package com.lanlalor.lanlalor.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.DeviceUtil;

import com.bumptech.glide.Glide;
import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.activities.PostDetailActivity;
import com.lanlalor.lanlalor.activities.YoutubeFullScreenActivity;
import com.lanlalor.lanlalor.util2.ContentUtils;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayer;

public class YoutubeSlideFragment extends BaseFragment {

    private View rootView;

    private String postId;

    private String title;
    private String thumbnailUrl;

    private YouTubePlayer player;
    private ViewGroup thumbnailContainer;
    private ViewGroup mediaContainer;

    /**
     * Does nothing while no player is set. Otherwise it pauses the player, drops the reference,
     * empties the media container and shows the thumbnail again.
     */
    private void stopPlayer() {
        if (player != null) {
            player.pause();
            player = null;
            mediaContainer.removeAllViews();
            thumbnailContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * These argument keys must match the ones onCreateView reads.
     */
    public static YoutubeSlideFragment newInstance(String id, String title, String thumbnailUrl) {
        YoutubeSlideFragment fragment = new YoutubeSlideFragment();
        Bundle arguments = new Bundle();
        arguments.putString("postId", id);
        arguments.putString("title", title);
        arguments.putString("thumbnail_url", thumbnailUrl);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.view_slide_youtube_item, container, false);
        thumbnailContainer = rootView.findViewById(R.id.vg_thumbnail_container);
        mediaContainer = rootView.findViewById(R.id.vg_media_container);

        if (getArguments() != null) {
            final Context context = getContext();
            TextView titleText = rootView.findViewById(R.id.tv_title);

            postId = getArguments().getString("postId");
            title = getArguments().getString("title");
            thumbnailUrl = getArguments().getString("thumbnail_url");
            titleText.setText(title);

            ImageView thumbnail = rootView.findViewById(R.id.iv_youtube_thumbnail);

            // 16:9 thumbnail sized to the device width
            int w = DeviceUtil.getDiviceWidth(context) - 40;
            // For example, a width of 1080 gives w = 1040 and h = 1040 * 9 / 16 = 585. Integer
            // division truncates any remainder.
            int h = w * 9 / 16;
            // The id is taken from the thumbnail URL argument. It builds the sddefault image URL
            // and is also what the full-screen button sends.
            final String videoId = ContentUtils.getVideoId(thumbnailUrl);
            Glide.with(context)
                    .load(String.format("https://img.youtube.com/vi/%s/sddefault.jpg", videoId))
                    .override(w, h)
                    .into(thumbnail);

            Button button = rootView.findViewById(R.id.youtube_button);
            // Layouts without this button simply skip the full-screen action.
            if (button != null) {
                button.setOnClickListener(v -> {

                    Intent intent = new Intent(context, YoutubeFullScreenActivity.class);
                    intent.putExtra("KEY_VIDEO_ID", videoId);
                    context.startActivity(intent);
                });
            }


            // Clicks on the root view open the post detail for this slide's postId.
            com.jakewharton.rxbinding2.view.RxView.clicks(rootView).subscribe(v -> context.startActivity(PostDetailActivity.newIntent(context, postId, true)));
        }

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The player is stopped before the visibility change is passed to the superclass.
        if (!isVisibleToUser) stopPlayer();
        super.setUserVisibleHint(isVisibleToUser);
    }
}
