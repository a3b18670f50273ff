/*
 * Models a user account: login provider, ids, nicknames, verification data, lists of cars and
 * posts, and an AccountExtra with points, mileage, area and price data. A User is built either
 * from a network ResponseBody or from a JSONObject. toJSONObject writes the keys that the JSON
 * constructor reads, so a written object can be read back. prepareUpdateUser carries non-empty
 * insurance expiry dates from a previous copy over to a new one. Equality and hashing cover
 * identity and profile fields but not cars, posts or maxCarCount.
 */
package com.lanlalor.lanlalor.model;

import android.text.TextUtils;

import com.lanlalor.lanlalor.R;
import com.leo.commonlib.network.response.ResponseBody;

import java.util.ArrayList;
import java.util.List;

import app.common.data.json.JsonConvertible;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class User implements JsonConvertible {
    public static final ResponseBody.Converter<User> CONVERTER = new ResponseBody.Converter<User>() {
        @Override
        public User convert(ResponseBody responseBody) throws ResponseBody.ResponseBodyException {
            return new User(responseBody);
        }
    };

    /**
     * Each constant pairs a lowercase key with a display label and a profile icon drawable. The
     * key is matched against login_provider and written back by toJSONObject.
     */
    public enum LoginProvider {
        Facebook("facebook", "페이스북", R.drawable.img_profile_facebook), Kakao("kakao", "카카오톡", R.drawable.img_profile_kakao), Email("email", "이메일", R.drawable.img_profile_mail);

        final private String name;
        final private int iconResId;
        final private String value;
        LoginProvider(String name, String value, int iconResId) {
            this.name = name;
            this.value = value;
            this.iconResId = iconResId;
        }

        public int getIconResId() {
            return this.iconResId;
        }

        /**
         * Returns the lowercase key given in the constructor, not Enum.name(). For Kakao this is
         * "kakao", while name() gives "Kakao".
         */
        public String getName() {
            return this.name;
        }

        public String getValue() {
            return this.value;
        }

        /**
         * Matches case-insensitively against the key, so "KAKAO" and "kakao" both give Kakao. An
         * unknown key, "" or null finds no match and yields null.
         */
        public static LoginProvider convert(String name) {
            for (LoginProvider v : values()) {
                if (v.name.equalsIgnoreCase(name)) {
                    return v;
                }
            }

            return null;
        }
    }

    /**
     * May be null when the input names a provider that convert does not know.
     */
    private LoginProvider loginProvider;
    private String userId;
    private String loginUid;
    private String nickName;
    private String communityNickname;
    private String profileImageUrl;
    private AccountExtra extra;
    private boolean termsAgreed;

    private boolean auth;
    private String authName;
    private String phoneNumber;

    private String mainCarId;
    private List<Car> cars;
    private List<PostListItem> posts;
    /**
     * Both constructors fill this from optInt with 2 as the fallback.
     */
    private Integer maxCarCount;

    /**
     * login_provider, nickname and terms_agreed are read with getString or getBoolean; the rest
     * use opt* fallbacks. community_nickname falls back to nickname, extra_data to a zeroed
     * AccountExtra, and car_data and post_data to empty lists.
     */
    User(ResponseBody responseBody) throws ResponseBody.ResponseBodyException {
        loginProvider = LoginProvider.convert(responseBody.getString("login_provider"));
        userId = responseBody.optString("id", null);
        loginUid = responseBody.optString("login_uid", "");
        nickName = responseBody.getString("nickname");
        communityNickname = responseBody.optString("community_nickname", nickName);
        profileImageUrl = responseBody.optString("profile_image_url", null);
        termsAgreed = responseBody.getBoolean("terms_agreed");
        extra = responseBody.optConverted("extra_data", AccountExtra.CONVERTER, new AccountExtra(0, 0));
        auth = responseBody.optBoolean("auth", false);
        authName = responseBody.optString("name", null);
        phoneNumber = responseBody.optString("phone", null);
        mainCarId = responseBody.optString("main_car_id", null);
        cars = responseBody.optConvertedList("car_data", Car.CONVERTER, new ArrayList<>());
        posts = responseBody.optConvertedList("post_data", PostListItem.CONVERTER, new ArrayList<>());
        maxCarCount = responseBody.optInt("max_car_count", 2);
    }

    /**
     * Reads the layout that toJSONObject writes. Unlike the ResponseBody form, this form requires
     * community_nickname, car_data and post_data and throws JSONException when any is absent,
     * while terms_agreed defaults to false. A missing extra_data gives a zeroed AccountExtra.
     */
    public User(JSONObject jsonObject) throws JSONException {
        loginProvider = LoginProvider.convert(jsonObject.getString("login_provider"));
        userId = jsonObject.optString("id", null);
        loginUid = jsonObject.optString("login_uid", "");
        nickName = jsonObject.getString("nickname");
        communityNickname = jsonObject.getString("community_nickname");
        profileImageUrl = jsonObject.optString("profile_image_url", null);
        termsAgreed = jsonObject.optBoolean("terms_agreed", false);

        if (jsonObject.has("extra_data")) {
            extra = new AccountExtra(jsonObject.getJSONObject("extra_data"));
        } else {
            extra = new AccountExtra(0, 0);
        }

        auth = jsonObject.optBoolean("auth", false);
        authName = jsonObject.optString("name", null);
        phoneNumber = jsonObject.optString("phone", null);

        mainCarId = jsonObject.optString("main_car_id", null);
        maxCarCount = jsonObject.optInt("max_car_count", 2);

        JSONArray carDataArray = jsonObject.getJSONArray("car_data");
        cars = new ArrayList<>();
        for (int i = 0; i < carDataArray.length(); i++) {
            cars.add(new Car(carDataArray.getJSONObject(i)));
        }

        JSONArray postDataArray = jsonObject.getJSONArray("post_data");
        posts = new ArrayList<>();
        for (int i = 0; i < postDataArray.length(); i++) {
            posts.add(new PostListItem(postDataArray.getJSONObject(i)));
        }
    }

    /**
     * Both car lists must be non-null. For each new car, a previous car with the same id passes
     * its insurance expiry date on when that date is non-empty and not "-". New cars with no such
     * match keep their own value. Example: a previous car "A" with a date and a new car "A"
     * without one leave the new car holding the previous date. If several matches qualify, the
     * last one in prevCars wins. The new Car objects are changed in place, and newUser itself is
     * returned.
     */
    public static User prepareUpdateUser(final User prevUser, final User newUser) {
        List<Car> prevCars = prevUser.getCars();
        List<Car> newCars = newUser.getCars();
        List<Car> updatedCars = new ArrayList<>();
        for (Car newCar : newCars) {
            for (Car prevCar : prevCars) {
                if (TextUtils.equals(newCar.getId(), prevCar.getId())) {
                    if (!TextUtils.isEmpty(prevCar.getInsuranceExpDate()) && !"-".equals(prevCar.getInsuranceExpDate())) {
                        newCar.setInsuranceExpDate(prevCar.getInsuranceExpDate());
                    }
                }
            }

            updatedCars.add(newCar);
        }

        newUser.setCars(updatedCars);

        return newUser;
    }

    /**
     * Compares terms agreement, ids, provider, nicknames, image URL, auth state, name, phone, main
     * car id and extra, and ignores cars, posts and maxCarCount. Equality of extra in turn checks
     * only points and mileage.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || User.class != o.getClass()) {
            return false;
        }

        User user = (User) o;

        if (termsAgreed != user.termsAgreed) {
            return false;
        }

        if (userId != null ? !userId.equals(user.userId) : user.userId != null) {
            return false;
        }

        if (loginUid != null ? !loginUid.equals(user.loginUid) : user.loginUid != null) {
            return false;
        }

        if (loginProvider != user.loginProvider) {
            return false;
        }

        if (nickName != null ? !nickName.equals(user.nickName) : user.nickName != null) {
            return false;
        }
        if (communityNickname != null ? !communityNickname.equals(user.communityNickname) : user.communityNickname != null) {
            return false;
        }
        if (profileImageUrl != null ? !profileImageUrl.equals(user.profileImageUrl) : user.profileImageUrl != null) {
            return false;
        }

        if (auth != user.auth) {
            return false;
        }

        if (authName != null ? !authName.equals(user.authName) : user.authName != null) {
            return false;
        }

        if (phoneNumber != null ? !phoneNumber.equals(user.phoneNumber) : user.phoneNumber != null) {
            return false;
        }

        if (mainCarId != null ? !mainCarId.equals(user.mainCarId) : user.mainCarId != null) {
            return false;
        }

        return extra != null ? extra.equals(user.extra) : user.extra == null;
    }

    public String getAuthName() {
        return authName;
    }

    public List<Car> getCars() {
        return cars;
    }

    public String getCommunityNickname() {
        return communityNickname;
    }

    /**
     * Replaces a null extra, such as one left by setExtra(null), with a zeroed AccountExtra, so
     * this getter does not return null.
     */
    public AccountExtra getExtra() {
        if (extra == null) {
            extra = new AccountExtra(0, 0);
        }
        return extra;
    }

    public String getId() {
        return userId;
    }

    public String getLoginUid() {
        return loginUid;
    }

    public String getMainCarId() {
        return mainCarId;
    }

    public Integer getMaxCarCount() {
        return maxCarCount;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public List getPosts() {
        return posts;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public LoginProvider getProvider() {
        return loginProvider;
    }

    /**
     * Hashes only fields that equals also compares, so equal users always hash alike. Each step
     * multiplies the running result by 31 and adds the next field's hash, with null counting as 0
     * and termsAgreed as 1 or 0.
     */
    @Override
    public int hashCode() {
        int result = userId != null ? userId.hashCode() : 0;
        result = 31 * result + (loginProvider != null ? loginProvider.hashCode() : 0);
        result = 31 * result + (nickName != null ? nickName.hashCode() : 0);
        result = 31 * result + (communityNickname != null ? communityNickname.hashCode() : 0);
        result = 31 * result + (profileImageUrl != null ? profileImageUrl.hashCode() : 0);
        result = 31 * result + (termsAgreed ? 1 : 0);
        result = 31 * result + (extra != null ? extra.hashCode() : 0);
        return result;
    }

    public boolean isAuth() {
        return auth;
    }

    /**
     * True only when auth is set and a non-empty phone is present; the result is returned boxed.
     */
    public Boolean isAuthPhone() {
        return auth && !TextUtils.isEmpty(phoneNumber);
    }

    public boolean isTermsAgreed() {
        return this.termsAgreed;
    }

    public void setCars(List<Car> cars) {
        this.cars = cars;
    }

    public void setCommunityNickname(String communityNickname) {
        this.communityNickname = communityNickname;
    }

    public void setExtra(AccountExtra accountExtra) {
        this.extra = accountExtra;
    }

    public void setMainCarId(String carId) {
        this.mainCarId = carId;
    }

    /**
     * cars and posts must be non-null here; a null loginProvider is written as "". org.json drops a key whose value is
     * null, so a null id, nickname, image URL or main car id reads back as absent.
     */
    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();

        // On reading, convert turns this "" back into a null provider.
        jsonObject.put("login_provider", loginProvider != null ? loginProvider.name : "");
        jsonObject.put("id", userId);
        jsonObject.put("login_uid", loginUid);
        jsonObject.put("nickname", nickName);
        jsonObject.put("community_nickname", communityNickname);
        jsonObject.put("profile_image_url", profileImageUrl);
        jsonObject.put("terms_agreed", termsAgreed);

        jsonObject.put("main_car_id", mainCarId);
        jsonObject.put("max_car_count", maxCarCount);

        if (extra != null) {
            jsonObject.put("extra_data", extra.toJSONObject());
        }

        // The auth flag, name and phone are written only when auth is true. Otherwise the keys are
        // absent, and the JSON constructor reads auth as false with a null name and phone, so a
        // phone held by an unverified user is not carried over.
        if (auth) {
            jsonObject.put("auth", auth);
            jsonObject.put("name", authName);
            jsonObject.put("phone", phoneNumber);
        }


        // Each car and post writes itself through toJSONObject. Both arrays are always present,
        // because the JSON constructor requires them.
        JSONArray carJsonArray = new JSONArray();
        for (Car car : cars) {
            carJsonArray.put(car.toJSONObject());
        }
        jsonObject.put("car_data", carJsonArray);

        JSONArray postJsonArray = new JSONArray();
        for (PostListItem post : posts) {
            postJsonArray.put(post.toJSONObject());
        }
        jsonObject.put("post_data", postJsonArray);


        return jsonObject;
    }

    @Override
    public String toString() {
        return "User{" +
                "id='" + userId + '\'' +
                "loginUid='" + loginUid + '\'' +
                ", provider=" + loginProvider +
                ", nickname='" + nickName + '\'' +
                ", communityNickname='" + communityNickname + '\'' +
                ", profileImageUrl='" + profileImageUrl + '\'' +
                ", termsAgreed=" + termsAgreed +
                ", extra=" + extra +
                '}';
    }

    /**
     * Per-account extras: a point total and mileage, an area id with main and sub names, an
     * optional insurance company and an optional list of oil price entries. Like User, it reads
     * from a ResponseBody or a JSONObject and writes back with toJSONObject.
     */
    public static class AccountExtra implements JsonConvertible {
        public static ResponseBody.Converter<AccountExtra> CONVERTER = new ResponseBody.Converter<AccountExtra>() {
            @Override
            public AccountExtra convert(ResponseBody responseBody) throws ResponseBody.ResponseBodyException {
                return new AccountExtra(responseBody);
            }
        };
        private long totalPoint;
        private long mileage;

        private String areaId;
        private String areaMainName;
        private String areaSubName;
        private InsuranceCompany insuranceCompany;
        private List<OilPriceInfo> oilPriceList;

        /**
         * Zeroed default used when no extra data is given. The area strings are set to "", while
         * insuranceCompany and oilPriceList stay null.
         */
        public AccountExtra(long totalPoint, long mileage) {
            this.totalPoint = totalPoint;
            this.mileage = mileage;
            this.areaId = "";
            this.areaMainName = "";
            this.areaSubName = "";
        }

        /**
         * total_point and mileage are required. The area strings fall back to "", while
         * insurance_company and opinet fall back to null rather than an empty value.
         */
        AccountExtra(ResponseBody responseBody) throws ResponseBody.ResponseBodyException {
            totalPoint = responseBody.getLong("total_point");
            mileage = responseBody.getLong("mileage");

            areaId = responseBody.optString("area_code_id", "");
            areaMainName = responseBody.optString("area_main_name", "");
            areaSubName = responseBody.optString("area_sub_name", "");
            insuranceCompany = responseBody.optConverted("insurance_company", InsuranceCompany.CONVERTER, null);
            oilPriceList = responseBody.optConvertedList("opinet", OilPriceInfo.CONVERTER, null);
        }

        /**
         * optString without a fallback yields "" for a missing area key, which matches the other
         * constructors. optJSONObject and optJSONArray return null for absent keys, so an
         * insurance company or price list that toJSONObject left out reads back as null.
         */
        AccountExtra(JSONObject jsonObject) throws JSONException {
            totalPoint = jsonObject.getLong("total_point");
            mileage = jsonObject.getLong("mileage");

            areaId = jsonObject.optString("area_code_id");
            areaMainName = jsonObject.optString("area_main_name");
            areaSubName = jsonObject.optString("area_sub_name");

            JSONObject insuranceCompanyJsonObject = jsonObject.optJSONObject("insurance_company");

            if (insuranceCompanyJsonObject != null) {
                insuranceCompany = new InsuranceCompany(insuranceCompanyJsonObject);
            }

            JSONArray oilPriceListJsonArray = jsonObject.optJSONArray("opinet");
            if (oilPriceListJsonArray != null) {
                oilPriceList = new ArrayList<>();
                for (int i = 0; i < oilPriceListJsonArray.length(); i++) {
                    oilPriceList.add(new OilPriceInfo(oilPriceListJsonArray.getJSONObject(i)));
                }
            }
        }

        /**
         * Two extras are equal when points and mileage match; area, insurance and price data are
         * ignored.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }

            if (o == null || AccountExtra.class != o.getClass()) {
                return false;
            }

            AccountExtra that = (AccountExtra) o;

            if (totalPoint != that.totalPoint) {
                return false;
            }

            return mileage == that.mileage;
        }

        public String getAreaId() {
            return areaId;
        }

        public String getAreaMainName() {
            return areaMainName;
        }

        public String getAreaSubName() {
            return areaSubName;
        }

        public long getMileage() {
            return mileage;
        }

        public List<OilPriceInfo> getOilPriceList() {
            return oilPriceList;
        }

        public long getTotalPoint() {
            return totalPoint;
        }

        /**
         * Folds each long to an int by XOR-ing its high and low halves, then combines them as 31 *
         * first + second. For totalPoint 5 and mileage 0 this gives 155.
         */
        @Override
        public int hashCode() {
            int result = (int) (totalPoint ^ (totalPoint >>> 32));
            result = 31 * result + (int) (mileage ^ (mileage >>> 32));
            return result;
        }

        /**
         * Sets all three area values together. Passing null makes toJSONObject drop that key, and
         * the key then reads back as "".
         */
        public void setArea(String areaId, String areaMainName, String areaSubName) {
            this.areaId = areaId;
            this.areaMainName = areaMainName;
            this.areaSubName = areaSubName;
        }

        public void setTotalPoint(long totalPoint) {
            this.totalPoint = totalPoint;
        }

        @Override
        public JSONObject toJSONObject() throws JSONException {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("total_point", totalPoint);
            jsonObject.put("mileage", mileage);

            jsonObject.put("area_code_id", areaId);
            jsonObject.put("area_main_name", areaMainName);
            jsonObject.put("area_sub_name", areaSubName);

            // Optional parts are written only when present, which matches the null checks in the
            // JSON constructor.
            if (insuranceCompany != null) {
                jsonObject.put("insurance_company", insuranceCompany.toJSONObject());
            }

            if (oilPriceList != null) {
                JSONArray oilPriceListJsonArray = new JSONArray();
                for (OilPriceInfo oilPriceInfo : oilPriceList) {
                    oilPriceListJsonArray.put(oilPriceInfo.toJSONObject());
                }
                jsonObject.put("opinet", oilPriceListJsonArray);
            }

            return jsonObject;
        }

        @Override
        public String toString() {
            return "AccountExtra{" +
                    "totalPoint=" + totalPoint +
                    ", mileage=" + mileage +
                    '}';
        }
    }


}
