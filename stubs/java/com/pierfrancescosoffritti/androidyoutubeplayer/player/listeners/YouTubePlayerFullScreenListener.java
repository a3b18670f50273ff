// Stand-in for android-youtube-player's YouTubePlayerFullScreenListener: the view's full-screen button events.
package com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners;

public interface YouTubePlayerFullScreenListener {
    void onYouTubePlayerEnterFullScreen();

    void onYouTubePlayerExitFullScreen();
}
