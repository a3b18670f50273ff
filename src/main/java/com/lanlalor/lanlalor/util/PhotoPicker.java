/*
 * Lets an activity pick a gallery image or take a camera photo through RxImagePicker, and hands
 * the result to a PhotoCallback. pickImage first checks the storage permission. When a rationale
 * is due, it shows a dialog that sends the user to the app's settings screen instead of picking,
 * and loadPermissionIcon supplies that dialog's icon. takePhoto goes straight to the camera
 * without a permission check.
 */
package com.lanlalor.lanlalor.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import androidx.core.content.ContextCompat;

import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.endpoint.AppConstants;
import com.mlsdev.rximagepicker.RxImagePicker;
import com.mlsdev.rximagepicker.Sources;

import java.io.File;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PhotoPicker
{
    public enum ImageSource {
        TakePhoto,
        PickImage,
        HandWrite,
        None
    }

    /**
     * onConverted maps the picked Uri to a result, which is then passed to onComplete. Both run on
     * the main thread.
     */
    public interface PhotoCallback<T> {
        T onConverted(Uri uri);
        void onComplete(T file);
    }


    /**
     * 퍼미션 관련 Icon 리소스를 가져오기 위한 함수
     */
    @SuppressLint("NewApi")
    private static Drawable loadPermissionIcon(Activity context, String permissionName) {
        // Looks up the permission's group and loads the group icon from the system "android"
        // package. Any lookup failure leaves null, and the dialog then shows without an icon.
        Drawable permIcon = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            PermissionInfo permissionInfo = packageManager.getPermissionInfo(permissionName, 0);
            PermissionGroupInfo permissionGroupInfo = packageManager.getPermissionGroupInfo(permissionInfo.group, 0);

            // API 21 and later pass the activity theme to getDrawable, while older versions use
            // the overload without a theme.
            if (Build.VERSION.SDK_INT >= 21)
                permIcon = packageManager.getResourcesForApplication("android").getDrawable(permissionGroupInfo.icon, context.getTheme());
            else
                permIcon = packageManager.getResourcesForApplication("android").getDrawable(permissionGroupInfo.icon);

        } catch (PackageManager.NameNotFoundException | Resources.NotFoundException ignored) {}


        return permIcon;
    }


    public static void pickImage(Activity context, PhotoCallback<File> callback){

        // The guide dialog appears only when the system says a rationale should be shown and the
        // permission is still missing. In every other case, including a first request, the picker
        // opens directly.
        if (ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            Drawable permIcon = loadPermissionIcon(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
            dialogBuilder.setTitle(context.getString(R.string.text_title_permission_guide));
            dialogBuilder.setMessage(R.string.text_permission_guide_description);
            if (permIcon != null)
                dialogBuilder.setIcon(permIcon);
            dialogBuilder.setPositiveButton(R.string.text_go_to_settings, (dialog, which) -> {

                // Opens this package's app details settings as a separate task kept out of history
                // and recents. REQUEST_CODE_SETTING_ACTIVITY lets the activity recognize the
                // return in onActivityResult.
                Intent intentPermissionSettings = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                intentPermissionSettings.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intentPermissionSettings.addCategory(Intent.CATEGORY_DEFAULT);
                intentPermissionSettings.setData(Uri.parse("package:com.lanlalor.lanlalor"));
                intentPermissionSettings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentPermissionSettings.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intentPermissionSettings.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                context.startActivityForResult(intentPermissionSettings, AppConstants.REQUEST_CODE_SETTING_ACTIVITY);

            });

            AlertDialog alertdDialog = dialogBuilder.create();
            alertdDialog.show();
            // getButton returns the button only after show, so the color is applied here rather
            // than on the builder.
            alertdDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, R.color.color_bg_point));

        } else {

            // observeOn for the main thread comes before map, so onConverted and onComplete both
            // run on the main thread, while the picker request is subscribed on the io scheduler.
            RxImagePicker.with(context).requestImage(Sources.GALLERY)
                         .subscribeOn(Schedulers.io())
                         .observeOn(AndroidSchedulers.mainThread())
                         .map(uri -> {
                            if (callback != null) {
                                return callback.onConverted(uri);
                            } else {
                                // Without a callback, the Uri's path is wrapped in a File as a
                                // default conversion.
                                return new File(uri.getPath());
                            }
                         })
                         .subscribe(file -> {
                             if (callback != null)
                                 callback.onComplete(file);
                         });
        }

    }

    /**
     * Same pipeline as the gallery branch of pickImage, but with the camera as the source.
     */
    public static void takePhoto(Context context, PhotoCallback<File> callback) {
        RxImagePicker.with(context).requestImage(Sources.CAMERA)
                     .subscribeOn(Schedulers.io())
                     .observeOn(AndroidSchedulers.mainThread())
                     .map(uri -> {
                         if (callback != null) {
                             return callback.onConverted(uri);
                         } else {
                             return new File(uri.getPath());
                         }
                     })
                     .subscribe(file -> {
                         if (callback != null)
                             callback.onComplete(file);
                     });

    }

}
