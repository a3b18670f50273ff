// Stand-in for anjlab billing's Constants: Google Play billing response codes.
package com.anjlab.android.iab.v3;

/**
 * Holds only the user-cancel code, where the library's class lists every billing response.
 */
public class Constants {
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
}
