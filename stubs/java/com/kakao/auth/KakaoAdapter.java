// Stand-in for the Kakao SDK's KakaoAdapter: the app's settings for the SDK.
package com.kakao.auth;

public abstract class KakaoAdapter {
    public abstract IApplicationConfig getApplicationConfig();

    public abstract ISessionConfig getSessionConfig();
}
