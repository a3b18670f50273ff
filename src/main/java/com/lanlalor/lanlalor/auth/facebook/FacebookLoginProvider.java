/*
 * Implements LoginProvider with the Facebook SDK. login() starts the permission flow and registers
 * this object on a CallbackManager, and the host activity must forward its onActivityResult to
 * handleActivityResult so the manager can call onSuccess, onCancel or onError. On success a Graph
 * "me" request fetches the profile, and the outcome reaches the listener through the base class
 * before the session is logged out. Cancel and error report failure without logging out.
 */
package com.lanlalor.lanlalor.auth.facebook;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.lanlalor.lanlalor.auth.login.LoginListener;
import com.lanlalor.lanlalor.auth.login.LoginProvider;
import com.lanlalor.lanlalor.auth.login.result.LoginError;
import com.lanlalor.lanlalor.auth.login.result.LoginSuccess;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookLoginProvider<T> extends LoginProvider implements FacebookCallback<LoginResult> {


    private final CallbackManager callbackManager;
    private final ActivityWrapper options;

    /**
     * T is unchecked at compile time, so the constructor checks at runtime and throws
     * RuntimeException for null or for anything that is not an ActivityWrapper.
     */
    public FacebookLoginProvider(LoginListener listener, T option) {
        super(listener);

        if (option == null || !(option instanceof ActivityWrapper)) {
            throw new RuntimeException("option is not FacebookOptions type or null value");
        }

        this.options = (ActivityWrapper) option;


        // The SDK is set up only when it is not yet initialized, using the wrapped activity's
        // application context.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(options.getApplicationContext());
        }

        // One manager per provider; it links handleActivityResult to this object's callbacks.
        callbackManager = CallbackManager.Factory.create();
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
        // Always returns true, whatever the request code, so the caller treats the result as
        // consumed.
        return true;
    }

    @Override
    public boolean isLogin() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null
                && accessToken.getToken() != null
                && !accessToken.isExpired();
    }

    @Override
    public void login() {
        LoginManager.getInstance().logInWithReadPermissions(options.getActivity(), Arrays.asList("public_profile"));
        LoginManager.getInstance().registerCallback(callbackManager, this);
    }

    @Override
    public void logout() {
        LoginManager.getInstance().logOut();
    }

    @Override
    public String getToken() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null ? accessToken.getToken() : null;
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        fetchUserInfo(loginResult);
    }

    @Override
    public void onCancel() {
        // Cancellation is reported as a failure and leaves the session as it is.
        notifyErrorResult(new LoginError("facebook get userInfo is canceled"));
    }

    @Override
    public void onError(FacebookException error) {
        notifyErrorResult(new LoginError(error));
    }

    private void fetchUserInfo(LoginResult loginResult) {
        // The callback runs when the asynchronous request completes. Building LoginSuccess can
        // throw JSONException, which is reported as a failure instead. Both outcomes then log out.
        GraphRequest request = GraphRequest.newMeRequest(
                loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        try {

                            Log.i(TAG, object.toString());
                            Log.i(TAG, response.toString());

                            notifyResultAndLogout(new LoginSuccess(object));
                        } catch (JSONException e) {
                            Log.e(TAG, e.getMessage());
                            notifyErrorResultAndLogout(new LoginError("-- error (user info is not valid - json parsing failure"));
                        }
                    }
                });
        Bundle parameters = new Bundle();

        parameters.putString("fields", "id, name, email, picture");

        request.setParameters(parameters);
        request.executeAsync();
    }


}
