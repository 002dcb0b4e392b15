/*
 * Listing kinds, each fixed to an integer code from 1 to 4.
 */
package com.jalleno.jalleno.common;

public enum InfoType {
    RECRUIT(1),
    CAREER(2),
    JOBFAIR(3),
    ALL(4);

    public final int value;
    InfoType(int i) {value = i;}
}
