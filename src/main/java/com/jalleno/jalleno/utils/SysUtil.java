package com.jalleno.jalleno.utils;

public class SysUtil {
    /**
     * The field name an accessor stands for: ("set", "setCompanyName") gives "companyName".
     */
    public static String getFieldNameByMethod(String prefix, String methodName) {
        String name = methodName.substring(prefix.length());
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }
}
