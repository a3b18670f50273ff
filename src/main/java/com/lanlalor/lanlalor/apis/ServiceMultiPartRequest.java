/*
 * A service request that sends its parameters as multipart text parts instead of plain params.
 * getParams returns an empty map. getMultiPartList adds one TextPartItem for each entry in params
 * to partList and returns that list. The headers, host and scheme are all inherited from
 * ServiceApiRequest.
 */
package com.lanlalor.lanlalor.apis;

import lib.core.app.http.multipart.MultiPartItem;
import lib.core.app.http.multipart.TextPartItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ServiceMultiPartRequest extends ServiceApiRequest {
    private final List<MultiPartItem> partList;

    public ServiceMultiPartRequest(String method, String url) {
        super(method, url);
        partList = new ArrayList<MultiPartItem>();
    }

    public ServiceMultiPartRequest(String method, String url, Map<String, String> params) {
        super(method, url, params);
        partList = new ArrayList<MultiPartItem>();
    }

    public ServiceMultiPartRequest(String method, String url, Map<String, String> params, List<MultiPartItem> multiPartList) {
        // null goes to the superclass, so the parts are kept only in partList. The caller's list
        // object is used and added to directly.
        super(method, url, params, null);
        this.partList = multiPartList;
    }

    // params are sent as multipart items instead, see getMultiPartList
    @Override
    public Map<String, String> getParams() {
        return Collections.emptyMap();
    }

    @Override
    public List<MultiPartItem> getMultiPartList() {
        if (params != null) {
            for (String key : params.keySet()) {
                String value = params.get(key);
                partList.add(new TextPartItem(key, value));
            }
        }
        return partList;
    }
}
