/*
 * Handles requests that return a list of AppCareerInfo. doCall parses the JSON reply into that
 * list. afterCall then shows a timeout or error toast, or hands the list to
 * doSomethingAfterSuccess, an empty hook for subclasses.
 */
package com.jalleno.jalleno.fragment;

import android.graphics.Color;
import android.widget.Toast;

import com.jalleno.jalleno.R;
import com.jalleno.jalleno.activity.XApplication;
import com.jalleno.jalleno.common.AppCareerInfo;
import com.jalleno.jalleno.common.AsyncTaskCallback;
import com.jalleno.jalleno.communication.JsonParseHandle;
import com.jalleno.jalleno.utils.AndroidExceptionUtil;

import java.util.List;

 class MyAsyncTaskCallback implements AsyncTaskCallback<AppCareerInfo> {

    public MyAsyncTaskCallback() {

    }

    @Override
    public void beforeCall() {

    }

    @Override
    public List doCall(String jsonResult) {
        return JsonParseHandle.parseCollectionObjectByJson(AppCareerInfo.class,jsonResult);
    }
    @Override
    public void afterCall(int statusCode, String statusResult, List<AppCareerInfo> result) {
        // Status 0 with no list is reported as a timeout, while status 0 with a list counts as
        // success. Codes are bucketed before the message lookup: 404 becomes 400, 503 becomes 500,
        // and 600 or above passes unchanged.
        if(statusCode == 0 && result == null){
            Toast.makeText(XApplication.getInstance(), XApplication.getInstance().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
        } else if(statusCode >= 400){
            if(400 <= statusCode && statusCode < 500){
                statusCode = 400;
            }
            if(500 <= statusCode && statusCode < 600){
                statusCode = 500;
            }
            String message = AndroidExceptionUtil.getStatusMessage(statusCode,statusResult);
            Toast toast = Toast.makeText(XApplication.getInstance(), message, Toast.LENGTH_SHORT);
            // Text toasts have no view of their own where the system draws them (Android 11 on).
            if (toast.getView() != null) toast.getView().setBackgroundColor(Color.RED);
            toast.show();
        }else{
            doSomethingAfterSuccess(result);
        }
    }

    protected void doSomethingAfterSuccess(List<AppCareerInfo> result){

    }

}
