/*
 * Shows a progress dialog while a request runs, parses its JSON reply into a list of the entity
 * type named by the subclass, and hands the list on. beforeCall opens the dialog, doCall parses
 * the reply, and afterCall closes the dialog. afterCall then either shows a toast for a timeout or
 * an error, or passes the list to initValue.
 */
package com.jalleno.jalleno.fragment;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.jalleno.jalleno.R;
import com.jalleno.jalleno.activity.XApplication;
import com.jalleno.jalleno.common.AsyncTaskCallback;
import com.jalleno.jalleno.communication.JsonParseHandle;
import com.jalleno.jalleno.utils.AndroidExceptionUtil;

import java.util.List;

public abstract class BaseFragment<T> extends Fragment implements AsyncTaskCallback<T> {
    /**
     * Shared by beforeCall, afterCall and onDestroy; it holds the most recently created dialog,
     * which may already be dismissed.
     */
    protected ProgressDialog progressDialog;

    // 由子类提供要解析的实体类
    protected abstract Class<T> getEntityClass();

    @Override
    public void beforeCall() {
        // A request still running has its own dialog; only the latest one is kept.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getActivity().getString(R.string.operating));
        progressDialog.show();
    }

    @Override
    public void onDestroy() {
        // Dismissing here keeps the dialog from outliving the fragment.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public List<T> doCall(String resultJson) {
        // 将返回的json解析为实体类集合
        return JsonParseHandle.parseCollectionObjectByJson(getEntityClass(),
                resultJson);
    }


    @Override
    public void afterCall(int statusCode, String statusResult, List<T> result) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Status 0 with no result is shown as a timeout, while status 0 with a result falls
        // through to initValue. A status from 1 to 399 with a null result shows nothing at all.
        if (statusCode == 0 && result == null) {
            Toast.makeText(XApplication.getInstance(), XApplication.getInstance()
                    .getString(R.string.timeout), Toast.LENGTH_SHORT).show();
        } else if (statusCode >= 400) {
            String message = AndroidExceptionUtil.getStatusMessage(statusCode,
                    statusResult);
            Toast toast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
            // Text toasts have no view of their own where the system draws them (Android 11 on).
            if (toast.getView() != null) toast.getView().setBackgroundColor(Color.RED);
            toast.show();
        } else if (result != null) {
            initValue(result);
        }
    }

    /**
     * Called only from afterCall, always with a non-null list, when the status is below 400.
     */
    public abstract void initValue(List<T> result);
}
