// Stand-in for the Tencent QQ SDK (outside code, not available here): the signed-in QQ account.
package com.tencent.connect.auth;

public class QQToken {
    private final String openId;
    private final String accessToken;
    private final String nickname;

    public QQToken(String openId, String accessToken, String nickname) {
        this.openId = openId;
        this.accessToken = accessToken;
        this.nickname = nickname;
    }

    public String getOpenId() {
        return openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getNickname() {
        return nickname;
    }
}
