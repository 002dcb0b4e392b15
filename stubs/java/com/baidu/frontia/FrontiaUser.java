// Stand-in for the Baidu Frontia SDK (outside code, not available here): the user a sign-in reports.
package com.baidu.frontia;

public class FrontiaUser {
    private final String id;
    private final String name;
    private final String accessToken;
    private final long expiresIn;

    public FrontiaUser(String id, String name, String accessToken, long expiresIn) {
        this.id = id;
        this.name = name;
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }
}
