/*
 * Value object for the signed-in user, built either from the provider's profile JSON or directly
 * from its four fields.
 */
package com.lanlalor.lanlalor.auth.login.result;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user a social login provider signed in. The JSON form is the Graph "me" answer with the
 * fields id, name and picture.
 */
public class LoginSuccess {

    private final String id;
    private final String name;
    private final String token;
    private final String profileImagePath;

    public LoginSuccess(JSONObject object) throws JSONException {
        // The JSON carries no token, so the token is stored as null; a missing id, name or
        // picture.data.url makes getString or getJSONObject throw JSONException.
        this(object.getString("id"), object.getString("name"), null,
                object.getJSONObject("picture").getJSONObject("data").getString("url"));
    }

    public LoginSuccess(String id, String name, String token, String profileImagePath) {
        this.id = id;
        this.name = name;
        this.token = token;
        this.profileImagePath = profileImagePath;
    }

    @Override
    public String toString() {
        // Reports only whether a token exists, so logging the object does not print the token.
        return "LoginSuccess{id=" + id + ", name=" + name + ", hasToken=" + (token != null) + ", profileImagePath=" + profileImagePath + "}";
    }
}
