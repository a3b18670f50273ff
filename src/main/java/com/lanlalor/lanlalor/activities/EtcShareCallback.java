/*
 * Callback for a request that yields the post's share URL; both outcomes are reported on the
 * PostDetailActivity it was built with.
 */
package com.lanlalor.lanlalor.activities;

import android.content.Intent;

import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.interfaces.ApiMessageCallback;

/**
 * Hands the post's link to any app that takes text, through the system chooser.
 */
class EtcShareCallback implements ApiMessageCallback<String> {
    final PostDetailActivity activity;

    EtcShareCallback(PostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(String errorMessage) {
        activity.showAlert(errorMessage);
    }

    @Override
    public void onSuccess(String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, url);
        // createChooser makes the user pick an app every time, even when a default app for text is
        // set.
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.text_do_share_etc)));
    }
}
