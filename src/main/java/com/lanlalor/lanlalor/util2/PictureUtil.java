/*
 * Computes a picture's display height so it keeps its aspect ratio at the content width.
 */
package com.lanlalor.lanlalor.util2;

import android.content.Context;

import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.model.Picture;

import app.util.DeviceUtil;

public class PictureUtil {

    /**
     * The picture's height when it is scaled to the content width (the device width less a side
     * margin on each side); 0 when the picture has no width.
     */
    public static int getAdjustPictureHeight(Context context, Picture picture) {
        if (picture.getWidth() <= 0) {
            return 0;
        }
        int margin = context.getResources().getDimensionPixelSize(R.dimen.default_side_margin);
        int width = DeviceUtil.getDiviceWidth(context) - margin * 2;
        // Integer math truncates. A 1080 px screen with 40 px margins gives a width of 1000, so an
        // 800x600 picture gets 600*1000/800 = 750.
        return picture.getHeight() * width / picture.getWidth();
    }
}
