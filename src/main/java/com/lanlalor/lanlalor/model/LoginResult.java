/*
 * Wraps the result of a login response: a required user parsed with User.CONVERTER and an optional
 * car parsed with Car.CONVERTER.
 */
package com.lanlalor.lanlalor.model;

import com.leo.commonlib.network.response.ResponseBody;

public class LoginResult {
    private final User user;
    private final Car car;

    public static ResponseBody.Converter<LoginResult> CONVERTER = new ResponseBody.Converter<LoginResult>() {
        @Override
        public LoginResult convert(ResponseBody body) throws ResponseBody.ResponseBodyException {
            return new LoginResult(body);
        }
    };

    public LoginResult(ResponseBody body) throws ResponseBody.ResponseBodyException {
        this.user = body.getConverted("user", User.CONVERTER);
        // A missing "car" key yields null rather than an exception, so callers must check getCar
        // for null.
        this.car = body.optConverted("car", Car.CONVERTER, null);
    }

    public Car getCar() {
        return car;
    }

    public User getUser() {
        return user;
    }

    @Override
    public String toString() {
        return "LoginResult{" +
                "user=" + user +
                ", car=" + car +
                '}';
    }
}
