// Stand-in for the Tencent QQ SDK (outside code, not available here): the signed-in QQ account.
package com.tencent.connect.auth;

public class QQToken {
    private final String nickname;

    public QQToken(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname() {
        return nickname;
    }
}
