// Stand-in for the Kakao SDK's UserManagement: answers "me" with the signed-in session's account.
package com.kakao.usermgmt;

import com.kakao.auth.Session;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.callback.MeV2ResponseCallback;
import com.kakao.util.exception.KakaoException;

import java.util.List;

public class UserManagement {
    private static final UserManagement instance = new UserManagement();

    public static UserManagement getInstance() {
        return instance;
    }

    public void me(List<String> propertyKeys, MeV2ResponseCallback callback) {
        Session session = Session.getCurrentSession();
        // This answers at once, with no request, and ignores propertyKeys, whereas the Kakao SDK
        // asks its server.
        if (session.isOpened()) {
            callback.onSuccess(session.getUser());
        } else {
            callback.onSessionClosed(new ErrorResult(new KakaoException("session is closed")));
        }
    }
}
