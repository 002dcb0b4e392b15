// Stand-in for the Baidu Frontia SDK (outside code, not available here): sign-in is not rebuilt.
// Every sign-in fails with "sign-in not available here" unless a test has called setUser.
package com.baidu.frontia.api;

import android.app.Activity;

import com.baidu.frontia.FrontiaUser;

import java.util.UUID;

public class FrontiaAuthorization {
    private static final String NOT_AVAILABLE = "sign-in not available here";
    private static final int NOT_AVAILABLE_CODE = -1;
    private static final long EXPIRES_IN = 30L * 24 * 3600;

    public enum MediaType {
        SINAWEIBO, QQWEIBO, RENREN
    }

    private static String userId;
    private static String userName;

    /**
     * Sets the account every following sign-in reports, for any media type; a null name
     * makes sign-in fail again. Only tests call this.
     */
    public static void setUser(String id, String name) {
        userId = id;
        userName = name;
    }

    public void enableSSO(String mediaType, String appKey) {
        // no client app here to sign in through: authorize answers the same either way
    }

    /**
     * Answers at once through the listener: the set account with a new token, else the failure.
     */
    public void authorize(Activity activity, String mediaType,
            FrontiaAuthorizationListener.AuthorizationListener listener) {
        if (userName == null) {
            listener.onFailure(NOT_AVAILABLE_CODE, NOT_AVAILABLE);
        } else {
            listener.onSuccess(new FrontiaUser(userId, userName, UUID.randomUUID().toString(), EXPIRES_IN));
        }
    }
}
