/*
 * Holds the result of a phone authentication response: a required code plus an optional message,
 * svcTxSeqno and userSsn. Objects are created only through CONVERTER because the constructor is
 * private.
 */
package com.lanlalor.lanlalor.model;

import com.leo.commonlib.network.response.ResponseBody;

public class PhoneAuth {
    public static final ResponseBody.Converter<PhoneAuth> CONVERTER = new ResponseBody.Converter<PhoneAuth>() {
        @Override
        public PhoneAuth convert(ResponseBody response) throws ResponseBody.ResponseBodyException {
            return new PhoneAuth(response);
        }
    };

    private final String code;
    private final String message;
    private final String svcTxSeqno;
    private final String userSsn;

    /**
     * code is read with getString and can throw ResponseBodyException when missing.
     */
    private PhoneAuth(ResponseBody response) throws ResponseBody.ResponseBodyException {
        this.code = response.getString("code");
        // msg, svcTxSeqno and userSsn pass null as the fallback, so their getters may return null.
        this.message = response.optString("msg", null);
        response.optString("telecom", null);
        this.svcTxSeqno = response.optString("svcTxSeqno", null);
        response.optString("etc", null);
        response.optString("di", null);
        response.optString("ci", null);
        this.userSsn = response.optString("userSsn", null);
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getSvcTxSeqno() {
        return svcTxSeqno;
    }

    public String getUserSsn() {
        return userSsn;
    }

    @Override
    public String toString() {
        return "PhoneAuth{" +
                "code='" + code + '\'' +
                ", message='" + message + '\'' +
                ", svcTxSeqno='" + svcTxSeqno + '\'' +
                '}';
    }
}
