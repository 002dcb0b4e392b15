/*
 * Handles a finished request whose response parses into strings: a timeout toast, a status-message
 * toast for codes from 400, or the list passed to an empty success hook. Both hooks are empty
 * protected methods that subclasses may override.
 */
package com.jalleno.jalleno.common;

import android.graphics.Color;
import android.widget.Toast;

import com.jalleno.jalleno.R;
import com.jalleno.jalleno.activity.XApplication;
import com.jalleno.jalleno.communication.JsonParseHandle;
import com.jalleno.jalleno.utils.AndroidExceptionUtil;

import java.util.List;

public class DefaultAsyncTaskCallback implements AsyncTaskCallback<String> {
    @Override
    public void beforeCall() {
    }

    @Override
    public List doCall(String res) {
        return JsonParseHandle.parseCollectionObjectByJson(String.class, res);
    }

    @Override
    public void afterCall(int statusCode, String statusResult, List<String> list) {
        // A status of 0 with a null list counts as a timeout; 0 with a list falls through to
        // success.
        if (statusCode == 0 && list == null) {
            Toast.makeText(XApplication.getInstance(),
                    XApplication.getInstance().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
            doSomethingAfterFailure(statusCode);
        } else if (statusCode >= 400) {
            // Collapse client and server errors to their class before looking up the message
            if (statusCode >= 400 && statusCode < 500) {
                // For example 404 becomes 400 and 503 becomes 500 before both the message lookup
                // and the failure hook; 600 and up pass unchanged.
                statusCode = 400;
            }
            if (statusCode >= 500 && statusCode < 600) {
                statusCode = 500;
            }
            String message = AndroidExceptionUtil.getStatusMessage(statusCode, statusResult);

            Toast toast = Toast.makeText(XApplication.getInstance(), message, Toast.LENGTH_SHORT);
            // Text toasts have no view of their own where the system draws them (Android 11 on).
            if (toast.getView() != null) toast.getView().setBackgroundColor(Color.RED);
            toast.show();
            doSomethingAfterFailure(statusCode);
        } else {
            // Reached for any code below 400 other than the timeout case, even when list is null.
            doSomethingAfterSuccess(list);
        }
    }

    protected void doSomethingAfterSuccess(List<String> list) {}

    protected void doSomethingAfterFailure(int statusCode) {}
}
