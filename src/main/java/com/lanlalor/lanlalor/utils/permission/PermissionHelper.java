/*
 * Runs one permission request per check() call. The setters store the listener, the denied message
 * and the permission names. check() then either answers at once or adds a RequestFragment, which
 * asks the system and reports back through onRequestResult. The helper and its fragment refer to
 * each other until the fragment removes itself. The final verdict always comes from re-reading the
 * current permission state rather than the system's result arrays.
 */
package com.lanlalor.lanlalor.utils.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.pm.PackageManager;

import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks runtime permissions and asks for the missing ones. The answer comes back to a headless
 * fragment added to the activity, so the activity needs no result handler of its own. On denial
 * the denied message is shown before the listener hears of it.
 */
public class PermissionHelper {
    /**
     * Also used as the tag the headless request fragment is added under.
     */
    private static final String TAG = "PermissionHelper";

    private final Activity activity;
    private PermissionListener listener;
    /**
     * String resource id shown in the dialog after a denial.
     */
    private int deniedMessage;
    private String[] permissions;

    private PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public static PermissionHelper with(Activity activity) {
        return new PermissionHelper(activity);
    }

    public PermissionHelper setPermissionListener(PermissionListener listener) {
        this.listener = listener;
        return this;
    }

    public PermissionHelper setDeniedMessage(@StringRes int deniedMessage) {
        this.deniedMessage = deniedMessage;
        return this;
    }

    public PermissionHelper setPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    /**
     * setPermissions and setPermissionListener must be called first, since both are read here
     * without a null check. When every permission is already granted, the listener hears of it
     * synchronously and no fragment is added.
     */
    public void check() {
        if (findDenied().isEmpty()) {
            listener.onPermissionGranted();
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.helper = this;
        // commitAllowingStateLoss lets check() run even after the activity saved its state. The
        // request itself is made in the fragment's onCreate, when the transaction executes, not
        // during this call.
        activity.getFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    private List<String> findDenied() {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    /**
     * Re-checks instead of reading grantResults, so each permission is judged by its actual
     * current state. The listener is told right after show() returns, not when the user closes the
     * dialog.
     */
    private void onRequestResult() {
        List<String> denied = findDenied();
        if (denied.isEmpty()) {
            listener.onPermissionGranted();
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(deniedMessage)
                .setPositiveButton(android.R.string.ok, null)
                .show();
        listener.onPermissionDenied(denied);
    }

    /**
     * Kept public static with a default constructor so the framework can recreate it; a recreated
     * instance has a null helper and so neither requests nor reports.
     */
    public static class RequestFragment extends Fragment {
        PermissionHelper helper;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (helper != null) {
                requestPermissions(helper.permissions, 1);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Removed before reporting, so the fragment does not stay attached after its single
            // answer.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (helper != null) {
                helper.onRequestResult();
            }
        }
    }
}
