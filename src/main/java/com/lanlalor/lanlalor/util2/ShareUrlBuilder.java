/*
 * Builds a post's share link synchronously and hands it to the callback before returning, on the
 * caller's thread; there is no failure path, so only onSuccess is ever called.
 */
package com.lanlalor.lanlalor.util2;

import android.app.Activity;
import android.net.Uri;

import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.interfaces.ApiMessageCallback;
import com.lanlalor.lanlalor.model.Post;

public class ShareUrlBuilder {

    /**
     * The post's deep link, the one SplashActivity opens (scheme://host?type=post&id=...), tagged
     * with the channel it is shared to.
     */
    public static void buildPostUrl(Activity activity, String channel, Post post, ApiMessageCallback<String> callback) {
        Uri uri = new Uri.Builder()
                .scheme(activity.getString(R.string.dlink_scheme))
                .authority(activity.getString(R.string.dlink_host))
                .appendQueryParameter("type", "post")
                .appendQueryParameter("id", post.getId())
                .appendQueryParameter("utm_source", channel)
                .build();
        // Uri.Builder percent-encodes each query value, so a channel or id containing spaces or &
        // cannot break the link's parameters.
        callback.onSuccess(uri.toString());
    }
}
