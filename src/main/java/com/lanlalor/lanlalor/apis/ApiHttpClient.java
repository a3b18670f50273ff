/*
 * Sends a request through the inherited request() and either returns the HttpResponse or throws an
 * ErrorResponse. On the way it logs the status, the body and the header names. If there is an
 * authorization header, its first value is saved as the session in AccountRepository before the
 * status is checked, so the token is stored even when the response is an error.
 */
package com.lanlalor.lanlalor.apis;

import app.log.Logger;
import lib.core.app.http.RequestSpec;
import lib.core.app.http.BaseHttpClient;
import com.lanlalor.lanlalor.shop.AccountRepository;
import com.leo.commonlib.network.response.HttpResponse;
import com.leo.commonlib.network.response.ResponseBody;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

class ApiHttpClient extends BaseHttpClient {
    @SneakyThrows
    synchronized HttpResponse execute(RequestSpec requestSpec) {
        ErrorResponse error = null;
        HttpResponse responseData = request(requestSpec);
        Logger.d("++ [%s]response : %s", responseData.getHttpStatusCode(), responseData.getStringData());
        Map<String, List<String>> headers = responseData.getHeaders();
        if (headers != null) {
            Logger.d("++ response headers : %s", headers.keySet());
            // The lookup matches the lowercase key exactly as written.
            if(headers.containsKey("authorization")) {
                List<String> authorization = headers.get("authorization");
                if (authorization != null && authorization.size() > 0) {
                    String result = authorization.get(0);
                    AccountRepository.getInstance().setSession(result);
                }
            }
        }
        // Any status outside 200 to 299 counts as an error, for example 304 or 404. Its raw body
        // is wrapped in a ResponseBody and parsed into an ErrorResponse.
        if (responseData.getHttpStatusCode() < HttpURLConnection.HTTP_OK || responseData.getHttpStatusCode() >= HttpURLConnection.HTTP_MULT_CHOICE) {
            error = new ErrorResponse(new ResponseBody(responseData.getData()));
        }
        if (error != null) {
            throw error;
        }
        return responseData;
    }
}
