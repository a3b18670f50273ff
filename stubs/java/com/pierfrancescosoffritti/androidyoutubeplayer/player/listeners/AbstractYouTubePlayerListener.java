// Stand-in for android-youtube-player's AbstractYouTubePlayerListener: a YouTubePlayerListener that ignores every event.
package com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners;

import com.pierfrancescosoffritti.androidyoutubeplayer.player.PlayerConstants;

public abstract class AbstractYouTubePlayerListener implements YouTubePlayerListener {

    @Override
    public void onReady() {
    }

    @Override
    public void onStateChange(PlayerConstants.PlayerState state) {
    }
}
