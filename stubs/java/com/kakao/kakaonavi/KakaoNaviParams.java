// Stand-in for the Kakao Navi SDK's KakaoNaviParams: where to drive and how.
package com.kakao.kakaonavi;

public class KakaoNaviParams {
    final Destination destination;
    NaviOptions naviOptions;

    private KakaoNaviParams(Destination destination) {
        this.destination = destination;
    }

    public static Builder newBuilder(Destination destination) {
        return new Builder(destination);
    }

    public static class Builder {
        private final KakaoNaviParams params;

        Builder(Destination destination) {
            params = new KakaoNaviParams(destination);
        }

        public Builder setNaviOptions(NaviOptions naviOptions) {
            params.naviOptions = naviOptions;
            return this;
        }

        public KakaoNaviParams build() {
            return params;
        }
    }
}
