package com.lanlalor.lanlalor.util;

import app.url.PreferenceStore;
import app.log.Logger;

import com.lanlalor.lanlalor.GlobalApplication;
import com.lanlalor.lanlalor.model.InsuranceCompany;
import com.lanlalor.lanlalor.model.User;
import com.lanlalor.lanlalor.model.UserPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class DataMigrator {


    /**
     * 현재 동작 가능한 최소 버전코드를 설정한다.
     */
    private static final int CURRENT_VERSION_CODE = 94;

    /**
     * 데이터의 포맷 변경을 위해 특정 상황에서의 코드 동작을 모아두는 메소드
     */
    public static void doMigrate() {

        // Migration#1
        // 회원 정보를 기록하던 경로변경
        if (UserPreferences.getInstance().getCurrentVersionCode() == 0) {

            GlobalApplication g = GlobalApplication.getInstance();
            PreferenceStore accountPrefs = new PreferenceStore(g, "PREF_KEY_ACCOUNT_DATA");
            PreferenceStore prefs = new PreferenceStore(g, "PREF_KEY_DATA");

            accountPrefs.reloadAll();
            prefs.reloadAll();

            // 선택한 보험사 정보 유효성 체크
            JSONObject insuranceJson = prefs.getJSONObject("PREF_KEY_SELECTED_INSURANCE_COMPANY");

            if (insuranceJson != null) {
                try {
                    // The record is parsed only to validate it; one that fails to parse is
                    // removed.
                    new InsuranceCompany(insuranceJson);
                } catch (JSONException e) {
                    Logger.w(e);
                    prefs.remove("PREF_KEY_SELECTED_INSURANCE_COMPANY");
                }

            }

            // 회원 정보를 로컬에 기록하던 경로 변경
            JSONObject userJson = accountPrefs.getJSONObject("PREF_KEY_ACCOUNT");

            if (userJson != null) {
                try {
                    User user = new User(userJson);
                    prefs.put("PREF_KEY_USER", user);
                    // The old account store is cleared only after the user has been copied into
                    // PREF_KEY_USER.
                    accountPrefs.clearAll();
                } catch (JSONException e) {
                    prefs.remove("PREF_KEY_ACCOUNT");
                }
            }
        }

        // This is written on every run, so Migration#1, which needs version code 0, runs at most
        // once. Raising CURRENT_VERSION_CODE makes isNeedToMigration true again for stored codes
        // below it.
        UserPreferences.getInstance().setCurrentVersionCode(CURRENT_VERSION_CODE);
    }


    /**
     * migration 필요 여부 체크 로직
     *
     * @return 체크 필요하면 true, 체크 불필요하면 false 리턴
     */
    public static boolean isNeedToMigration() {
        return UserPreferences.getInstance().getCurrentVersionCode() < CURRENT_VERSION_CODE;
    }
}
