package com.jalleno.jalleno.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.jalleno.jalleno.R;
import com.jalleno.jalleno.common.DefaultAsyncTaskCallback;

import java.util.List;

/**
 * Answer to the password reset (and to the registration, with its own message): on success it
 * says so and opens the login screen with the phone number and the new password filled in.
 */
class ResetPasswordCallback extends DefaultAsyncTaskCallback {
    private final Activity activity;
    private final int messageId;
    private final String phone;
    private final String password;

    ResetPasswordCallback(Activity activity, String phone, String password) {
        this(activity, R.string.reset_pwd_succeed, phone, password);
    }

    ResetPasswordCallback(Activity activity, int messageId, String phone, String password) {
        this.activity = activity;
        this.messageId = messageId;
        this.phone = phone;
        this.password = password;
    }

    @Override
    protected void doSomethingAfterSuccess(List<String> result) {
        Toast.makeText(activity, messageId, Toast.LENGTH_LONG).show();
        Intent intent = new Intent(activity, LoginActivity.class);
        // The login screen that opened this one is replaced by the filled-in one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("login_account", phone);
        intent.putExtra("login_pwd", password);
        activity.startActivity(intent);
        activity.finish();
    }
}
