// Stand-in for the Kakao SDK's UserAccount: the Kakao account part of a profile.
package com.kakao.usermgmt.response.model;

public class UserAccount {
    private final String email;

    public UserAccount(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }
}
