/*
 * Starts a location request: each call builds its own client on the application context, registers
 * the listener with it and starts it.
 */
package com.jalleno.jalleno.utils;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.jalleno.jalleno.activity.XApplication;

public class LocateUtil {
    /**
     * 开始定位，定位结果交给listener。
     */
    public static void location(BDLocationListener listener) {
        LocationClient client = new LocationClient(XApplication.getInstance());
        client.registerLocationListener(listener);
        client.start();
    }
}
