// Stand-in for android-youtube-player's YouTubePlayer: holds the video id and play state and reports changes to its
// listeners; plays nothing.
package com.pierfrancescosoffritti.androidyoutubeplayer.player;

import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerListener;

import java.util.ArrayList;
import java.util.List;

public class YouTubePlayer {

    private final List<YouTubePlayerListener> listeners = new ArrayList<>();
    private final Runnable onChange;
    private String videoId;
    private PlayerConstants.PlayerState state = PlayerConstants.PlayerState.UNSTARTED;

    YouTubePlayer(Runnable onChange) {
        this.onChange = onChange;
    }

    public boolean addListener(YouTubePlayerListener listener) {
        return listeners.add(listener);
    }

    /**
     * startSeconds is ignored in this stub, and loading goes straight to PLAYING; the library
     * starts the video at that second.
     */
    public void loadVideo(String videoId, float startSeconds) {
        this.videoId = videoId;
        setState(PlayerConstants.PlayerState.PLAYING);
    }

    public void cueVideo(String videoId, float startSeconds) {
        this.videoId = videoId;
        setState(PlayerConstants.PlayerState.VIDEO_CUED);
    }

    public void play() {
        if (videoId != null) {
            setState(PlayerConstants.PlayerState.PLAYING);
        }
    }

    public void pause() {
        if (state == PlayerConstants.PlayerState.PLAYING) {
            setState(PlayerConstants.PlayerState.PAUSED);
        }
    }

    String getVideoId() {
        return videoId;
    }

    PlayerConstants.PlayerState getState() {
        return state;
    }

    void ready() {
        for (YouTubePlayerListener listener : new ArrayList<>(listeners)) {
            listener.onReady();
        }
    }

    private void setState(PlayerConstants.PlayerState state) {
        this.state = state;
        onChange.run();
        for (YouTubePlayerListener listener : new ArrayList<>(listeners)) {
            listener.onStateChange(state);
        }
    }
}
