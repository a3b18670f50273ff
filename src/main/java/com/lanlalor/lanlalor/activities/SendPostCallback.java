package com.lanlalor.lanlalor.activities;

import android.content.Context;

import com.lanlalor.lanlalor.interfaces.ApiMessageCallback;
import com.lanlalor.lanlalor.model.Post;
import com.lanlalor.lanlalor.util2.PostService;

/**
 * When the post's share URL comes back, the post is sent with it. postData must be a Post, or the
 * cast throws.
 */
class SendPostCallback implements ApiMessageCallback<String> {
    final PostDetailActivity activity;
    final Context context;
    final Object postData;

    SendPostCallback(PostDetailActivity activity, Context context, Object postData) {
        this.activity = activity;
        this.context = context;
        this.postData = postData;
    }

    @Override
    public void onFailure(String errorMessage) {

    }

    @Override
    public void onSuccess(String url) {
        PostService.sendPost(context, (Post) postData, url);
    }
}
