/*
 * Account kinds, each fixed to an integer code from 1 to 6.
 */
package com.jalleno.jalleno.common;

public enum AppUserType {
    PHONE(1),
    WEIXIN(2),
    WEIBO(3),
    QQ(4),
    RENREN(5),
    OTHER(6);

    public final int value;
    AppUserType(int i) {value = i;}
}
