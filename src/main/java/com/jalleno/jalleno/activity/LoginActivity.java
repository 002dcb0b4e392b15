/*
 * Login screen that offers account and password login, visitor entry, and third-party sign-in
 * through Frontia authorization and the Tencent SDK. Every path that succeeds sets
 * XApplication.appUserType and then calls handleLoginSuccess, which records login_account as the
 * current user name and closes the screen. Account login sends the account and encrypted password
 * through the network service, and the session key is handled later in initValue. QQ sign-in
 * results come back through onActivityResult, which passes them to the listener built in
 * startQQLogin.
 */
package com.jalleno.jalleno.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.FrontiaUser;
import com.baidu.frontia.api.FrontiaAuthorization;
import com.baidu.frontia.api.FrontiaAuthorizationListener;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.jalleno.jalleno.R;
import com.jalleno.jalleno.common.AppUserType;
import com.jalleno.jalleno.communication.NetworkServiceClientFactory;
import com.jalleno.jalleno.utils.EncodeUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * 登录类, 使用Activity。
 * 
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	// 输入框
	private EditText accountText;
	private EditText pwdText;

	//返回按钮
	private Button backBtn;
	//注册按钮
	private TextView btn_login_register;

	// 第三方登录按钮
	private Button weiboBtn;
	private Button weixinBtn;
	private Button renrenBtn;
	private Button qqBtn;
	private Button loginBtn;

	// 游客登录标签
	private TextView visitorView;

	// 是否登录成功
	private boolean isLoginSucceed = false;
	private FrontiaAuthorization mAuthorization;

	// 登录账号和密码
	private String login_account;
	private String login_pwd;

	public static final int MENU_PWD_BACK = Menu.FIRST;
	public static final int MENU_HELP = Menu.FIRST + 1;
	public static final int MENU_EXIT = Menu.FIRST + 2;

	private Tencent mTencent;

	private IUiListener iUiListener;

	@Override
	protected Class getEntityClass() {
		// String.class matches initValue, which reads the first result element as a String session
		// key.
		return String.class;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		// This one authorization object serves the Weibo, Tencent Weibo and Renren flows.
		mAuthorization = Frontia.getAuthorization();
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Extras are optional; without them both values stay null and initView leaves the fields
		// empty.
		if (bundle != null) {
			login_account = bundle.getString("login_account");
			login_pwd = bundle.getString("login_pwd");
		}
		initView();
	}

	private void initView() {
		accountText = (EditText) findViewById(R.id.login_account_edittext);
		pwdText = (EditText) findViewById(R.id.login_password_edittext);
		accountText.setText(login_account);
		pwdText.setText(login_pwd);
		visitorView = (TextView) findViewById(R.id.login_visitor);
		btn_login_register = (TextView) findViewById(R.id.btn_login_register);
		weiboBtn = (Button) findViewById(R.id.login_third_weibo);
		weixinBtn = (Button) findViewById(R.id.login_third_weixin);
		renrenBtn = (Button) findViewById(R.id.login_third_renren);
		qqBtn = (Button) findViewById(R.id.login_third_qq);
		loginBtn = (Button) findViewById(R.id.login_button);
		btn_login_register.setOnClickListener(this);
		weiboBtn.setOnClickListener(this);
		weixinBtn.setOnClickListener(this);
		renrenBtn.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		qqBtn.setOnClickListener(this);
		visitorView.setOnClickListener(this);
		backBtn = (Button) findViewById(R.id.btn_title_left);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Clicks are routed by view id; any id without a case falls to default and does nothing.
		switch (v.getId()) {
		case R.id.login_button:
			startLogin();
			break;
		case R.id.btn_login_register:
			Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.login_visitor:
			startVisitorLogin();
			break;
		case R.id.login_third_qq:
			startQQLogin();
			break;
		case R.id.login_third_weibo:
			startSinaWeiboLogin();
			break;
		case R.id.login_third_renren:
			startRenren();
			break;
		default:
			break;
		}
	}

	/**
	 * 创建Menu按钮
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids start at Menu.FIRST and the third argument sets display order 1 to 3; MENU_HELP
		// has no case in onOptionsItemSelected, so choosing it does nothing beyond the superclass.
		menu.add(Menu.NONE, MENU_PWD_BACK, 1, "密码找回").setIcon(
				R.drawable.menu_findkey);
		menu.add(Menu.NONE, MENU_HELP, 2, "帮助").setIcon(
				R.drawable.menu_setting);
		menu.add(Menu.NONE, MENU_EXIT, 3, "退出").setIcon(R.drawable.menu_exit);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Menu按钮点击事件
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_PWD_BACK:
			startActivity(new Intent(this, ResetPasswordActivity.class));
			break;
		case MENU_EXIT:
			finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 启动登录
	 * 
	 */
	private void startLogin() {
		// Both fields are re-read on every press, so the values from the extras are replaced by
		// whatever is currently typed.
		login_account = accountText.getText().toString();
		login_pwd = pwdText.getText().toString();

		// An empty account or empty password only shows the login_empty message and sends nothing.
		if (null == login_account || login_account.equals("") || null == login_pwd
				|| login_pwd.equals("")) {
			Toast.makeText(this, getString(R.string.login_empty),
					Toast.LENGTH_LONG).show();
		} else {
			// 调网络访问登录接口
			String encryptPWD = EncodeUtil.setEncrypt(login_pwd,
					"ENCRYPT_KEY_PLACEHOLDER");
			// No result is read here; the session key is expected back through initValue.
			NetworkServiceClientFactory.getComService().login(this, login_account,
					encryptPWD);
		}
	}

	/**
	 * 游客登录
	 * 
	 */
	private void startVisitorLogin() {
		// Visitor entry makes no network call: it sets type OTHER and uses the visitor_name string
		// as the user name.
		XApplication.appUserType =AppUserType.OTHER;
		login_account = getResources().getString(R.string.visitor_name);
		handleLoginSuccess();
	}

	/**
	 * 第三方登录成功后，会收到一个intent处理，做相应的回调。
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Results are forwarded to the Tencent SDK only after startQQLogin has created
		// iUiListener; every result still reaches the superclass.
		if (iUiListener != null) {
			Tencent.onActivityResultData(requestCode, resultCode, data,
					iUiListener);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 调接口后，在刷新界面时，会调此接口
	 * 
	 * @param  result 当前获得的结果，具体参考各子类的具体结果。
	 */
	@Override
	public void initValue(List result) {
		// Login completes only when the list is non-empty and its first element is a non-null key.
		// An empty or null result, or a null key, leaves the screen open with nothing saved.
		if (result != null && result.size() > 0) {
			String sessionKey = (String) result.get(0);
			if (sessionKey != null) {
				XApplication.getInstance().setSessionKey(sessionKey);
				// 保存登录成功后的用户名（密码不保存）
				SharedPreferences sharedPreferences = getSharedPreferences(
						"com_jalleno_config", Context.MODE_PRIVATE);
				// Only the account is written, under "login_account" in the private
				// "com_jalleno_config" preferences; commit writes it synchronously.
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString("login_account", login_account);
				editor.commit();
				
				XApplication.appUserType = AppUserType.PHONE;
				handleLoginSuccess();
			}
		}
	}

	/****************************************************************************************************************************************************/
	// 新浪微博登录

	private void startSinaWeiboLogin() {
		// SSO is enabled for Weibo before authorize, so the authorization call can use it.
		mAuthorization.enableSSO(FrontiaAuthorization.MediaType.SINAWEIBO.toString(), "YOUR_WEIBO_APP_KEY");
		mAuthorization.authorize(LoginActivity.this,
				FrontiaAuthorization.MediaType.SINAWEIBO.toString(),
				new FrontiaAuthorizationListener.AuthorizationListener() {
					@Override
					public void onSuccess(FrontiaUser result) {
						login_account = result.getName();
						XApplication.appUserType = AppUserType.WEIBO;
						handleLoginSuccess();
					}

					@Override
					public void onFailure(int errorCode, String errorMessage) {
						// Failure text joins code and message, e.g. code 100 and "denied" give
						// "errCode:100, errMsg:denied".
						String s = "errCode:" + errorCode + ", errMsg:"
								+ errorMessage;
						Toast.makeText(LoginActivity.this, s, Toast.LENGTH_SHORT)
								.show();
						handleLoginFailure();
					}

					@Override
					public void onCancel() {
						// Cancelling only shows a toast; handleLoginFailure is not called and the
						// screen stays open.
						Toast.makeText(LoginActivity.this, "cancel",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/*********************************************************************************************************************************************************************************/

	// QQ登录
	private void startQQLogin() {
		// The listener is built before login so that onActivityResult can pass the SDK's result to
		// it.
		mTencent = XApplication.getInstance().getTencentInstance();
		iUiListener = new IUiListener() {

			@Override
			public void onError(UiError uiError) {
				System.out.println(uiError);
				Toast.makeText(LoginActivity.this, uiError.errorMessage,
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(Object response) {
				XApplication.appUserType = AppUserType.QQ;
				// The user-info request is only issued here, and handleLoginSuccess runs straight
				// after with login_account as it stands at that moment; the nickname is assigned
				// only when BaseUIListener completes.
				getQQUserInfo();
				handleLoginSuccess();
			}

			@Override
			public void onCancel() {
				Toast.makeText(LoginActivity.this, "cancel", Toast.LENGTH_SHORT)
						.show();

			}
		};
		// With a session still valid, login is skipped and no callback of this listener runs from
		// here.
		if (!mTencent.isSessionValid()) {

			mTencent.login(this, "all", iUiListener);
		}

	}

	/*********************************************************************************************************************************************************************************/

	// 腾讯微博的登录
	private void startQQWeibo() {
		// Tencent Weibo authorization through Frontia, recorded under user type QQ.
		mAuthorization.authorize(LoginActivity.this,
				FrontiaAuthorization.MediaType.QQWEIBO.toString(), new FrontiaAuthorizationListener.AuthorizationListener() {

					@Override
					public void onSuccess(FrontiaUser result) {
						login_account = result.getName();
						XApplication.appUserType = AppUserType.QQ;
						handleLoginSuccess();
					}

					@Override
					public void onFailure(int errCode, String msg) {
						String s = "errCode:" + errCode + ", errMsg:" + msg;
						Toast.makeText(LoginActivity.this, s, Toast.LENGTH_SHORT)
								.show();
						handleLoginFailure();
					}

					@Override
					public void onCancel() {
						Toast.makeText(LoginActivity.this, "cancel",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/*********************************************************************************************************************************************************************************/

	// 人人网

	private void startRenren() {
		// Renren authorization through Frontia, with the same success and failure handling as
		// Weibo.
		mAuthorization.authorize(LoginActivity.this,
				FrontiaAuthorization.MediaType.RENREN.toString(), new FrontiaAuthorizationListener.AuthorizationListener() {
					@Override
					public void onSuccess(FrontiaUser result) {
						login_account = result.getName();
						XApplication.appUserType = AppUserType.RENREN;
						handleLoginSuccess();
					}

					@Override
					public void onFailure(int errCode, String msg) {
						String s = "errCode:" + errCode + ", errMsg:" + msg;
						Toast.makeText(LoginActivity.this, s, Toast.LENGTH_SHORT)
								.show();
						handleLoginFailure();
					}

					@Override
					public void onCancel() {
						Toast.makeText(LoginActivity.this, "cancel",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	// 登录成功后，记录当前用户名并关闭登录界面。
	private void handleLoginSuccess() {
		// The stored name is whatever login_account holds when this runs, which differs per login
		// path.
		XApplication.getInstance().setCurrentUserName(login_account);
		finish();
	}

	private void handleLoginFailure() {

	}

	/*********************************************************************************************************************************************************************************/

	public void getQQUserInfo() {
		// Needs mTencent from startQQLogin, since the request is built from its current QQ token.
		UserInfo mInfo = new UserInfo(this, mTencent.getQQToken());
		mInfo.getUserInfo(new BaseUIListener(this, "get_user_info"));
	}

	/**
	 * Receives the QQ user-info reply; the constructor arguments are not kept.
	 */
	private class BaseUIListener implements IUiListener {

		public BaseUIListener(Context context, String actionType) {
		}

		@Override
		public void onComplete(Object response) {

			JSONObject jsonObject = (JSONObject) response;
			System.out.println(jsonObject);
			// optString returns an empty string when "nickname" is missing, so login_account
			// becomes "" rather than null.
			login_account = jsonObject.optString("nickname");

		}

		@Override
		public void onError(UiError e) {
		}

		@Override
		public void onCancel() {
		}
	}

}
