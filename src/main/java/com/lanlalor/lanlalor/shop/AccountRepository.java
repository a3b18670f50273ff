/*
 * Keeps one process-wide copy of the signed-in account and of several lookup lists, backed by a
 * PreferenceStore named "PREF_KEY_DATA" so that the user, session and related data survive
 * restarts. Most request methods wrap one ApiService call in a LoggingRequest handed to
 * RequestHelper.request: call() does the network work, then onSuccess or onFailure updates fields,
 * writes preferences, passes the result to the optional ApiCallback and may broadcast an
 * EventProvider key. Many changes to a car end in requestAccount, which merges the fetched User
 * into the cached one, persists it and recomputes mainCar, so the cached User is the state most
 * readers share. getUser, getSession and getOftentoUser rebuild their objects from stored JSON on
 * first use and delete the stored entry when it fails to parse. resetAll empties the store and the
 * account fields.
 */
package com.lanlalor.lanlalor.shop;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import app.url.PreferenceStore;

import com.lanlalor.lanlalor.GlobalApplication;
import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.activities.BaseActivity;
import com.lanlalor.lanlalor.activities.PhoneAuthenticationActivity;
import com.lanlalor.lanlalor.activities.SelectLocationActivity;
import com.lanlalor.lanlalor.apis.ApiService;
import com.lanlalor.lanlalor.apis.ErrorResponse;
import com.lanlalor.lanlalor.endpoint.AppConstants;
import com.lanlalor.lanlalor.interfaces.ApiCallback;
import com.lanlalor.lanlalor.model.Car;
import com.lanlalor.lanlalor.model.CarCatalog;
import com.lanlalor.lanlalor.model.CarDetail;
import com.lanlalor.lanlalor.model.CommunityPoint;
import com.lanlalor.lanlalor.model.FuelType;
import com.lanlalor.lanlalor.model.GasStation;
import com.lanlalor.lanlalor.model.Inquiry2;
import com.lanlalor.lanlalor.model.InsuranceCompany;
import com.lanlalor.lanlalor.model.LoginResult;
import com.lanlalor.lanlalor.model.OilPrice;
import com.lanlalor.lanlalor.model.OilPriceInfo;
import com.lanlalor.lanlalor.model.Post;
import com.lanlalor.lanlalor.model.Region;
import com.lanlalor.lanlalor.model.Session;
import com.lanlalor.lanlalor.model.User;
import com.lanlalor.lanlalor.model.AreaCode;
import com.lanlalor.lanlalor.model.CarCode;
import com.lanlalor.lanlalor.model.oftento.OftentoUser;
import com.lanlalor.lanlalor.request.LoggingRequest;
import com.lanlalor.lanlalor.request.RequestHelper;
import com.lanlalor.lanlalor.util.AppHelper;
import com.leo.commonlib.controller.EventProvider;
import com.leo.commonlib.network.response.ResponseBody;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.params.ParamBuilder;
import app.log.Logger;
import geo.coord.katec.KatecPoint;
import geo.coord.katec.KatecUtil;

public class AccountRepository {

    /**
     * The instance is built when InstanceHolder is first loaded, which the JVM does once, so every
     * caller gets the same object without explicit locking.
     */
    public static AccountRepository getInstance() {
        return AccountRepository.InstanceHolder.instance;
    }

    /**
     * Cached account. Several accessors read this field directly instead of calling getUser, so
     * they see null until getUser or requestAccount has filled it.
     */
    private User user;
    /**
     * Set only by requestAccount through findMainCar. requestGetMyCar compares against its status
     * to decide whether to refresh. resetCarInfo and resetAll clear it.
     */
    private Car mainCar;
    private final PreferenceStore preferences;

    /**
     * Filled by requestAreaCodeList; null until that request succeeds.
     */
    private List<AreaCode> areaCodeList;
    /**
     * Derived from the account's area on first read by getSelectedAreaInfo unless a caller sets it
     * first.
     */
    private Region selectedAreaInfo;
    private Session session;
    /**
     * Each of these lookup fields stays null until its matching request succeeds, and is then
     * replaced whole on the next success.
     */
    private List<InsuranceCompany> insuranceCompanyList;
    private CarCatalog registerFormData;
    private List<FuelType> fuelTypeList;
    private Post.PostType curPostType = Post.PostType.Free;
    private double curOilPrice;
    private CarDetail curSearchResult;
    private OftentoUser oftentoUser;
    /**
     * Starts as true and changes only through setCanRegisterCar.
     */
    private boolean carRegistrationAllowed = true;

    private AccountRepository() {
        // The store is opened and reloaded here, once, before any getter reads from it.
        preferences = new PreferenceStore(GlobalApplication.getInstance(), "PREF_KEY_DATA");
        preferences.reloadAll();
    }

    /**
     * The prefix tests cover premium gasoline too, since "가솔린(고급유)" starts with "가솔린". The LPG
     * test here is case-sensitive, while getCurFuelCode upper-cases before its LPG test. A null
     * car or an empty fuel type gives false.
     */
    public Boolean canFindGasStation(Car mainCar) {
        if (mainCar == null || TextUtils.isEmpty(mainCar.getFuelType()))
            return false;

        final String fuelType = mainCar.getFuelType();
        return fuelType.startsWith("가솔린") || fuelType.startsWith("디젤") || fuelType.startsWith("LPG");
    }

    public boolean canRegisterCar() {
        return carRegistrationAllowed;
    }

