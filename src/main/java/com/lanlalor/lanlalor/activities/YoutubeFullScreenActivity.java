/*
 * Plays the video whose id comes from "KEY_VIDEO_ID", using a full-screen player view with its
 * YouTube and fullscreen buttons hidden. The player view is added as an observer of this
 * activity's lifecycle, and initialization hands back a YouTubePlayer, which is stored and loads
 * the video once it reports ready. Playback pauses in onPause and on back, and onDestroy drops the
 * player reference.
 */
package com.lanlalor.lanlalor.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.lanlalor.lanlalor.R;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayerView;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerInitListener;

public class YoutubeFullScreenActivity extends AppCompatActivity implements LifecycleOwner {
    private LifecycleRegistry lifecycleRegistry;
    private YouTubePlayerView playerView;
    private YouTubePlayer youTubePlayer;

    /**
     * Replaced in onCreate by the intent extra before the player is initialized.
     */
    private String videoId = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_youtube_full_screen);

        playerView = findViewById(R.id.youtube_player_view);
        playerView.getPlayerUIController().showYouTubeButton(false);
        playerView.getPlayerUIController().showFullscreenButton(false);

        videoId = getIntent().getStringExtra("KEY_VIDEO_ID");

        initPlayer();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    protected void onPause() {
        // The player is null until onInitSuccess runs, so an early pause is skipped.
        if(youTubePlayer != null){
            youTubePlayer.pause();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Clearing the reference makes the later null checks skip the player.
        youTubePlayer = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (youTubePlayer != null) {
            youTubePlayer.pause();
        }
        super.onBackPressed();
    }

    private void initPlayer(){
        getLifecycle().addObserver(playerView);
        playerView.initialize(new YouTubePlayerInitListener(){
            @Override
            public void onInitSuccess(YouTubePlayer youTubePlayer) {

                // Stored so that onPause and onBackPressed can pause playback.
                YoutubeFullScreenActivity.this.youTubePlayer = youTubePlayer;
                youTubePlayer.addListener(new AbstractYouTubePlayerListener() {
                    @Override
                    public void onReady() {
                        // Starts the video at second 0 once the player reports it is ready.
                        youTubePlayer.loadVideo(videoId, 0);
                    }

                    @Override
                    public void onStateChange(PlayerConstants.PlayerState state) {
                    }
                });
            }
        }, true);
    }

    @Override
    public Lifecycle getLifecycle() {
        // Made on first use: ComponentActivity's constructor asks for it before fields are set.
        if (lifecycleRegistry == null) {
            lifecycleRegistry = new LifecycleRegistry(this);
        }
        return lifecycleRegistry;
    }
}
