/*
 * Reacts to a YouTube player becoming ready by cueing the video id held by its PlayerInitListener
 * at position 0. It leaves state changes unhandled.
 */
package com.lanlalor.lanlalor.binder;

import com.pierfrancescosoffritti.androidyoutubeplayer.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.AbstractYouTubePlayerListener;

class PlayerStateListener extends AbstractYouTubePlayerListener {

    PlayerStateListener(PlayerInitListener initListener, YouTubePlayer youTubePlayer) {
        this.initListener = initListener;
        this.youTubePlayer = youTubePlayer;
    }

    final PlayerInitListener initListener;
    final YouTubePlayer youTubePlayer;

    @Override
    public void onReady() {
        // Cueing loads the video without starting playback. When no id could be extracted from the
        // URL, the player is simply left empty.
        if (initListener.videoId != null) {
            youTubePlayer.cueVideo(initListener.videoId, 0);
        }
    }

    @Override
    public void onStateChange(PlayerConstants.PlayerState state) {
    }
}
