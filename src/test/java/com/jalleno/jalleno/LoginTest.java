/*
 * Runs the login screen under Robolectric: phone sign-in against the test server, refused input,
 * the visitor link, and the QQ, Weibo and Renren buttons. Each case builds a fresh LoginActivity
 * and checks the shared XApplication state (user type, current user name and session key) together
 * with whether the screen finishes. Users set on Tencent and FrontiaAuthorization are static, so
 * they are cleared after every test, because the failure test expects none to be set.
 */
package com.jalleno.jalleno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.baidu.frontia.api.FrontiaAuthorization;
import com.jalleno.jalleno.activity.LoginActivity;
import com.jalleno.jalleno.activity.XApplication;
import com.jalleno.jalleno.common.AppUserType;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The login screen: phone (job 12), visitor (13) and QQ / Weibo / Renren (14) sign-in. */
public class LoginTest extends AppTest {

    /**
     * login returns right after the click, so callers wait for any server reply themselves. The
     * empty-field refusal, though, is read at once.
     */
    private static LoginActivity login(String account, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.login_account_edittext)).setText(account);
        ((EditText) activity.findViewById(R.id.login_password_edittext)).setText(password);
        activity.findViewById(R.id.login_button).performClick();
        return activity;
    }

    @After
    public void signOutOfStandIns() {
        // Runs after each test, because these users are static and would otherwise leak into the
        // failure test.
        Tencent.setUser(null, null);
        FrontiaAuthorization.setUser(null, null);
    }

    @Test
    public void phoneLoginKeepsTheSessionAndSavesTheAccount() throws Exception {
        String phone = registeredUser("secret9");
        LoginActivity activity = login(phone, "secret9");
        // Finishing the screen marks the end of a successful sign-in, so the state read below is
        // final.
        await(activity::isFinishing);

        assertEquals(AppUserType.PHONE, XApplication.appUserType);
        assertEquals(phone, XApplication.getInstance().getCurrentUserName());
        // the kept key is the server's session of this user
        assertEquals(phone, new JSONObject(post("userinfo/user", session())).getString("userName"));
        // The file name must match the app's. A different name would read an empty file, and the
        // account check would fail.
        SharedPreferences prefs = XApplication.getInstance().getSharedPreferences("com_jalleno_config",
                Context.MODE_PRIVATE);
        assertEquals(phone, prefs.getString("login_account", null));
        // the password itself is not kept on the device
        assertNull(prefs.getString("login_pwd", null));
    }

    @Test
    public void loginRefusesEmptyFieldsAndAWrongPassword() throws Exception {
        String phone = registeredUser("secret9");
        // Each pair leaves one field empty. The refusal comes without a server call, so the toast
        // is read with no wait.
        String[][] empty = {{"", "secret9"}, {phone, ""}};
        for (String[] fields : empty) {
            LoginActivity activity = login(fields[0], fields[1]);
            assertEquals("账号和密码不能为空", ShadowToast.getTextOfLatestToast());
            assertFalse(activity.isFinishing());
        }

        LoginActivity activity = login(phone, "wrong99");
        awaitToast("请求出错：用户名或密码错误");
        assertFalse(activity.isFinishing());
        // A refused password leaves no session key and keeps the user type OTHER.
        assertNull(XApplication.getInstance().getSessionKey());
        assertEquals(AppUserType.OTHER, XApplication.appUserType);
    }

    @Test
    public void visitorLinkSignsInAsVisitor() {
        // Starting from PHONE proves that the click sets OTHER, not that the value was already
        // OTHER.
        XApplication.appUserType = AppUserType.PHONE;
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.login_visitor).performClick();

        assertEquals(AppUserType.OTHER, XApplication.appUserType);
        assertEquals("游客", XApplication.getInstance().getCurrentUserName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void thirdPartyButtonsShowTheErrorWhenSignInFails() {
        int[] buttons = {R.id.login_third_qq, R.id.login_third_weibo, R.id.login_third_renren};
        for (int button : buttons) {
            LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
            activity.findViewById(button).performClick();
            // With no user set, all three buttons show a message containing Tencent.NOT_AVAILABLE,
            // and none of them changes the type or the name.
            assertTrue(ShadowToast.getTextOfLatestToast().contains(Tencent.NOT_AVAILABLE));
            assertFalse(activity.isFinishing());
            assertEquals(AppUserType.OTHER, XApplication.appUserType);
            assertNull(XApplication.getInstance().getCurrentUserName());
        }
    }

    @Test
    public void thirdPartyButtonsSetTheUserTypeAndName() {
        // QQ takes its name from Tencent's user, while Weibo and Renren both take theirs from
        // FrontiaAuthorization's, hence the two distinct names.
        Tencent.setUser("qq-open-id", "企鹅用户");
        FrontiaAuthorization.setUser("social-id", "社交用户");
        int[] buttons = {R.id.login_third_qq, R.id.login_third_weibo, R.id.login_third_renren};
        AppUserType[] types = {AppUserType.QQ, AppUserType.WEIBO, AppUserType.RENREN};
        String[] names = {"企鹅用户", "社交用户", "社交用户"};
        for (int i = 0; i < 3; i++) {
            LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
            activity.findViewById(buttons[i]).performClick();
            assertEquals(types[i], XApplication.appUserType);
            assertEquals(names[i], XApplication.getInstance().getCurrentUserName());
            assertTrue(activity.isFinishing());
        }
    }
}
