/*
 * Builds a view intent that opens the market details page for the given package name.
 */
package com.lanlalor.lanlalor.util2;

import android.content.Intent;
import android.net.Uri;

public class MarketUtils {

    public static Intent getMarketIntent(String packageName) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
    }
}
