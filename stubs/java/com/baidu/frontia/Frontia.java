// Stand-in for the Baidu Frontia SDK (outside code, not available here): sign-in is not rebuilt.
package com.baidu.frontia;

import com.baidu.frontia.api.FrontiaAuthorization;

public class Frontia {
    private static final FrontiaAuthorization authorization = new FrontiaAuthorization();

    public static FrontiaAuthorization getAuthorization() {
        return authorization;
    }
}
