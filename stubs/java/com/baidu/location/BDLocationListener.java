// Stand-in for the Baidu location SDK (outside code, a device service not available here): the listener.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
