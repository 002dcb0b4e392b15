// Stand-in for the Baidu location SDK (outside code, a device service not available here).
// start() reports the province and city given by the system properties jalleno.locate.province
// and jalleno.locate.city (e.g. "湖北省" / "武汉市"), once, on the main thread; nothing when the
// city is not set.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<>();

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        String city = System.getProperty("jalleno.locate.city");
        if (city == null) {
            return;
        }
        final BDLocation location = new BDLocation(System.getProperty("jalleno.locate.province"), city);
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (BDLocationListener listener : listeners) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }
}
