/*
 * Lets a user reset their password with an SMS code, in two server round trips whose replies both
 * arrive in initValue. Tapping the code button checks the number, requests a code with this screen
 * as the callback, starts a countdown and shows a progress dialog. Tapping confirm checks the
 * stored number, the code and the two password fields, then asks the server to check the code.
 * When the server accepts the code, initValue checks the passwords again, encrypts the new one and
 * sends the reset. The number captured in the field phone at code request is the one used by both
 * later calls.
 */
package com.jalleno.jalleno.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.jalleno.jalleno.R;
import com.jalleno.jalleno.communication.NetworkServiceClientFactory;
import com.jalleno.jalleno.utils.EncodeUtil;
import com.jalleno.jalleno.utils.PhoneValidator;
import com.jalleno.jalleno.view.CustomProgressDialog;

import java.util.List;

/**
 * 类说明：密码重设页面
 */
public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener {
    TextView codeButton;
    private EditText phoneInput;
    private EditText codeInput;
    private EditText passwordInput;
    private EditText confirmInput;
    private ImageButton backButton;
    private Button registerButton;
    /**
     * Number captured when a code was requested; msgCheck and resetPassword send this value, so
     * editing the phone input afterwards does not change which number is used.
     */
    private String phone;
    private SmsCodeTimer countDownTimer;

    private TextView titleView;
    /**
     * Set true once a code request goes out; while true, further taps on the code button do
     * nothing.
     */
    boolean codeSent = false;

    /**
     * Created and shown on a code request, and dismissed in initValue when a reply arrives.
     */
    private CustomProgressDialog progressDialog;

    /**
     * Must run after setContentView, since findViewById looks only in the inflated layout.
     */
    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_top_title);
        titleView.setText("重置密码");
        backButton = (ImageButton) findViewById(R.id.btn_title_left);
        backButton.setOnClickListener(this);
        phoneInput = (EditText) findViewById(R.id.register_phone);
        codeInput = (EditText) findViewById(R.id.register_code);
        codeButton = (TextView) findViewById(R.id.register_code_get);

        passwordInput = (EditText) findViewById(R.id.register_pwd);
        confirmInput = (EditText) findViewById(R.id.register_pwd_confirm);
        registerButton = (Button) findViewById(R.id.btn_register);
        codeButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
    }

    @Override
    protected Class getEntityClass() {
        // initValue compares the list elements it receives against string status codes.
        return String.class;
    }

    /**
     * Handles the server reply to both the code request and the code check. Element 0 is the
     * status. "1008" means unregistered, "1009" means the code was sent, and "1000" means the code
     * was accepted, so the reset goes ahead; any other status does nothing. An empty list throws.
     */
    @Override
    public void initValue(List results) {
        // Dismissed before any status is checked, so the dialog goes away whatever the reply is.
        if (progressDialog!=null&&progressDialog.isShowing()){
            progressDialog.dismiss();
        }

        // The inputs are read again at reply time, so any edit made after tapping confirm is what
        // gets checked here.
        String password = passwordInput.getText().toString().trim();
        String repassword = confirmInput.getText().toString().trim();
        String phonenumber = phoneInput.getText().toString().trim();
        if (results.get(0).equals("1008")) {
            Toast.makeText(ResetPasswordActivity.this, "该手机号未注册，请先注册。", Toast.LENGTH_LONG).show();
        } else if (results.get(0).equals("1009")) {
            Toast.makeText(ResetPasswordActivity.this, "手机验证码发送成功，请查看", Toast.LENGTH_LONG).show();
        } else if (results.get(0).equals("1000")) {
            // After trim the value is never null, so only the length matters; for example "abc12"
            // has 5 characters and shows the hint.
            if (password == null || password.length() < 6) {
                Toast.makeText(ResetPasswordActivity.this, R.string.register_pwd_set, Toast.LENGTH_SHORT).show();
            } else {
                if (!password.equals(repassword)) {
                    Toast.makeText(ResetPasswordActivity.this, R.string.register_pwd_error, Toast.LENGTH_SHORT).show();
                } else {
                    // Only the encrypted form goes to the server; the callback gets the plain
                    // password and the number typed in the input.
                    String newPassword = EncodeUtil.setEncrypt(password, "ENCRYPT_KEY_PLACEHOLDER");
                    NetworkServiceClientFactory.getComService().resetPassword(new ResetPasswordCallback(ResetPasswordActivity.this,phonenumber, password), phone, newPassword);
                }
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_code_get:
                if (!codeSent) {

                    phone = phoneInput.getText().toString().trim();
                    if (!PhoneValidator.isMobileNumber(phone)) {
                        Toast.makeText(this, "请输入正确的手机号。", Toast.LENGTH_LONG).show();
                    } else {
                        // Passing this as the callback routes the reply to initValue.
                        NetworkServiceClientFactory.getComService().sendMsg(this, phone);
                        codeSent = true;
                        // 100000 ms in total with a tick every 1000 ms gives a 100-second
                        // countdown of 100 ticks.
                        countDownTimer = new SmsCodeTimer(ResetPasswordActivity.this, 100000L, 1000L);
                        countDownTimer.start();
                        progressDialog = CustomProgressDialog.createDialog(ResetPasswordActivity.this);
                        progressDialog.show();
                    }
                }
                break;
            case R.id.btn_register:
                // Checks the number stored at code request, not the current input, so the code
                // must be requested before confirming.
                if (!PhoneValidator.isMobileNumber(phone)) {
                    Toast.makeText(this, "请输入正确的手机号。", Toast.LENGTH_LONG).show();
                    break;
                }else {
                    String code = codeInput.getText().toString().trim();
                    // An input holding only spaces trims to length 0 and is rejected here.
                    if (code == null || code.length() < 1) {
                        Toast.makeText(this, "请输入正确的验证码。", Toast.LENGTH_LONG).show();
                        break;
                    }

                    String password = passwordInput.getText().toString().trim();
                    String repassword = confirmInput.getText().toString().trim();
                    // The same password rules as initValue, applied before the code check so that
                    // a bad password never reaches the server.
                    if (password == null || password.length() < 6) {
                        Toast.makeText(this, R.string.register_pwd_set, Toast.LENGTH_SHORT).show();
                    } else {
                        if (!password.equals(repassword)) {
                            Toast.makeText(this, R.string.register_pwd_error, Toast.LENGTH_SHORT).show();
                        } else {
                            // The actual reset happens in initValue once the server
                            // replies.
                            NetworkServiceClientFactory.getComService().msgCheck(this, phone, code);
                        }
                    }
                }

                break;
            case R.id.btn_title_left:
                finish();
                break;
            default:
                break;
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题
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

}
