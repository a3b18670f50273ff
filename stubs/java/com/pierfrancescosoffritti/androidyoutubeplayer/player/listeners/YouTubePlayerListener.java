// Stand-in for android-youtube-player's YouTubePlayerListener: the player's ready and state events.
package com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners;

import com.pierfrancescosoffritti.androidyoutubeplayer.player.PlayerConstants;

public interface YouTubePlayerListener {
    void onReady();

    void onStateChange(PlayerConstants.PlayerState state);
}
