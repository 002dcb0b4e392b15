/*
 * Builds a spinning, indeterminate dialog with the operating message; callers get one only through
 * createDialog, since the constructor is private.
 */
package com.jalleno.jalleno.view;

import android.app.ProgressDialog;
import android.content.Context;

import com.jalleno.jalleno.R;

/**
 * 操作进行中的等待框：转圈加上“操作中”的提示文字。
 */
public class CustomProgressDialog extends ProgressDialog {

    private CustomProgressDialog(Context context) {
        super(context);
    }

    public static CustomProgressDialog createDialog(Context context) {
        CustomProgressDialog dialog = new CustomProgressDialog(context);
        // The message text is read from the context passed in.
        dialog.setMessage(context.getString(R.string.operating));
        dialog.setIndeterminate(true);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        return dialog;
    }
}
