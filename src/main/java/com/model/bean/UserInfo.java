/*
 * Holds a token and a phone number, exposed only through getters; nothing in this class sets them.
 */
package com.model.bean;

/**
 * The signed-in user, or the device token that the token request gives.
 */
public class UserInfo {
    private String token;
    private String phone;

    public String getToken() {
        return token;
    }

    public String getPhone() {
        return phone;
    }
}
