// Stand-in for the Kakao Navi SDK's KakaoNaviService: hands the destination to the Kakao Navi app
// as a kakaonavi:// view intent.
package com.kakao.kakaonavi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class KakaoNaviService {
    public static void navigate(Context context, KakaoNaviParams params) {
        Destination destination = params.destination;
        Uri uri = new Uri.Builder().scheme("kakaonavi").authority("navigate")
                .appendQueryParameter("name", destination.name)
                .appendQueryParameter("x", String.valueOf(destination.x))
                .appendQueryParameter("y", String.valueOf(destination.y))
                .appendQueryParameter("coord_type", params.naviOptions.coordType.name())
                .build();
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
