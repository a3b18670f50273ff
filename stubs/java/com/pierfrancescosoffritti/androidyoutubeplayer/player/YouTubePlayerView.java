// Stand-in for android-youtube-player's YouTubePlayerView: a FrameLayout showing the video id and play state as text
// (a tap plays or pauses) with the UI controller's buttons (open on YouTube, full screen); no player engine. Pauses when its lifecycle stops.
package com.pierfrancescosoffritti.androidyoutubeplayer.player;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerFullScreenListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerInitListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.ui.PlayerUIController;

import java.util.ArrayList;
import java.util.List;

public class YouTubePlayerView extends FrameLayout implements LifecycleObserver {

    private final TextView videoView;
    private final YouTubePlayer youTubePlayer = new YouTubePlayer(this::showState);
    private final PlayerUIController playerUIController;
    private final List<YouTubePlayerFullScreenListener> fullScreenListeners = new ArrayList<>();
    private boolean fullScreen;

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new TextView(context);
        videoView.setGravity(Gravity.CENTER);
        videoView.setOnClickListener(v -> {
            if (youTubePlayer.getState() == PlayerConstants.PlayerState.PLAYING) {
                youTubePlayer.pause();
            } else {
                youTubePlayer.play();
            }
        });
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        playerUIController = new PlayerUIController(this, v -> openOnYouTube(), v -> toggleFullScreen());
        showState();
    }

    /** Hands the player to the listener, then reports it ready, each on a later turn of the main thread. */
    public void initialize(YouTubePlayerInitListener listener, boolean handleNetworkEvents) {
        // handleNetworkEvents is ignored in this stub; in the library, true makes the view watch
        // the network and reinitialize the player when the connection returns.
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> {
            listener.onInitSuccess(youTubePlayer);
            main.post(youTubePlayer::ready);
        });
    }

    public boolean addFullScreenListener(YouTubePlayerFullScreenListener listener) {
        return fullScreenListeners.add(listener);
    }

    public PlayerUIController getPlayerUIController() {
        return playerUIController;
    }

    /** Stops playback; with no player engine there is nothing else to free. */
    public void release() {
        youTubePlayer.pause();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void onStop() {
        youTubePlayer.pause();
    }

    private void openOnYouTube() {
        if (youTubePlayer.getVideoId() != null) {
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + youTubePlayer.getVideoId())));
        }
    }

    private void toggleFullScreen() {
        // Only the flag and the listeners change in this stub; the library's view also resizes
        // itself to fill its parent when it enters full screen.
        fullScreen = !fullScreen;
        for (YouTubePlayerFullScreenListener listener : new ArrayList<>(fullScreenListeners)) {
            if (fullScreen) {
                listener.onYouTubePlayerEnterFullScreen();
            } else {
                listener.onYouTubePlayerExitFullScreen();
            }
        }
    }

    private void showState() {
        String videoId = youTubePlayer.getVideoId();
        videoView.setText(videoId == null ? "YouTube" : videoId + " (" + youTubePlayer.getState() + ")");
    }
}
