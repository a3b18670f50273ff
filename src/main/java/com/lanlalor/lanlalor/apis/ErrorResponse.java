/*
 * An exception that carries an ErrorCode and a user-facing message for a failed API call. It can
 * be built from a server error body that has code and description fields, from a body-parsing
 * failure, or from any other Throwable. Each constructor picks its own code and message, and the
 * last two take their message from string resources. getMessage returns the stored message rather
 * than the one from Exception. ErrorCode maps the server's numeric codes to constants.
 */
package com.lanlalor.lanlalor.apis;

import com.lanlalor.lanlalor.GlobalApplication;
import com.lanlalor.lanlalor.R;
import com.leo.commonlib.network.response.ResponseBody;

@SuppressWarnings("WeakerAccess")
public class ErrorResponse extends Exception {

    private ErrorCode code;

    private String message;

    /**
     * This field is separate from Throwable's own cause. In this class it is read only by
     * toString.
     */
    private Throwable cause;

    public ErrorResponse(ResponseBody responseBody) {
        try {
            // If reading the code throws ResponseBodyException, the catch sets RESPONSE_BODY_ERROR
            // with that exception's message. A missing description gives an empty message.
            code = ErrorCode.convert(responseBody.getInt("code"));
            message = responseBody.optString("description", "");
            cause = new Exception("");
        } catch (ResponseBody.ResponseBodyException e) {
            code = ErrorCode.RESPONSE_BODY_ERROR;
            message = e.getMessage();
            cause = e;
        }
    }

    public ErrorResponse(ResponseBody.ResponseBodyException e) {
        code = ErrorCode.RESPONSE_BODY_ERROR;
        message = GlobalApplication.getInstance().getString(R.string.error_messsage_for_unknown_error);
        cause = e;
    }

    public ErrorResponse(Throwable t) {
        code = ErrorCode.CLIENT_ERROR;
        message = GlobalApplication.getInstance().getString(R.string.error_messsage_for_unknown_server_code);
        cause = t;
    }

    public ErrorCode getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // Each toString call also prints the cause's stack trace.
        if(cause != null){
            cause.printStackTrace();
        }
        return "ErrorResponse{" +
                "code=" + code +
                ", message='" + message + '\'' +
                '}';
    }

    public enum ErrorCode {
        /**
         * The unary plus changes nothing, so the value is -1. Every code here is negative.
         */
        UNKNOWN_ERROR(+(-1)),

        CLIENT_ERROR(+(-777)),

        RESPONSE_BODY_ERROR(+(-778)),


        INVALID_PARAMS(+(-4000)),
        DUPLICATE_RECORD(+(-4001)),
        INVALID_OPERATION(+(-4002)),

        INSUFFICIENT_POINTS(+(-4003)),
        COUPON_SOLD_OUT(+(-4004)),

        INVALID_CREDENTIALS(+(-4010)),
        TERMS_NOT_AGREED(+(-4011)),

        INVALID_TOKEN(+(-4030)),
        NEED_TO_LOGIN(+(-4031)),
        UNAUTHORIZED(+(-4032)),

        RATE_LIMIT_EXCEEDED(+(-4033)),

        NICKNAME_LIMIT_EXCEEDED(+(-4034)),

        NOT_FOUND(+(-4040)),
        API_NOT_FOUND(+(-4041)),

        CAR_REGISTRATION_REQUIRED(+(-4042)),


        METHOD_NOT_FOUND(+(-4050)),

        INTERNAL_ERROR(+(-5000)),
        ;

        private final int code;

        ErrorCode(int code) {
            this.code = code;
        }

        /**
         * Searches values() in order. A code with no match, such as -9999, returns UNKNOWN_ERROR
         * rather than null.
         */
        public static ErrorCode convert(int errorCode) {
            for (ErrorCode c : ErrorCode.values()) {
                if (c.code == errorCode) {
                    return c;
                }
            }
            return UNKNOWN_ERROR;
        }
    }
}