    /**
     * On success, AppHelper.resetAllData runs before the callback and regardless of the returned
     * Boolean. On failure nothing is reset and only the callback is told.
     */
    public void deregisterAccount(Context context, final String key, final ApiCallback<Boolean> callback) {
        RequestHelper.request(new LoggingRequest<Boolean>() {
            @Override
            public void onFailure(ErrorResponse errorResponse) {
                super.onFailure(errorResponse);
                if(callback != null) {
                    callback.onFailure(errorResponse);
                }
            }

            @Override
            public Boolean call() {
                return ApiService.postDeregister(key);
            }

            @Override
            public void onSuccess(Boolean isSuccess) {
                AppHelper.resetAllData();
                if(callback != null) {
                    callback.onSuccess(isSuccess);
                }
            }
        }, context);
    }

    /**
     * After the callback hears of success, requestAccount refetches the account so the cached car
     * list and mainCar drop the removed car.
     */
    public void deregisterMyCar(Context context, final String carId, final ApiCallback<Boolean> callback) {
        RequestHelper.request(new LoggingRequest<Boolean>() {
            @Override
            public void onFailure(ErrorResponse errorResponse) {
                super.onFailure(errorResponse);

                if(callback != null) {
                    callback.onFailure(errorResponse);
                }
            }
            @Override
            public Boolean call() {
                return ApiService.deleteDeregisteredCar(carId);
            }

            @Override
            public void onSuccess(Boolean isSuccess) {
                if(callback != null) {
                    callback.onSuccess(isSuccess);
                }
                requestAccount();
            }
        }, context);
    }

    /**
     * The name joins main and sub area with one space, e.g. main "Seoul" and sub "Gangnam-gu" give
     * "Seoul Gangnam-gu", the format setAccountLocation splits again. A missing user, extra or
     * area id gives null.
     */
    public Region getAccountLocation() {
        if (user == null || user.getExtra() == null || TextUtils.isEmpty(user.getExtra().getAreaId()))
            return null;

        final String areaId = user.getExtra().getAreaId();
        final String areaName = user.getExtra().getAreaMainName() + " " + user.getExtra().getAreaSubName();
        return new Region(areaId, areaName);
    }

    public List<AreaCode> getAreaCodeList() {
        return areaCodeList;
    }

    /**
     * The premium branch must come before the plain gasoline branch, because a premium name also
     * starts with "가솔린" and would otherwise get the plain code. Only the LPG test ignores case. An
     * unrecognised fuel type yields an empty string, and fuelType must not be null.
     */
    public String getCurFuelCode(String fuelType) {
        String fuelCode = "";
        if (fuelType.startsWith("가솔린(고급유)")) {
            fuelCode = "B034";         //고급휘발유
        } else if (fuelType.startsWith("가솔린")) {
            fuelCode = "B027";         //휘발유
        } else if (fuelType.startsWith("디젤")) {
            fuelCode = "D047"; 	    //경유
        } else if (fuelType.toUpperCase().startsWith("LPG")) {
            fuelCode = "K015"; 	    //자동차용부탄
        }
        return fuelCode;
    }

    public double getCurOilPrice() {
        return curOilPrice;
    }

    /**
     * Returns a new OilPrice for the first entry whose fuel type equals the mapped code. It
     * returns null when the fuel type maps to no code or no entry matches. oilInfoList must not be
     * null.
     */
    public OilPrice getCurOilPriceInfo(List<OilPriceInfo> oilInfoList, String fuelType) {
        String fuelCode = getCurFuelCode(fuelType);
        if (fuelCode.isEmpty())
            return null;

        for (OilPriceInfo info : oilInfoList) {
            if (fuelCode.equals(info.getFuelType())) {
                return new OilPrice(info);
            }
        }
        return null;
    }

    public Post.PostType getCurPostType() {
        return curPostType;
    }

    public CarDetail getCurSearchResult() {
        return curSearchResult;
    }

    /**
     * Returns an empty string when no account or extra is loaded; otherwise the same "main sub"
     * text getAccountLocation builds.
     */
    public String getCurrentAreaInfo() {
        if (user == null || user.getExtra() == null)
            return "";

        final User.AccountExtra extra = user.getExtra();
        return extra.getAreaMainName() + " " + extra.getAreaSubName();
    }

    public List<FuelType> getFuelTypeList() {
        return fuelTypeList;
    }

