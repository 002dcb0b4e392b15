// Stand-in for the Tencent QQ SDK (outside code, not available here): the signed-in user's profile.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    /**
     * Answers at once: onComplete with the "nickname" of the signed-in account.
     */
    public void getUserInfo(IUiListener listener) {
        JSONObject response = new JSONObject();
        try {
            response.put("nickname", token.getNickname());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        listener.onComplete(response);
    }
}
