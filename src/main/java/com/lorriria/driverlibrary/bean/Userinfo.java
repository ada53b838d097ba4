/*
 * Login result sent to the game as loginSuccess's userinfo object. Gson serializes the private
 * fields by name; uid is the only one with a getter.
 */
package com.lorriria.driverlibrary.bean;

public class Userinfo {
    private String userName;
    private String uid;
    private String authToken;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }
}
