/*
 * Hooks for a request: before it, turning response text into a list, and after it.
 */
package com.jalleno.jalleno.common;

import java.util.List;

public interface AsyncTaskCallback<T> {
    void beforeCall();
    List<T> doCall(String res);
    void afterCall(int statusCode, String statusResult, List<T> list);
}
