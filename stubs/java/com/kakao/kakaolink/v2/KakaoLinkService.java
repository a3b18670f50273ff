// Stand-in for the Kakao SDK's KakaoLinkService (KakaoLink share): hands the custom template and
// its arguments to KakaoTalk as a kakaolink:// view intent.
package com.kakao.kakaolink.v2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.kakao.network.callback.ResponseCallback;

import org.json.JSONObject;

import java.util.Map;

public class KakaoLinkService {
    private static final KakaoLinkService instance = new KakaoLinkService();

    public static KakaoLinkService getInstance() {
        return instance;
    }

    public void sendCustom(Context context, String templateId, Map<String, String> templateArgs,
                           ResponseCallback<KakaoLinkResponse> callback) {
        Uri uri = new Uri.Builder().scheme("kakaolink").authority("send")
                .appendQueryParameter("template_id", templateId)
                .appendQueryParameter("template_args", new JSONObject(templateArgs).toString())
                .build();
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        // Success is reported as soon as the intent starts, with no template check. The Kakao SDK
        // validates the template with Kakao's server before reporting.
        callback.onSuccess(new KakaoLinkResponse(templateId, templateArgs));
    }
}
