/*
 * Builds SpannableStrings with one substring bolded, and optionally also colored with a color
 * resource.
 */
package com.lanlalor.lanlalor.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import androidx.annotation.ColorRes;

import androidx.core.content.ContextCompat;

public class TextStyler {



    /**
     * 원본 텍스트 내의 특정 텍스트를 두껍게 처리한다.
     */
    public static SpannableString boldText(Context context, String srcText, String boldText, @ColorRes int colorID){

        SpannableString spannedString = new SpannableString(srcText);

        // Only the first occurrence is styled. The span runs from its start to the start plus
        // boldText's length, so "pay 300 won" with "300" covers indices 4 to 7.
        int startIndex = srcText.indexOf(boldText);
        int endIndex = startIndex + boldText.length();

        spannedString.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex, 0);
        spannedString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, colorID)), startIndex, endIndex, 0);

        return spannedString;
    }



    /**
     * 원본 텍스트 내의 특정 텍스트를 두껍게 처리한다.
     */
    public static SpannableString convertBoldText(String srcText, String boldText)
    {
        SpannableString spannedString = new SpannableString(srcText);

        // Same span range as boldText, with bold style but no color.
        int startIndex = srcText.indexOf(boldText);
        int endIndex = startIndex + boldText.length();

        spannedString.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex, 0);

        return spannedString;
    }
}
