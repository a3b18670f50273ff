/*
 * Static helpers for storage paths, a version comparison against a fixed version, and wiping every
 * stored setting.
 */
package com.lanlalor.lanlalor.util;

import android.content.Context;
import android.os.Environment;

import com.lanlalor.lanlalor.model.AppDataStore;
import com.lanlalor.lanlalor.model.UserPreferences;
import com.lanlalor.lanlalor.shop.AccountRepository;

import java.io.File;

/**
 * 앱내에서 자주 쓰이는 공통 기능을 모아 놓는 곳
 */

public class AppHelper {

    public static String getExternalCacheDirPath(){
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/cache";
    }

    public static File getExternalFilesDir(Context context){
        return context.getExternalFilesDir(null);
    }

    /**
     * Compares dot-separated numbers left to right against "1.3.6" and returns at the first part
     * that differs. "1.4.0" gives true, "1.2.9" gives false, and an equal version gives false.
     * Each part must parse as an integer.
     */
    public static boolean needToUpdate(String appVersion){
        String []lhd=appVersion.split("\\.");
        String []slhd="1.3.6".split("\\.");
        for(int i=0;i<lhd.length;i++){
            if(Integer.valueOf(lhd[i])>Integer.valueOf(slhd[i])){
                return true;
            }
            else if(Integer.valueOf(lhd[i])<Integer.valueOf(slhd[i])){
                return false;
            }
        }
        return false;
    }


    /**
     * 앱의 모든 설정값을 초기화
     */
    public static void resetAllData() {
        // Clears the account repository first, then the data store, then user preferences.
        AccountRepository.getInstance().resetAll();
        AppDataStore.getInstance().resetAll();
        UserPreferences.getInstance().resetAll();
    }

}
