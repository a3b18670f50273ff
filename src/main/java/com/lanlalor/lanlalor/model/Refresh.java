/*
 * Carries the message from a refresh response's "refresh_msg" key.
 */
package com.lanlalor.lanlalor.model;

import com.leo.commonlib.network.response.ResponseBody;

public class Refresh {
    private final String message;

    public static final ResponseBody.Converter<Refresh> CONVERTER = new ResponseBody.Converter<Refresh>() {
        @Override
        public Refresh convert(ResponseBody body) throws ResponseBody.ResponseBodyException {
            return new Refresh(body);
        }
    };

    /**
     * Private, so CONVERTER is the only way to create an instance; refresh_msg is read as a
     * required key with no default.
     */
    private Refresh(ResponseBody body) throws ResponseBody.ResponseBodyException {
        this.message = body.getString("refresh_msg");
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "Refresh{" +
                "message='" + message + '}';
    }
}
