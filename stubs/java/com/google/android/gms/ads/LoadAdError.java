// Stand-in for Google Mobile Ads' LoadAdError: why an ad failed to load.
package com.google.android.gms.ads;

public class LoadAdError {
    private final int code;
    private final String message;
    private final String domain;

    public LoadAdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getDomain() {
        return domain;
    }

    // No ad server answered, so there is neither a cause nor response info.
    public LoadAdError getCause() {
        return null;
    }

    public Object getResponseInfo() {
        return null;
    }

    @Override
    public String toString() {
        return "{code: " + code + ", message: " + message + ", domain: " + domain + "}";
    }
}
