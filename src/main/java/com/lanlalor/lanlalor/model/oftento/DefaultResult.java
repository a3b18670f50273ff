/*
 * Parses a status/data reply in which data carries either an error text or an integer, chosen by
 * status.
 */
package com.lanlalor.lanlalor.model.oftento;

import com.leo.commonlib.network.response.ResponseBody;

public class DefaultResult {

    public static final ResponseBody.Converter<DefaultResult> CONVERTER = new ResponseBody.Converter<DefaultResult>() {
        @Override
        public DefaultResult convert(ResponseBody body) throws ResponseBody.ResponseBodyException {
            return new DefaultResult(body);
        }
    };

    private int data;
    private String status;
    private String error;

    private DefaultResult(ResponseBody body) throws ResponseBody.ResponseBodyException {
        this.status = body.getString("status");

        // Status matches KO in any letter case; then error gets data (empty if absent) and data
        // stays 0, otherwise error stays null and data defaults to -1.
        if (status.equalsIgnoreCase("KO")) {
            this.error = body.optString("data", "");
        } else {
            this.data = body.optInt("data", -1);
        }
    }

    public int getData() {
        return data;
    }

    public String getError() {
        return error;
    }

    public String getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "DefaultResult{" + "data='" + data + "status='" + status + "error='" + error + '}';
    }
}
