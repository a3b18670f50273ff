/*
 * Supplies a display name, resolved with the given Context.
 */
package com.lanlalor.lanlalor.interfaces;

import android.content.Context;

public interface NameProvider {
    String getName(Context context);
}
