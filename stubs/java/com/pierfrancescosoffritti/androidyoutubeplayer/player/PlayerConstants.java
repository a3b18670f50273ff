// Stand-in for android-youtube-player's PlayerConstants: the player's states.
package com.pierfrancescosoffritti.androidyoutubeplayer.player;

public class PlayerConstants {

    public enum PlayerState {
        UNKNOWN, UNSTARTED, ENDED, PLAYING, PAUSED, BUFFERING, VIDEO_CUED
    }
}
