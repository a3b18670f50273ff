/*
 * A LoggingRequest that asks ApiService to turn the bound post into an inquiry, using the id of
 * PostDetailContentBinder's item. On failure it shows the error message in an alert. On success it
 * shows a confirm dialog whose OK action opens a chat page through an ACTION_VIEW intent. Both
 * handlers cast the context to PostDetailActivity, so it must be created with that activity.
 */
package com.lanlalor.lanlalor.binder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.activities.PostDetailActivity;
import com.lanlalor.lanlalor.apis.ApiService;
import com.lanlalor.lanlalor.apis.ErrorResponse;
import com.lanlalor.lanlalor.request.LoggingRequest;

class OpenChatCallback extends LoggingRequest<Boolean> {
    final PostDetailContentBinder binder;
    final Context context;

    OpenChatCallback(PostDetailContentBinder binder, Context context) {
        this.binder = binder;
        this.context = context;
    }

    @Override
    public Boolean call() {
        // Runs the request with the id of whatever post the binder currently holds.
        return ApiService.requestPostToInquiry(binder.item.getId());
    }


    @Override
    public void onFailure(ErrorResponse error) {
        ((PostDetailActivity) context).showAlert(error.getMessage());
    }

    @Override
    public void onSuccess(Boolean param) {
        String message = context.getString(R.string.text_message_open_chat);

        ((PostDetailActivity) context).showConfirm(message, R.string.text_ok, R.string.text_cancel, (dialog, which) -> {
            try {
                // Any exception from starting the viewer, such as no app handling the link, is
                // swallowed, and the dialog simply closes with no effect.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://pf.kakao.com/_exampleChannel/chat")));
            } catch (Exception ignore) {

            }
        }, null);
    }


}
