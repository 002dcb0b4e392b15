// Stand-in for the Tencent QQ SDK (outside code, not available here): the signed-in user's profile.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    /**
     * Answers at once: onComplete with {"ret":0,"msg":"","nickname"} of the signed-in account,
     * onError when there is none.
     */
    public void getUserInfo(IUiListener listener) {
        if (token == null) {
            listener.onError(new UiError(Tencent.NOT_AVAILABLE_CODE, Tencent.NOT_AVAILABLE, null));
            return;
        }
        JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
            response.put("msg", "");
            response.put("nickname", token.getNickname());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        listener.onComplete(response);
    }
}
