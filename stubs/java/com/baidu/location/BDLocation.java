// Stand-in for the Baidu location SDK (outside code, a device service not available here): one fix.
package com.baidu.location;

public class BDLocation {
    private final String province;
    private final String city;

    BDLocation(String province, String city) {
        this.province = province;
        this.city = city;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }
}