    /**
     * Serves the nearby-station list cached by requestAroundGasStationList, and returns null on
     * any miss so the caller can fetch again. A miss means no stored list, a different fuel code,
     * data older than an hour, a position that has moved more than the allowed distance, or any
     * entry that fails to parse.
     */
    public List<GasStation> getGasStationList(String fuelCode, double curX, double curY) {
        List<JSONObject> list = preferences.getJSONObjectArrayList("PREF_KEY_AROUND_OIL_INFO_LIST");
        if (list == null)
            return null;

        String oldFuelCode = preferences.getString("PREF_KEY_AROUND_OIL_INFO_FUEL_CODE");
        final long oldUpdateDate = preferences.getLong("PREF_KEY_AROUND_OIL_INFO_UPDATE_DATE");
        final double oldX = preferences.getDouble("PREF_KEY_AROUND_OIL_INFO_LOCATION_X");
        final double oldY = preferences.getDouble("PREF_KEY_AROUND_OIL_INFO_LOCATION_Y");

        //유종 != 이전주유소 정보와 연료 다를경우 return null;
        if (!fuelCode.equalsIgnoreCase(oldFuelCode)) {
            return null;
        }
        //1. 갱신된지 1시간 넘음 return null;
        final long minutes = (System.currentTimeMillis() - oldUpdateDate) / (60 * 1000);
        if (minutes > 60) {
            return null;
        }

        //2. 이전 위치와 1Km 넘게 떨어짐 return null;
        KatecPoint curKatecPoint = new KatecPoint(curX, curY);
        KatecPoint oldKatecPoint = new KatecPoint(oldX, oldY);
        KatecUtil katecUtil = new KatecUtil();
        final double distance = katecUtil.getDistancebyKatec(curKatecPoint, oldKatecPoint);

        if (distance > 1) { // 1Km 차이
            return null;
        }

        final List<GasStation> gasStationList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            final JSONObject jsonObject = list.get(i);
            // Null entries in the stored list are skipped rather than treated as a miss.
            if(jsonObject != null) {
                try {
                    gasStationList.add(new GasStation(jsonObject));
                }catch (JSONException e) {
                    Logger.w(e);
                    // One bad entry discards the whole cached list instead of returning a partial
                    // one.
                    return null;
                }

            }
        }
        return gasStationList;
    }

    public List<InsuranceCompany> getInsuranceCompanyList() {
        return insuranceCompanyList;
    }

    /**
     * Goes through getUser, so the account is loaded from preferences if needed, and scans for the
     * first car whose id equals mainCarId. TextUtils.equals treats two nulls as equal, so with no
     * main car id set, a car with a null id would match. It returns null when there is no user, no
     * car list or no match.
     */
    public Car getMyCar() {
        User user = getUser();
        if (user != null) {
            final List<Car> cars = user.getCars();
            if (cars != null) {
                for (Car car : cars) {
                    if (TextUtils.equals(car.getId(), user.getMainCarId()))
                        return car;
                }
            }
        }

        return null;
    }

    /**
     * Synchronized so concurrent callers do not both rebuild the object from the store. When a
     * refresh is needed, either asked for or forced by a missing or corrupt cache, it starts a
     * request and returns null at once; the new value arrives later through the field, the store
     * and the KEY_OFTENTO_USER_UPDATED event.
     */
    public synchronized OftentoUser getOftentoUser(Context context, boolean isAlwaysRefresh) {
        if (oftentoUser == null) {
            JSONObject cached = preferences.getJSONObject("PREF_KEY_OFTENTO_USER");
            if (cached != null) {
                try {
                    oftentoUser = new OftentoUser(cached);
                }
                catch (JSONException e) {
                    Logger.w(e);
                    preferences.remove("PREF_KEY_OFTENTO_USER");
                    // A corrupt cached entry is removed and a fresh key is requested in its place.
                    isAlwaysRefresh = true;
                }
            }
            else {
                isAlwaysRefresh = true;
            }
        }

        if (isAlwaysRefresh) {
            RequestHelper.request(new LoggingRequest<OftentoUser>() {
                @Override
                public OftentoUser call() throws ResponseBody.ResponseBodyException {
                    return ApiService.requestGenerateKey();
                }

                @Override
                public void onFailure(ErrorResponse errorResponse) {
                    super.onFailure(errorResponse);
                    // request failed.
                }

                @Override
                public void onSuccess(OftentoUser key) {
                    // Field and store are both updated before the event fires, so listeners can
                    // call this method with isAlwaysRefresh false and get the new value.
                    oftentoUser = key;
                    preferences.put("PREF_KEY_OFTENTO_USER", key);

                    EventProvider.getInstance().notify("KEY_OFTENTO_USER_UPDATED");
                }
            }, context);
            // Null is returned even when a cached value exists, as long as a refresh was started.
            return null;
        }
        else {
            return oftentoUser;
        }
    }

    /**
     * Checks user.isAuth(), not isAuthPhone(), and returns an empty string rather than null when
     * there is no number to give.
     */
    public String getPhoneNumber() {
        if (user == null || !user.isAuth() || TextUtils.isEmpty(user.getPhoneNumber()))
            return "";

        return user.getPhoneNumber();
    }

    public CarCatalog getRegisterFormData() {
        return registerFormData;
    }

    /**
     * If the account has no area, getAccountLocation returns null, the field stays null and the
     * lookup runs again on the next call.
     */
    public Region getSelectedAreaInfo() {
        if (selectedAreaInfo == null)
            setSelectedAreaInfo(selectedAreaInfo = getAccountLocation());

        return selectedAreaInfo;
    }

    /**
     * Loads the stored session once. A parse failure deletes the stored entry, so later calls
     * return null until setSession stores a new token.
     */
    public Session getSession() {
        if (session == null) {
            JSONObject object = preferences.getJSONObject("PREF_KEY_SESSION");
            if (object != null) {
                try {
                    session = new Session(object);
                }
                catch (JSONException e) {
                    Logger.w(e);
                    preferences.remove("PREF_KEY_SESSION");
                }
            }
        }

        return session;
    }

    /**
     * Synchronized so that only one thread builds the User from stored JSON. A corrupt entry is
     * removed and null is returned, which isLogin reads as logged out.
     */
    public synchronized User getUser() {
        if (user == null) {
            JSONObject object = preferences.getJSONObject("PREF_KEY_USER");
            if (object != null) {
                try {
                    user = new User(object);
                }
                catch (JSONException e) {
                    Logger.w(e);
                    preferences.remove("PREF_KEY_USER");
                }
            }
        }

        return user;
    }

    /**
     * Tests the main area name, while getAccountLocation tests the area id, so the two can
     * disagree for a partly filled extra.
     */
    public Boolean hasAccountLocation() {
        if (user == null || user.getExtra() == null)
            return false;

        return !TextUtils.isEmpty(user.getExtra().getAreaMainName());
    }

    /**
     * isServiceArea returns true for every name, so the result here comes down to
     * hasAccountLocation.
     */
    public Boolean isAccountServiceArea() {
        if (!hasAccountLocation())
            return false;

        return isServiceArea(user.getExtra().getAreaMainName());
    }

    public boolean isAuthPhone() {
        if (user == null)
            return false;

        return user.isAuthPhone();
    }

    public boolean isLogin() {
        return getUser() != null;
    }

    // 모든 지역을 서비스 지역으로 취급
    public Boolean isServiceArea(String mainAreaName) {
        if (mainAreaName == null || !mainAreaName.startsWith("서울") && !mainAreaName.startsWith("경기"))
            return true;

        return true;
    }

    /**
     * On success the new car becomes the main car locally if none was set, and requestAccount then
     * refetches the account. The callback gets null, not the car. onSuccess reads the user field
     * directly, so the account must already be loaded.
     */
    public void registerManualMyCar(Context context, final ParamBuilder params, final ApiCallback<Void> callback) {
        RequestHelper.request(new LoggingRequest<Car>() {
            @Override
            public Car call() throws ResponseBody.ResponseBodyException {
                return ApiService.postRegisterManualCar(params);
            }

            @Override
            public void onFailure(ErrorResponse errorResponse) {
                super.onFailure(errorResponse);

                if(callback != null) {
                    callback.onFailure(errorResponse);
                }
            }

            @Override
            public void onSuccess(Car car) {
                if (user.getMainCarId() == null) {
                    user.setMainCarId(car.getId());
                }
                if(callback != null) {
                    callback.onSuccess(null);
                }
                requestAccount();
            }
        }, context);
    }

    /**
     * Same flow as registerManualMyCar, but the server registers the car from its number alone.
     */
    public void registerMyCar(Context context, final String carNumber, final ApiCallback<Void> callback) {
        RequestHelper.request(new LoggingRequest<Car>() {
            @Override
            public Car call() throws ResponseBody.ResponseBodyException {
                return ApiService.postRegisterCar(carNumber);
            }

            @Override
            public void onFailure(ErrorResponse errorResponse) {
                super.onFailure(errorResponse);

                if(callback != null) {
                    callback.onFailure(errorResponse);
                }
            }

            @Override
            public void onSuccess(Car car) {
                if (user.getMainCarId() == null) {
                    user.setMainCarId(car.getId());
                }
                if(callback != null) {
                    callback.onSuccess(null);
                }
                requestAccount();
            }
        }, context);
    }

    /**
     * Refresh with no listener; used after changes to a car so the cached account follows the
     * server.
     */
    public void requestAccount() {
        requestAccount(null);
    }

    /**
     * This request is issued without a Context. On success the fetched user is merged into the
     * cached one, persisted, and mainCar recomputed before KEY_ACCOUNT_DATA_CHANGED fires and the
     * callback runs, so both see consistent state.
     */
    public void requestAccount(ApiCallback<User> callback) {
        RequestHelper.request(new LoggingRequest<User>() {
            @Override
            public User call() throws ResponseBody.ResponseBodyException {
                return ApiService.getAccount();
            }

            @Override
            public void onFailure(ErrorResponse errorResponse) {
                super.onFailure(errorResponse);

                if(callback != null) {
                    callback.onFailure(errorResponse);
                }
            }

            @Override
            public void onSuccess(User userInfo) {
                user = User.prepareUpdateUser(user, userInfo);

                preferences.put("PREF_KEY_USER", user);
                // findMainCar does no null checks, so the merged user must carry a non-null car
                // list.
                mainCar = findMainCar(user);

                EventProvider.getInstance().notify("KEY_ACCOUNT_DATA_CHANGED");
                if (callback != null)
                    callback.onSuccess(user);
            }
        });
    }

    public void requestAreaCodeList(Context context, final ApiCallback<List<AreaCode>> callback) {
        RequestHelper.request(new LoggingRequest<List<AreaCode>>() {
            @Override
            public List<AreaCode> call() throws ResponseBody.ResponseBodyException {
                return ApiService.getLocationList();
            }

            @Override
            public void onFailure(ErrorResponse errorResponse) {
                super.onFailure(errorResponse);

                if(callback != null) {
                    callback.onFailure(errorResponse);
                }

            }

            @Override
            public void onSuccess(List<AreaCode> data) {
                // Replaces the cached list with whatever the server returned, which
                // getAreaCodeList then hands out.
                areaCodeList = data;

                if(callback != null) {
                    callback.onSuccess(data);
                }
            }
        }, context);
    }

    /**
     * On success, stores the list with the fuel code, position and time that getGasStationList
     * later checks to decide whether the cache can be reused.
     */
    public void requestAroundGasStationList(Context context, final String fuelCode, final double x, final double y, final ApiCallback<List<GasStation>> callback) {
        RequestHelper.request(new LoggingRequest<List<GasStation>>() {
            @Override
            public List<GasStation> call() throws ResponseBody.ResponseBodyException {
                return ApiService.requestAroundGasStationList(fuelCode, x, y);
            }

            @Override
            public void onFailure(ErrorResponse errorResponse) {
                super.onFailure(errorResponse);

                if(callback != null) {
                    callback.onFailure(errorResponse);
                }
            }

            @Override
            public void onSuccess(List<GasStation> data) {
                preferences.put("PREF_KEY_AROUND_OIL_INFO_LIST", data);
                preferences.put("PREF_KEY_AROUND_OIL_INFO_FUEL_CODE", fuelCode);
                preferences.put("PREF_KEY_AROUND_OIL_INFO_LOCATION_X", x);
                preferences.put("PREF_KEY_AROUND_OIL_INFO_LOCATION_Y", y);
                // The timestamp is taken when the response arrives, not when the request was sent,
                // and is what the one-hour age check counts from.
                preferences.put("PREF_KEY_AROUND_OIL_INFO_UPDATE_DATE", System.currentTimeMillis());
                if(callback != null) {
                    callback.onSuccess(data);
                }
            }
        }, context);
    }

    /**
     * Nothing is cached; each call fetches the codes under parentId again.
     */
    public void requestCarCodeList(Context context, final String parentId, final ApiCallback<List<CarCode>> callback) {
        RequestHelper.request(new LoggingRequest<List<CarCode>>() {
            @Override
            public void onFailure(ErrorResponse errorResponse) {
                super.onFailure(errorResponse);

                if(callback != null) {
                    callback.onFailure(errorResponse);
                }
            }

            @Override
            public List<CarCode> call() throws ResponseBody.ResponseBodyException, JSONException {
                return ApiService.getCarCodeList(parentId);
            }

            @Override
            public void onSuccess(List<CarCode> carCodeList) {
                if(callback != null) {
                    callback.onSuccess(carCodeList);
                }
            }
        }, context);
    }

    /**
     * The server changes the car's displacement. Once the callback has been told of success,
     * requestAccount refreshes the cached account.
     */
    public void requestChangeDisplacement(Context context, final String carId, final String displacement, final ApiCallback<Boolean> callback) {
        RequestHelper.request(new LoggingRequest<Boolean>() {
            @Override
            public void onFailure(ErrorResponse errorResponse) {
                super.onFailure(errorResponse);

                if(callback != null) {
                    callback.onFailure(errorResponse);
                }
            }

            @Override
            public Boolean call() {
                return ApiService.requestChangeDisplacement(carId, displacement);
            }

            @Override
            public void onSuccess(Boolean isSuccess) {
                if(callback != null) {
                    callback.onSuccess(isSuccess);
                }
                requestAccount();
            }
        }, context);
    }

    /**
     * Same flow as requestChangeDisplacement, but for the car's fuel type id.
     */
    public void requestChangeFuelType(Context context, final String carId, final String fuelTypeId, final ApiCallback<Boolean> callback) {
        RequestHelper.request(new LoggingRequest<Boolean>() {
            @Override
            public void onFailure(ErrorResponse errorResponse) {
                super.onFailure(errorResponse);

                if(callback != null) {
                    callback.onFailure(errorResponse);
                }
            }

            @Override
            public Boolean call() {
                return ApiService.requestChangeFuelType(carId, fuelTypeId);
            }

            @Override
            public void onSuccess(Boolean isSuccess) {
                if(callback != null) {
                    callback.onSuccess(isSuccess);
                }
                requestAccount();
            }
        }, context);
    }

    /**
     * The server's Boolean is dropped: the callback receives the mileage that was sent. The
     * account refresh is started before the callback here, the reverse of the displacement and
     * fuel type methods.
     */
    public void requestChangeMileage(Context context, final String carId, final int mileage, final ApiCallback<Integer> callback) {
        RequestHelper.request(new LoggingRequest<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                requestAccount();

                if(callback != null) {
                    callback.onSuccess(mileage);
                }
            }

            @Override
            public void onFailure(ErrorResponse errorResponse) {
                super.onFailure(errorResponse);

                if(callback != null) {
                    callback.onFailure(errorResponse);
                }
            }

            @Override
            public Boolean call() {
                return ApiService.changeMileage(carId, mileage);
            }
        }, context);
    }

    /**
     * Caches the list in fuelTypeList for getFuelTypeList before passing it on.
     */
    public void requestFuelTypeList(Context context, final ApiCallback<List<FuelType>> callback) {
        RequestHelper.request(new LoggingRequest<List<FuelType>>() {
            @Override
            public List<FuelType> call() throws ResponseBody.ResponseBodyException {
                return ApiService.getFuelTypeList();
            }

            @Override
            public void onFailure(ErrorResponse errorResponse) {
                super.onFailure(errorResponse);

                if(callback != null) {
                    callback.onFailure(errorResponse);
                }
            }

            @Override
            public void onSuccess(List<FuelType> data) {
                fuelTypeList = data;

                if(callback != null) {
                    callback.onSuccess(data);
                }
            }
        }, context);
    }

    /**
     * Defaults to refreshing the account only when the car's status has changed.
     */
    public void requestGetMyCar(Context context, final ApiCallback<Car> callback) {
        requestGetMyCar(context, callback, false);
    }

    /**
     * forceRequestAccount is unboxed in onSuccess, so it must not be null. onSuccess does not
     * update mainCar itself; only the requestAccount it may trigger does.
     */
    public void requestGetMyCar(Context context, final ApiCallback<Car> callback, final Boolean forceRequestAccount) {
        RequestHelper.request(new LoggingRequest<Car>() {
            @Override
            public Car call() throws ResponseBody.ResponseBodyException {
                return ApiService.getMyCar();
            }

            @Override
            public void onFailure(ErrorResponse errorResponse) {
                super.onFailure(errorResponse);
                // NOT_FOUND and CAR_REGISTRATION_REQUIRED refresh the account before the caller is
                // told, so the cached car list can follow the server.
                if (errorResponse.getCode() == ErrorResponse.ErrorCode.NOT_FOUND || errorResponse.getCode() == ErrorResponse.ErrorCode.CAR_REGISTRATION_REQUIRED) {
                    requestAccount();
                }
                if(callback != null) {
                    callback.onFailure(errorResponse);
                }
            }

            @Override
            public void onSuccess(Car car) {
                // With no cached main car the baseline is Pending. A fetched Pending car then
                // causes no refresh, while a car in any other status does; a cached Pending car
                // that comes back in another status also refreshes.
                Car.CarStatus oldStatus = mainCar != null ? mainCar.getStatus() : Car.CarStatus.Pending;

                if(callback != null) {
                    callback.onSuccess(car);
                }
                if (forceRequestAccount || car.getStatus() != oldStatus) {
                    requestAccount();
                }
            }
        }, context);
    }

    /**
     * Calls the request with a null Context.
     */
    public void requestGetMyCar(ApiCallback<Car> callback) {
        requestGetMyCar(null, callback);
    }

    /**
     * Results are only passed through; nothing is cached.
     */
    public void requestInquiryList(Context context, final ApiCallback<List<Inquiry2>> callback) {
        RequestHelper.request(new LoggingRequest<List<Inquiry2>>() {
            @Override
            public List<Inquiry2> call() throws ResponseBody.ResponseBodyException {
                return ApiService.getInquiry();
            }

            @Override
            public void onFailure(ErrorResponse errorResponse) {
                super.onFailure(errorResponse);

                if(callback != null) {
                    callback.onFailure(errorResponse);
                }
            }

            @Override
            public void onSuccess(List<Inquiry2> data) {
                if(callback != null) {
                    callback.onSuccess(data);
                }
            }
        }, context);
    }

    /**
     * Sets the insurance company of the given car, then refreshes the account before the callback
     * hears of success.
     */
    public void requestInsuranceCompany(Context context, final String carId, final String companyId, final ApiCallback<Boolean> callback) {
        RequestHelper.request(new LoggingRequest<Boolean>() {
            @Override
            public void onFailure(ErrorResponse errorResponse) {
                super.onFailure(errorResponse);
                if(callback != null) {
                    callback.onFailure(errorResponse);
                }
            }

            @Override
            public Boolean call() {
                return ApiService.changeInsuranceCompany(carId, companyId);
            }

            @Override
            public void onSuccess(Boolean isSuccess) {
                requestAccount();

                if(callback != null) {
                    callback.onSuccess(isSuccess);
                }
            }
        }, context);
    }

    /**
     * Caches the list in insuranceCompanyList for getInsuranceCompanyList.
     */
    public void requestInsuranceCompanyList(Context context, final ApiCallback<List<InsuranceCompany>> callback) {
        RequestHelper.request(new LoggingRequest<List<InsuranceCompany>>() {
            @Override
            public List<InsuranceCompany> call() throws ResponseBody.ResponseBodyException {
                return ApiService.getInsuraceCompanyList();
            }

            @Override
            public void onFailure(ErrorResponse errorResponse) {
                super.onFailure(errorResponse);

                if(callback != null) {
                    callback.onFailure(errorResponse);
                }
            }

            @Override
            public void onSuccess(List<InsuranceCompany> data) {
                insuranceCompanyList = data;

                if(callback != null) {
                    callback.onSuccess(data);
                }
            }
        }, context);
    }

    /**
     * Persists result.getUser() under PREF_KEY_USER but does not assign the user field; getUser
     * reads the store only while the field is null, so a User already held in memory stays until
     * requestAccount or resetAll. The login event fires after the callback.
     */
    public void requestLogin(Context context, final User.LoginProvider provider, final String loginUid, final ApiCallback<Boolean> callback) {
        RequestHelper.request(new LoggingRequest<LoginResult>() {
            @Override
            public void onFailure(ErrorResponse errorResponse) {
                super.onFailure(errorResponse);

                if(callback != null) {
                    callback.onFailure(errorResponse);
                }
            }

            @Override
            public LoginResult call() throws ResponseBody.ResponseBodyException {
                return ApiService.postLogin(provider, loginUid);
            }

            @Override
            public void onSuccess(LoginResult result) {
                preferences.put("PREF_KEY_USER", result.getUser());

                if(callback != null) {
                    callback.onSuccess(true);
                }
                EventProvider.getInstance().notify("KEY_LOGIN_STATUS_CHANGED", true);
            }
        }, context);
    }

    /**
     * Same flow as the provider login, using an id and password.
     */
    public void requestLogin(Context context, final String loginUid, final String password, final ApiCallback<Boolean> callback) {
        RequestHelper.request(new LoggingRequest<LoginResult>() {
            @Override
            public void onFailure(ErrorResponse errorResponse) {
                super.onFailure(errorResponse);
                if(callback != null) {
                    callback.onFailure(errorResponse);
                }
            }

            @Override
            public LoginResult call() throws ResponseBody.ResponseBodyException {
                return ApiService.postLogin(loginUid, password);
            }

            @Override
            public void onSuccess(LoginResult result) {
                preferences.put("PREF_KEY_USER", result.getUser());

                if(callback != null) {
                    callback.onSuccess(true);
                }
                EventProvider.getInstance().notify("KEY_LOGIN_STATUS_CHANGED", true);
            }
        }, context);
    }

    /**
     * call() ignores what postLogout returns and reports true, so the success path runs whenever
     * postLogout does not throw, and AppHelper.resetAllData runs before the callback.
     */
    public void requestLogout(Context context, final ApiCallback<Boolean> callback) {
        RequestHelper.request(new LoggingRequest<Boolean>() {
            @Override
            public Boolean call() {
                ApiService.postLogout();
                return true;
            }

            @Override
            public void onFailure(ErrorResponse errorResponse) {
                super.onFailure(errorResponse);
                if(callback != null) {
                    callback.onFailure(errorResponse);
                }
            }

            @Override
            public void onSuccess(Boolean data) {
                AppHelper.resetAllData();
                if(callback != null) {
                    callback.onSuccess(true);
                }
            }
        }, context);
    }

    /**
     * Caches the catalog in registerFormData for getRegisterFormData.
     */
    public void requestRegisterFormData(Context context, final ApiCallback<CarCatalog> callback) {
        RequestHelper.request(new LoggingRequest<CarCatalog>() {
            @Override
            public CarCatalog call() throws ResponseBody.ResponseBodyException {
                return ApiService.getRegisterFormData();
            }

            @Override
            public void onFailure(ErrorResponse errorResponse) {
                super.onFailure(errorResponse);

                if(callback != null) {
                    callback.onFailure(errorResponse);
                }
            }

            @Override
            public void onSuccess(CarCatalog data) {
                registerFormData = data;

                if(callback != null) {
                    callback.onSuccess(data);
                }
            }
        }, context);
    }

    /**
     * Takes no callback and overrides no onFailure, so failures get only LoggingRequest's own
     * handling. On success the new user is persisted and the login event fires.
     */
    public void requestSignup(Context context, final String loginUid, final String nickName) {
        RequestHelper.request(new LoggingRequest<LoginResult>() {
            @Override
            public LoginResult call() throws ResponseBody.ResponseBodyException {
                return ApiService.postSignup(loginUid, nickName);
            }

            @Override
            public void onSuccess(LoginResult loginResult) {
                preferences.put("PREF_KEY_USER", loginResult.getUser());

                EventProvider.getInstance().notify("KEY_LOGIN_STATUS_CHANGED", true);
            }
        }, context);
    }

    /**
     * Only the area id goes to the server. After success the callback runs first, then
     * setAccountLocation updates the in-memory extra. The change is not persisted and
     * selectedAreaInfo is left as it was.
     */
    public void requestUpdateAreaInfo(Context context, final Region newAreaInfo, final ApiCallback<Boolean> callback) {
        RequestHelper.request(new LoggingRequest<Boolean>() {
            @Override
            public void onFailure(ErrorResponse errorResponse) {
                super.onFailure(errorResponse);

                if(callback != null) {
                    callback.onFailure(errorResponse);
                }
            }

            @Override
            public void onSuccess(Boolean isSuccess) {
                if(callback != null) {
                    callback.onSuccess(isSuccess);
                }
                setAccountLocation(newAreaInfo.getId(), newAreaInfo.getName());
            }

            @Override
            public Boolean call() {
                return ApiService.requestUpdateAreaInfo(newAreaInfo.getId());
            }
        }, context);
    }

    /**
     * Issued with a null Context. The total point from the response is stored through
     * updateTotalPoint before KEY_USER_INFO_LOADED fires.
     */
    public void requestUserInfo() {
        RequestHelper.request(new LoggingRequest<CommunityPoint>() {
            @Override
            public CommunityPoint call() throws ResponseBody.ResponseBodyException {
                return ApiService.requestUserInfo();
            }

            @Override
            public void onFailure(ErrorResponse errorResponse) {
                super.onFailure(errorResponse);
            }

            @Override
            public void onSuccess(CommunityPoint userInfo) {
                updateTotalPoint(userInfo.getTotalPoint());
                EventProvider.getInstance().notify("KEY_USER_INFO_LOADED");
            }
        }, null);
    }

    /**
     * Clears the whole store and the account-related fields. registerFormData, fuelTypeList, the
     * current oil price, post type, search result and the registration flag keep their values.
     */
    public void resetAll() {
        preferences.clearAll();
        session = null;
        user = null;
        mainCar = null;
        selectedAreaInfo = null;
        areaCodeList = null;
        insuranceCompanyList = null;
        oftentoUser = null;
    }

    /**
     * Only mainCar is cleared; getMyCar reads the user's car list and is unaffected.
     */
    public void resetCarInfo() {
        mainCar = null;
    }

    /**
     * Splits the name on single spaces: "A B" sets main "A" and sub "B", and "A B C" sets main "A"
     * and sub "B C". Any other count of parts, an empty id or name, or a missing user or extra
     * leaves the area unchanged. Nothing is written to preferences.
     */
    public void setAccountLocation(String areaId, String areaName) {
        if (TextUtils.isEmpty(areaId) || TextUtils.isEmpty(areaName))
            return;

        if (user == null || user.getExtra() == null)
            return;

        final String[] parts = areaName.split(" ");
        if (parts.length == 2)
            user.getExtra().setArea(areaId, parts[0], parts[1]);
        else if (parts.length == 3)
            user.getExtra().setArea(areaId, parts[0], parts[1] + " " + parts[2]);
    }

    public void setCanRegisterCar(boolean canRegisterCar) {
        carRegistrationAllowed = canRegisterCar;
    }

    public void setCurOilPrice(double curOildPrice) {
        this.curOilPrice = curOildPrice;
    }

    public void setCurPostType(Post.PostType postType) {
        this.curPostType = postType;
    }

    public void setCurSearchResult(CarDetail curSearchResult) {
        this.curSearchResult = curSearchResult;
    }

    public void setSelectedAreaInfo(Region regionInfo) {
        selectedAreaInfo = regionInfo;
    }

    /**
     * A null or empty token is ignored and keeps any earlier session; otherwise the session is
     * replaced and persisted.
     */
    public void setSession(final String token) {
        if (!TextUtils.isEmpty(token)) {
            session = new Session(token);
            preferences.put("PREF_KEY_SESSION", session);
        }
    }

    /**
     * Returns true only when the account has both an area and phone authentication. Otherwise it
     * shows one dialog and returns false, and it also returns false when the user field or an
     * argument is null. The area is checked before phone authentication.
     */
    public Boolean showNeedToUserSetting(BaseActivity activity, final Context context) {
        if(user == null || activity == null || context == null) return false;

        String message;
        DialogInterface.OnClickListener listener;
        if(!hasAccountLocation() && !user.isAuthPhone()) {  // 둘 다 없을 때
            message = activity.getString(R.string.confirm_message_for_need_to_set_both_setting);
            // With both settings missing, a plain alert is shown with no shortcut to either
            // settings screen.
            activity.showAlert(message);
        } else if(!hasAccountLocation()) {  // 선호지역 없을 떄
            message = activity.getString(R.string.confirm_message_for_need_to_set_area_info);
            // Location selection is started for a result with REQUEST_CODE_LOCATION, so the
            // activity's result handler receives the chosen area.
            listener = (dialog, buttonIndex) -> activity.startActivityForResult(new Intent(context, SelectLocationActivity.class), AppConstants.REQUEST_CODE_LOCATION);
            activity.showConfirm(message, R.string.tab_title_setting, R.string.text_cancel, listener, null);
        } else if(!user.isAuthPhone()) {  // 전화번호 인증 없을 때
            message = activity.getString(R.string.confirm_message_for_need_to_set_phone_auth);
            listener = (dialog, buttonIndex) -> activity.startActivity(new Intent(context, PhoneAuthenticationActivity.class));
            activity.showConfirm(message, R.string.tab_title_setting, R.string.text_cancel, listener, null);
        } else
            return true;

        return false;
    }

    /**
     * After the server accepts, the callback runs first, then the nickname is set on the cached
     * user, persisted, and KEY_COMMUNITY_NAME_CHANGED fires. The user field must be non-null at
     * that point.
     */
    public void updateCommunityNickname(Context context, final String nickName, final ApiCallback<Boolean> callback) {
        RequestHelper.request(new LoggingRequest<Boolean>() {
            @Override
            public void onFailure(ErrorResponse errorResponse) {
                super.onFailure(errorResponse);

                if(callback != null) {
                    callback.onFailure(errorResponse);
                }
            }

            @Override
            public Boolean call() {
                return ApiService.editCommunityNickname(nickName);
            }

            @Override
            public void onSuccess(Boolean isSuccess) {
                if(callback != null) {
                    callback.onSuccess(isSuccess);
                }
                user.setCommunityNickname(nickName);
                preferences.put("PREF_KEY_USER", user);

                EventProvider.getInstance().notify("KEY_COMMUNITY_NAME_CHANGED");
            }
        }, context);
    }

    /**
     * Synchronized with getUser so the point write and persist do not interleave with a first
     * load. It does nothing when no account or extra is loaded; otherwise it persists the user and
     * fires KEY_POINT_CHANGED.
     */
    public synchronized void updateTotalPoint(final long totalPoint) {
        if (user == null || user.getExtra() == null)
            return;

        user.getExtra().getTotalPoint();
        user.getExtra().setTotalPoint(totalPoint);

        preferences.put("PREF_KEY_USER", user);

        EventProvider.getInstance().notify("KEY_POINT_CHANGED");
    }

    /**
     * Issued without a Context. Neither mainCarId nor mainCar is updated here and no account
     * refresh follows, so local state changes only when requestAccount is called.
     */
    public void updateUserMainCar(String carId, final ApiCallback<Boolean> callback) {
        RequestHelper.request(new LoggingRequest<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public Boolean call() {
                return ApiService.putSetUserMainCar(carId);
            }

            @Override
            public void onFailure(ErrorResponse errorResponse) {
                super.onFailure(errorResponse);

                if (callback != null) {
                    callback.onFailure(errorResponse);
                }
            }
        });
    }

    /**
     * Issued with a null Context. Any success response, whatever its Boolean, triggers
     * requestUserInfo, which reloads the total point from the server rather than adjusting it
     * locally.
     */
    public void usePoint(String point, String reason) {
        RequestHelper.request(new LoggingRequest<Boolean>() {
            @Override
            public Boolean call() {
                return ApiService.requestAddPoint(point, reason);
            }

            @Override
            public void onFailure(ErrorResponse errorResponse) {
                super.onFailure(errorResponse);
            }

            @Override
            public void onSuccess(Boolean isSuccess) {
                requestUserInfo();
            }
        }, null);
    }

    /**
     * Same matching rule as getMyCar but without null checks, so both the user and its car list
     * must be non-null; requestAccount is the caller.
     */
    private Car findMainCar(User user) {
        List<Car> cars = user.getCars();
        for (Car car : cars) {
            if (TextUtils.equals(car.getId(), user.getMainCarId()))
                return car;
        }

        return null;
    }

    /**
     * Holder class for lazy creation of the singleton; see getInstance.
     */
    private static class InstanceHolder {
        static final AccountRepository instance = new AccountRepository();
    }
}
