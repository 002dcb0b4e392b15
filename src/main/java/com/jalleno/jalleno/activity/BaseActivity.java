/*
 * Common base for activities that load a list of entities over the network, acting as the
 * AsyncTaskCallback for those requests. beforeCall shows a spinner dialog, and doCall turns the
 * response JSON into a list of the subclass's entity class. afterCall dismisses the dialog, then
 * either shows a timeout or error toast or hands the list to the subclass's initValue. The
 * progressDialog field is shared by these steps and by onDestroy, which dismisses it so that no
 * dialog outlives the activity.
 */
package com.jalleno.jalleno.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Toast;

import com.jalleno.jalleno.R;
import com.jalleno.jalleno.common.AsyncTaskCallback;
import com.jalleno.jalleno.communication.JsonParseHandle;
import com.jalleno.jalleno.utils.AndroidExceptionUtil;

import java.util.List;

public abstract class BaseActivity<T> extends Activity implements AsyncTaskCallback<T> {

    protected ProgressDialog progressDialog;

    /**
     * doCall parses into whatever class the subclass returns here.
     */
    protected abstract Class<T> getEntityClass();

    /**
     * afterCall calls this only with a non-null list and a status below 400 that is not the
     * zero-status timeout case.
     */
    public abstract void initValue(List<T> result);

    @Override
    public void beforeCall() {
        // A request still running has its own dialog; only the latest one is kept.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.operating));
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }

    @Override
    public List<T> doCall(String resultJson) {
        return JsonParseHandle.parseCollectionObjectByJson(getEntityClass(), resultJson);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void afterCall(final int statusCode, String statusResult, List<T> result) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // A zero status with no list counts as a login timeout: a toast through the application
        // context, then the handleTimeout hook. Status 0 with a list falls through to initValue.
        if (statusCode == 0 && result == null) {
            Toast.makeText(XApplication.getInstance(), XApplication.getInstance().getString(R.string
                    .login_timeout), Toast.LENGTH_SHORT).show();
            handleTimeout();
        } else if (statusCode >= 400) {
            String message = AndroidExceptionUtil.getStatusMessage(statusCode, statusResult);
            Toast toast = Toast.makeText(BaseActivity.this, message, Toast.LENGTH_SHORT);
            // Text toasts have no view of their own where the system draws them (Android 11 on).
            if (toast.getView() != null) toast.getView().setBackgroundColor(Color.RED);
            toast.show();
        } else {
            // Below 400 with a null list, for example 200 with nothing parsed, the call ends
            // silently.
            if (result != null) {
                initValue(result);
            }
        }
    }

    /**
     * Hook for subclasses to react to a timeout; empty here.
     */
    protected void handleTimeout() {

    }
}
