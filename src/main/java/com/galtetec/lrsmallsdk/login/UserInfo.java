/*
 * Holds one player's session values with plain getters and setters and no checks. openid and token
 * identify the player in LoginModel's realName and online requests, and realName overwrites level
 * and limit after a successful verification. Until a value is set, every string is null and limit
 * is 0.
 */
package com.galtetec.lrsmallsdk.login;

/**
 * A signed-in player; limit is the trial time left in seconds, level "A" or "F" is verified.
 */
public class UserInfo {
    private String openid;
    private String token;
    private String auth_code;
    private String level;
    private int limit;
    private String user_account;
    private String phone;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAuth_code() {
        return auth_code;
    }

    public void setAuth_code(String auth_code) {
        this.auth_code = auth_code;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public String getUser_account() {
        return user_account;
    }

    public void setUser_account(String user_account) {
        this.user_account = user_account;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
