/*
 * Describes a request to the app's own service API. It keeps the HTTP method given at construction
 * and adds headers on top of those from BaseRequest: a User-Agent, the session token when there is
 * one, and the stored push token when it is not empty. The host depends on the path: two
 * fuel-price paths go to the Opinet host, paths beginning with deprecated/api/v2 go to
 * ApiEndpoints.API_HOST, and all other paths go to ApiEndpoints.API_JAVA_HOST.
 */
package com.lanlalor.lanlalor.apis;

import android.os.Build;
import android.text.TextUtils;

import com.lanlalor.lanlalor.endpoint.ApiEndpoints;
import com.lanlalor.lanlalor.model.AppDataStore;
import com.lanlalor.lanlalor.model.Session;
import com.lanlalor.lanlalor.shop.AccountRepository;
import lib.core.app.http.multipart.MultiPartItem;
import app.params.request.BaseRequest;

import java.util.List;
import java.util.Map;

public class ServiceApiRequest extends BaseRequest {
    private final String method;

    public ServiceApiRequest(String method, String url) {
        super(url, null);
        this.method = method;
    }

    public ServiceApiRequest(String method, String url, Map<String, String> params) {
        super(url, params);
        this.method = method;
    }

    public ServiceApiRequest(String method, String url, Map<String, String> params, List<MultiPartItem> multiPartList) {
        super(url, params, multiPartList);
        this.method = method;
    }

    /**
     * On SDK 33 this gives "VehicleApp(android/33/1.3.6) ". The app version is fixed in the
     * string, and the string ends with a space.
     */
    private String userAgent() {
        return "VehicleApp(android"+"/"+ Build.VERSION.SDK_INT+"/1.3.6)"+" ";
    }

    @Override
    public String getLanlalorApiHost() {
        return "api.vehicleapp.example";

    }

    @Override
    public String getOpinetApiHost() {
        // The opinet host can be overridden with the lanlalor.opinet.host system property.
        return System.getProperty("lanlalor.opinet.host", "www.opinet.co.kr");
    }

    @Override
    public String getLanlalorMediaApiHost() {
        return "magazine.vehicleapp.example:9000";
    }

    @Override
    public String getScheme() {
        return ApiEndpoints.API_SCHEME;
    }

    @Override
    public String getMethod() {
        return method;
    }

    @Override
    public Map<String, String> getHeaders() {
        // The extra headers are put into the map returned by super.getHeaders().
        Map<String, String> headers = super.getHeaders();
        headers.put("User-Agent", userAgent());
        Session session = AccountRepository.getInstance().getSession();
        // Authorization is added only when a session exists and it has a token.
        if (session != null && session.hasToken()) {
            headers.put("Authorization", session.getToken());
        }
        String pushToken = AppDataStore.getInstance().getPushToken();
        if (!TextUtils.isEmpty(pushToken)) {
            headers.put("X-Push-Token", pushToken);
        }
        return headers;
    }

    @Override
    public String getHost(String path) {
        // 오피넷
        if("/api/avgAllPrice.do".equals(path)){
            return getOpinetApiHost();
        }

        if("/api/aroundAll.do".equals(path)){
            return getOpinetApiHost();
        }

        // This is a prefix match with no leading slash, unlike the exact Opinet paths above. A
        // null path gets past the two equals checks but throws here.
        if (path.startsWith("deprecated/api/v2")) {
            return ApiEndpoints.API_HOST;
        }

        return ApiEndpoints.API_JAVA_HOST;
    }

}
