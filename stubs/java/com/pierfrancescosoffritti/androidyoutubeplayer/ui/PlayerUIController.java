// Stand-in for android-youtube-player's PlayerUIController: the player view's YouTube and full-screen buttons, which
// can be hidden.
package com.pierfrancescosoffritti.androidyoutubeplayer.ui;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class PlayerUIController {

    private final TextView youTubeButton;
    private final TextView fullscreenButton;

    /**
     * The library draws these as icon buttons; this stub adds two plain text labels straight onto
     * the player view.
     */
    public PlayerUIController(FrameLayout playerView, View.OnClickListener onYouTube, View.OnClickListener onFullscreen) {
        youTubeButton = addButton(playerView, "YouTube", Gravity.BOTTOM | Gravity.START, onYouTube);
        fullscreenButton = addButton(playerView, "[ ]", Gravity.BOTTOM | Gravity.END, onFullscreen);
    }

    public void showYouTubeButton(boolean show) {
        youTubeButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showFullscreenButton(boolean show) {
        fullscreenButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private static TextView addButton(FrameLayout playerView, String text, int gravity, View.OnClickListener onClick) {
        TextView button = new TextView(playerView.getContext());
        button.setText(text);
        button.setOnClickListener(onClick);
        playerView.addView(button, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, gravity));
        return button;
    }
}
