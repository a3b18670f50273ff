/*
 * Opens Facebook's web share page for a post in whatever app handles the link.
 */
package com.lanlalor.lanlalor.util2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lanlalor.lanlalor.model.Post;

public class PostService {

    /**
     * Shares the post's link on Facebook through its web share page.
     */
    public static void sendPost(Context context, Post post, String url) {
        // appendQueryParameter percent-encodes the link and the title, so either may hold spaces
        // or ampersands.
        Uri uri = Uri.parse("https://www.facebook.com/sharer/sharer.php").buildUpon()
                .appendQueryParameter("u", url)
                .appendQueryParameter("quote", post.getTitleForShare())
                .build();
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
