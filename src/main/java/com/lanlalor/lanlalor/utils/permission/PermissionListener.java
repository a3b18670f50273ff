/*
 * Receives the single outcome of PermissionHelper.check: either granted, or the list of names
 * still denied.
 */
package com.lanlalor.lanlalor.utils.permission;

import java.util.List;

public interface PermissionListener {
    void onPermissionGranted();

    void onPermissionDenied(List<String> deniedPermissions);
}
