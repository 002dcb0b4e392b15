// Stand-in for the Tencent QQ SDK (outside code, not available here): QQ sign-in is not rebuilt.
// login fails with "sign-in not available here" unless a test has called setUser.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

public class Tencent {
    public static final String NOT_AVAILABLE = "sign-in not available here";

    private static String userOpenId;
    private static String userNickname;

    // the account of the last sign-in, null before it
    private QQToken token;

    /**
     * Sets the QQ account every following login reports; a null openId makes login fail again.
     * Only tests call this.
     */
    public static void setUser(String openId, String nickname) {
        userOpenId = openId;
        userNickname = nickname;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public boolean isSessionValid() {
        return token != null;
    }

    public QQToken getQQToken() {
        return token;
    }

    /**
     * Answers at once through the listener: onComplete for the set account (getQQToken then holds
     * it; the app reads nothing of the answer), else onError.
     */
    public void login(Activity activity, String scope, IUiListener listener) {
        if (userOpenId == null) {
            listener.onError(new UiError(NOT_AVAILABLE));
            return;
        }
        token = new QQToken(userNickname);
        listener.onComplete(new JSONObject());
    }

    /**
     * login answers directly and opens no sign-in screen, so no activity result is ever one of
     * its own: nothing is handed to the listener.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data,
            IUiListener listener) {
        return false;
    }
}
