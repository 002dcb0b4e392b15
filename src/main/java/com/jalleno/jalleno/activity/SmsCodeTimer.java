package com.jalleno.jalleno.activity;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.jalleno.jalleno.R;

/**
 * Counts down on the SMS code button of the register and reset screens: it shows the seconds
 * left, and at the end gives the button back so that a new code can be asked for.
 */
class SmsCodeTimer extends CountDownTimer {
    private final TextView codeButton;
    private ResetPasswordActivity resetActivity;

    SmsCodeTimer(ResetPasswordActivity activity, long millisInFuture, long countDownInterval) {
        this(activity.codeButton, millisInFuture, countDownInterval);
        resetActivity = activity;
    }

    SmsCodeTimer(TextView codeButton, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.codeButton = codeButton;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        codeButton.setText(codeButton.getContext().getString(R.string.register_code_wait,
                millisUntilFinished / 1000));
    }

    @Override
    public void onFinish() {
        codeButton.setText(R.string.register_code_button);
        codeButton.setEnabled(true);
        if (resetActivity != null) {
            resetActivity.codeSent = false;
        }
    }
}
