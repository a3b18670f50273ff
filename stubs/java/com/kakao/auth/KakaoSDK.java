// Stand-in for the Kakao SDK's KakaoSDK: holds the adapter the app initialises it with.
package com.kakao.auth;

public class KakaoSDK {
    private static KakaoAdapter adapter;

    public static void init(KakaoAdapter kakaoAdapter) {
        adapter = kakaoAdapter;
    }

    public static KakaoAdapter getAdapter() {
        return adapter;
    }
}
