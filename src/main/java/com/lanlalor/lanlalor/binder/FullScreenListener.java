/*
 * Forwards the YouTube player view's full-screen events to the PlayerInitListener that created it.
 * Entering and exiting full screen both call openFullScreen, which starts a separate full-screen
 * activity for the same video.
 */
package com.lanlalor.lanlalor.binder;

import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerFullScreenListener;

class FullScreenListener implements YouTubePlayerFullScreenListener {

    final PlayerInitListener initListener;

    FullScreenListener(PlayerInitListener initListener) {
        this.initListener = initListener;
    }

    @Override
    public void onYouTubePlayerEnterFullScreen() {
        initListener.openFullScreen();
    }

    @Override
    public void onYouTubePlayerExitFullScreen() {
        initListener.openFullScreen();
    }
}
