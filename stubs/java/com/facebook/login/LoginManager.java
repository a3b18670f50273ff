// Stand-in for the Facebook SDK's LoginManager (Facebook login). There is no Facebook app here:
// a login signs in with the account a run hands over through setAccount, and is cancelled when
// none was handed. The answer comes on the main looper, as after the real login screen.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import org.json.JSONObject;

import java.util.Collection;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();
    private static AccessToken account;

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    // The account that the next login signs in with: its token and Graph "me" profile; a null
    // token makes logins cancelled.
    public static void setAccount(String token, JSONObject me) {
        account = token == null ? null : new AccessToken(token, me);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /**
     * The activity and permissions are ignored. The library starts its login screen with them and
     * rejects publish permissions.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        AccessToken signedIn = account;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (signedIn != null) {
                AccessToken.setCurrentAccessToken(signedIn);
                callback.onSuccess(new LoginResult(signedIn));
            } else {
                callback.onCancel();
            }
        });
    }

    /**
     * Clears only the token, whereas the library also clears the current Profile.
     */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
