package com.jalleno.jalleno.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalleno.jalleno.R;
import com.jalleno.jalleno.communication.NetworkServiceClientFactory;
import com.jalleno.jalleno.utils.EncodeUtil;
import com.jalleno.jalleno.utils.PhoneValidator;

import java.util.List;

/**
 * 注册: an SMS code to the phone number, the code checked, then the account created with the
 * encrypted password; back to the login screen with the account filled in.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private EditText phoneInput;
    private EditText codeInput;
    private EditText passwordInput;
    private EditText confirmInput;
    private TextView codeButton;

    // 获取验证码时的手机号，以及校验验证码时的密码
    private String phone;
    private String password;
    private SmsCodeTimer countDownTimer;

    @Override
    protected Class getEntityClass() {
        return String.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The reset screen's layout: the same fields, the button named for this screen.
        setContentView(R.layout.activity_reset_password);
        initViews();
    }

    @Override
    public void onDestroy() {
        // The countdown would keep running, and holding this screen, after it closes.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    private void initViews() {
        ((TextView) findViewById(R.id.tv_top_title)).setText(R.string.register_title);
        phoneInput = (EditText) findViewById(R.id.register_phone);
        codeInput = (EditText) findViewById(R.id.register_code);
        codeButton = (TextView) findViewById(R.id.register_code_get);
        passwordInput = (EditText) findViewById(R.id.register_pwd);
        confirmInput = (EditText) findViewById(R.id.register_pwd_confirm);
        Button registerButton = (Button) findViewById(R.id.btn_register);
        registerButton.setText(R.string.register_title);
        codeButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        findViewById(R.id.btn_title_left).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.register_code_get:
            phone = phoneInput.getText().toString().trim();
            if (!PhoneValidator.isMobileNumber(phone)) {
                Toast.makeText(this, R.string.register_phone_error, Toast.LENGTH_LONG).show();
            } else {
                NetworkServiceClientFactory.getComService().sendMsg(this, phone);
                // The button stays off until the countdown ends.
                codeButton.setEnabled(false);
                countDownTimer = new SmsCodeTimer(codeButton, 100000L, 1000L);
                countDownTimer.start();
            }
            break;
        case R.id.btn_register:
            startRegister();
            break;
        case R.id.btn_title_left:
            finish();
            break;
        default:
            break;
        }
    }

    /**
     * Checks the fields, then the code; the account is created once the server accepts it.
     */
    private void startRegister() {
        String code = codeInput.getText().toString().trim();
        password = passwordInput.getText().toString().trim();
        if (!PhoneValidator.isMobileNumber(phone)) {
            Toast.makeText(this, R.string.register_phone_error, Toast.LENGTH_LONG).show();
        } else if (code.length() < 1) {
            Toast.makeText(this, R.string.register_code_error, Toast.LENGTH_LONG).show();
        } else if (password.length() < 6) {
            Toast.makeText(this, R.string.register_pwd_set, Toast.LENGTH_SHORT).show();
        } else if (!password.equals(confirmInput.getText().toString().trim())) {
            Toast.makeText(this, R.string.register_pwd_error, Toast.LENGTH_SHORT).show();
        } else {
            NetworkServiceClientFactory.getComService().msgCheck(this, phone, code);
        }
    }

    /**
     * The replies to sendMsg ("1008" code sent, "1009" the number has an account) and to msgCheck
     * ("1000" the code is right).
     */
    @Override
    public void initValue(List result) {
        if ("1008".equals(result.get(0))) {
            Toast.makeText(this, R.string.register_code_sent, Toast.LENGTH_LONG).show();
        } else if ("1009".equals(result.get(0))) {
            Toast.makeText(this, R.string.register_phone_exists, Toast.LENGTH_LONG).show();
        } else if ("1000".equals(result.get(0))) {
            register();
        }
    }

    private void register() {
        String encryptPWD = EncodeUtil.setEncrypt(password, "ENCRYPT_KEY_PLACEHOLDER");
        NetworkServiceClientFactory.getComService().register(
                new ResetPasswordCallback(this, R.string.register_succeed, phone, password), phone, encryptPWD);
    }
}
