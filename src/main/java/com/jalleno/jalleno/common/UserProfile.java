package com.jalleno.jalleno.common;

/**
 * 用户资料: the profile getUser returns. The field names are the keys updateUserInfo sends for a
 * change, e.g. "currentCity".
 */
public class UserProfile {

    private String userName;
    private String currentCity;
    private String expectCity;
    /**
     * The expected industries, comma-joined as UserWorkFieldActivity returns them.
     */
    private String expectProfession;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCurrentCity() {
        return currentCity;
    }

    public void setCurrentCity(String currentCity) {
        this.currentCity = currentCity;
    }

    public String getExpectCity() {
        return expectCity;
    }

    public void setExpectCity(String expectCity) {
        this.expectCity = expectCity;
    }

    public String getExpectProfession() {
        return expectProfession;
    }

    public void setExpectProfession(String expectProfession) {
        this.expectProfession = expectProfession;
    }
}
