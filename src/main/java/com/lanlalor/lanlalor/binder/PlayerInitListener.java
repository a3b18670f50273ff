/*
 * Handles initialization of one embedded YouTube player for a post. When the player is ready it
 * attaches a state listener, which cues the video, and a full-screen listener on the player view.
 * The video id and context are kept here so that openFullScreen can launch the full-screen
 * activity for that id.
 */
package com.lanlalor.lanlalor.binder;

import android.content.Context;
import android.content.Intent;

import com.lanlalor.lanlalor.activities.YoutubeFullScreenActivity;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayerView;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerInitListener;

class PlayerInitListener implements YouTubePlayerInitListener {

    final String videoId;
    final YouTubePlayerView youTubePlayerView;
    final Context context;

    PlayerInitListener(PostDetailContentBinder binder, String videoId, YouTubePlayerView youTubePlayerView, Context context) {
        this.videoId = videoId;
        this.youTubePlayerView = youTubePlayerView;
        this.context = context;
    }

    private void setupFullScreen(YouTubePlayer youTubePlayer) {
        youTubePlayerView.addFullScreenListener(new FullScreenListener(this));
    }

    /**
     * Starts the full-screen activity with the video id under the extra key "KEY_VIDEO_ID"; a null
     * id is passed through unchanged.
     */
    final void openFullScreen() {
        final Intent intent = new Intent(context, YoutubeFullScreenActivity.class);
        intent.putExtra("KEY_VIDEO_ID", videoId);
        context.startActivity(intent);
    }

    /**
     * The state listener is added to the player, but the full-screen listener goes on the player
     * view, whose full-screen events call back into openFullScreen.
     */
    @Override
    public void onInitSuccess(final YouTubePlayer youTubePlayer) {
        youTubePlayer.addListener(new PlayerStateListener(this, youTubePlayer));

        setupFullScreen(youTubePlayer);
    }
}
