/*
 * Holds palettes of color resource IDs for each receipt category and builds tinted circle
 * drawables. getColorSet picks a palette for a category, and a caller can pass one entry of it to
 * createCircleDrawable to get a circle in that color. ALL_COLOR_SET takes the first shade of each
 * category in the order oil, service, parking, wash, etc. Each category set holds six shades.
 */
package com.lanlalor.lanlalor.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;

import androidx.annotation.ColorRes;

import androidx.core.content.ContextCompat;

import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.model.Receipt;

public class ColorSets
{
    /**
     * Has five entries, one per category, while the category sets below have six.
     */
    public static int[] ALL_COLOR_SET = {
            R.color.color_oil_1,
            R.color.color_service_1,
            R.color.color_parking_1,
            R.color.color_wash_1,
            R.color.color_etc_1
    };

    public static int[] OIL_COLOR_SET = {
            R.color.color_oil_1,
            R.color.color_oil_2,
            R.color.color_oil_3,
            R.color.color_oil_4,
            R.color.color_oil_5,
            R.color.color_oil_6,
    };

    public static int[] REPAIR_COLOR_SET = {
            R.color.color_service_1,
            R.color.color_service_2,
            R.color.color_service_3,
            R.color.color_service_4,
            R.color.color_service_5,
            R.color.color_service_6,
    };

    public static int[] PARK_COLOR_SET = {
            R.color.color_parking_1,
            R.color.color_parking_2,
            R.color.color_parking_3,
            R.color.color_parking_4,
            R.color.color_parking_5,
            R.color.color_parking_6,
    };

    public static int[] WASH_COLOR_SET = {
            R.color.color_wash_1,
            R.color.color_wash_2,
            R.color.color_wash_3,
            R.color.color_wash_4,
            R.color.color_wash_5,
            R.color.color_wash_6,
    };

    public static int[] ETC_COLOR_SET = {
            R.color.color_etc_1,
            R.color.color_etc_2,
            R.color.color_etc_3,
            R.color.color_etc_4,
            R.color.color_etc_5,
            R.color.color_etc_6,
    };

    /**
     * 원형의 Drawable을 만들어 주는 함수
     */
    public static Drawable createCircleDrawable(Context context, @ColorRes int color_id) {
        // Resolves the shared circle shape. ContextCompat.getDrawable may return null, and in that
        // case null is returned.
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.shape_circle_templete);
        if (drawable != null) {
            // mutate gives this drawable its own state, so setting its color does not recolor
            // other drawables loaded from the same resource.
            drawable = drawable.mutate();
        }
        // Each drawable kind stores its color differently, so each is handled on its own. Any
        // other kind is returned untinted.
        if (drawable instanceof ShapeDrawable) {
            ((ShapeDrawable) drawable).getPaint().setColor(ContextCompat.getColor(context, color_id));

        } else if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable).setColor(ContextCompat.getColor(context, color_id));
        } else if (drawable instanceof ColorDrawable) {
            ((ColorDrawable) drawable).setColor(ContextCompat.getColor(context, color_id));
        }
        return drawable;
    }


    /**
     * Returns the static array itself, not a copy, so callers must not modify it. Categories
     * without their own case, including etc, get ETC_COLOR_SET. A null category throws
     * NullPointerException at the switch.
     */
    public static int[] getColorSet(Receipt.Category category){

        int[] colorsID;

        switch (category)
        {
            case all:
                colorsID = ColorSets.ALL_COLOR_SET;
                break;
            case gas:
                colorsID = ColorSets.OIL_COLOR_SET;
                break;
            case repair:
                colorsID = ColorSets.REPAIR_COLOR_SET;
                break;
            case park:
                colorsID = ColorSets.PARK_COLOR_SET;
                break;
            case wash:
                colorsID = ColorSets.WASH_COLOR_SET;
                break;
            default:
                colorsID = ColorSets.ETC_COLOR_SET;
                break;
        }

        return colorsID;
    }
}
