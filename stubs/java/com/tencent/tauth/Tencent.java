// Stand-in for the Tencent QQ SDK (outside code, not available here): QQ sign-in is not rebuilt.
// login fails with "sign-in not available here" unless a test has called setUser.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {
    public static final String NOT_AVAILABLE = "sign-in not available here";
    public static final int NOT_AVAILABLE_CODE = -1;
    private static final long EXPIRES_IN = 90L * 24 * 3600;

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
     * Answers at once through the listener: onComplete with {"ret":0,"openid","access_token",
     * "expires_in"} for the set account (getQQToken then holds it), else onError.
     */
    public void login(Activity activity, String scope, IUiListener listener) {
        if (userOpenId == null) {
            listener.onError(new UiError(NOT_AVAILABLE_CODE, NOT_AVAILABLE, null));
            return;
        }
        token = new QQToken(userOpenId, UUID.randomUUID().toString(), userNickname);
        JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
            response.put("openid", token.getOpenId());
            response.put("access_token", token.getAccessToken());
            response.put("expires_in", EXPIRES_IN);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        listener.onComplete(response);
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
