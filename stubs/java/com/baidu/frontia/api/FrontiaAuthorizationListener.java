// Stand-in for the Baidu Frontia SDK (outside code, not available here): the sign-in listener.
package com.baidu.frontia.api;

import com.baidu.frontia.FrontiaUser;

public interface FrontiaAuthorizationListener {

    interface AuthorizationListener {
        void onSuccess(FrontiaUser result);

        void onFailure(int errorCode, String errorMessage);

        void onCancel();
    }
}
