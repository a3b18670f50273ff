/*
 * Describes a request to the partner shop API. It keeps the HTTP method given at construction and
 * gives BaseRequest the shared API scheme. The host comes from the lanlalor.partner.host system
 * property, with a fixed default when the property is not set. The three service-specific host
 * getters return null.
 */
package com.lanlalor.lanlalor.apis;

import com.lanlalor.lanlalor.endpoint.ApiEndpoints;
import lib.core.app.http.multipart.MultiPartItem;
import app.params.request.BaseRequest;

import java.util.List;
import java.util.Map;

public class PartnerApiRequest extends BaseRequest {
    private final String method;

    public PartnerApiRequest(String method, String url) {
        super(url, null);
        this.method = method;
    }

    public PartnerApiRequest(String method, String url, Map<String, String> params) {
        super(url, params);
        this.method = method;
    }

    public PartnerApiRequest(String method, String url, Map<String, String> params, List<MultiPartItem> multiPartItemList) {
        super(url, params, multiPartItemList);
        this.method = method;
    }

    @Override
    public String getLanlalorApiHost() {
        return null;
    }

    @Override
    public String getOpinetApiHost() {
        return null;
    }

    @Override
    public String getLanlalorMediaApiHost() {
        return null;
    }

    @Override
    public String getScheme() {
        return ApiEndpoints.API_SCHEME;
    }

    @Override
    public String getMethod() {
        return method;
    }

    /**
     * The path argument is ignored, so every partner path goes to the same host.
     */
    @Override
    public String getHost(String path) {
        return System.getProperty("lanlalor.partner.host", "api.partnershop.example");
    }

}
