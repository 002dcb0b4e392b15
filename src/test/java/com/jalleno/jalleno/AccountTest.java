/*
 * Drives the register and password-reset screens through Robolectric against the stub server, from
 * the login screen that opens them to the login that follows. Both screens are worked with the
 * same helpers because they share one layout's view ids. A code request must finish before a code
 * can be read back with server().lastCode. Finishing either screen must open a LoginActivity
 * already filled with the number and password. refusesBadInput checks the local checks first and
 * then the server's refusals, taking a fresh screen once a code has been asked for.
 */
package com.jalleno.jalleno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.jalleno.jalleno.activity.LoginActivity;
import com.jalleno.jalleno.activity.RegisterActivity;
import com.jalleno.jalleno.activity.ResetPasswordActivity;
import com.jalleno.jalleno.activity.XApplication;
import com.jalleno.jalleno.common.AppUserType;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/** Register (job 15) and password reset (job 16): both screens share one layout's view ids. */
public class AccountTest extends AppTest {

    /**
     * Casts the view to EditText, so an id that names another kind of view fails with a
     * ClassCastException.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Leaves the phone field as it is and sets only the code and both password fields before
     * tapping the button, so the screen's checks run on whatever number was typed earlier.
     */
    private static void fill(Activity a, String code, String pwd, String confirm) {
        type(a, R.id.register_code, code);
        type(a, R.id.register_pwd, pwd);
        type(a, R.id.register_pwd_confirm, confirm);
        a.findViewById(R.id.btn_register).performClick();
    }

    /**
     * Null when no toast has been shown yet.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static <T extends Activity> T open(Activity from, Class<T> screen) {
        // Takes the intent the screen started last from Robolectric's queue, so the same start
        // can't be opened twice. It is null, and the next line fails, if nothing was started.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Builds the next screen with the started intent itself, so any extras it carries reach
        // that screen.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Asks for a code for the number on that screen, enters it with the password, and sends. */
    private static void sendCodeAndPassword(Activity a, String phone, String pwd) throws Exception {
        type(a, R.id.register_phone, phone);
        a.findViewById(R.id.register_code_get).performClick();
        awaitToast("手机验证码发送成功，请查看");
        // The code is read from the server replacement only after the success toast, because it
        // exists only once the send request has been answered.
        fill(a, server().lastCode(phone), pwd, pwd);
        await(a::isFinishing);
    }

    /** The login screen that the finished screen opened: account and password filled in, and they log in. */
    private static void logInFromFilledScreen(Activity finished, String phone, String pwd) throws Exception {
        // Passing this proves the finished screen started the login screen, and the account checks
        // show it carried the number and password over as extras.
        LoginActivity login = open(finished, LoginActivity.class);
        assertEquals(phone, text(login, R.id.login_account_edittext));
        assertEquals(pwd, text(login, R.id.login_password_edittext));
        login.findViewById(R.id.login_button).performClick();
        await(login::isFinishing);
        assertEquals(AppUserType.PHONE, XApplication.appUserType);
        assertEquals(phone, XApplication.getInstance().getCurrentUserName());
    }

    @Test
    public void registerLinkCreatesTheAccountAndReturnsToLogin() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_login_register).performClick();
        RegisterActivity register = open(login, RegisterActivity.class);
        String phone = newPhone();

        sendCodeAndPassword(register, phone, "newpass1");
        assertEquals("注册成功，请登录", toast());
        logInFromFilledScreen(register, phone, "newpass1");
    }

    @Test
    public void registerRefusesBadInput() throws Exception {
        // For registering, the number that is already registered is the one refused, and a fresh
        // number is the one that gets a code.
        refusesBadInput(RegisterActivity.class, registeredUser("secret1"), "该手机号已注册，请直接登录。", newPhone());
    }

    @Test
    public void resetFromTheLoginMenuSetsTheNewPassword() throws Exception {
        String phone = registeredUser("oldpass1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Calls the menu handler directly with the item id, as a tap on that overflow entry would.
        login.onOptionsItemSelected(new RoboMenuItem(LoginActivity.MENU_PWD_BACK));
        ResetPasswordActivity reset = open(login, ResetPasswordActivity.class);

        sendCodeAndPassword(reset, phone, "newpass2");
        assertEquals("密码重置成功，请登录", toast());
        logInFromFilledScreen(reset, phone, "newpass2");
    }

    @Test
    public void resetRefusesBadInput() throws Exception {
        String phone = registeredUser("oldpass1");
        // The reverse of registering: a fresh, unregistered number is refused, and the registered
        // one gets its code.
        refusesBadInput(ResetPasswordActivity.class, newPhone(), "该手机号未注册，请先注册。", phone);
    }

    /**
     * On the register or reset screen: a bad number, a number the server refuses (refusedToast),
     * then for a number that gets its code: no code, a short password, a mismatch, a wrong code.
     */
    private static void refusesBadInput(Class<? extends Activity> screen, String refused, String refusedToast,
            String phone) throws Exception {
        Activity a = Robolectric.buildActivity(screen).setup().get();
        // No number has been typed yet, so submitting fails the number check before any other
        // field is looked at.
        fill(a, "123456", "newpass1", "newpass1");
        assertEquals("请输入正确的手机号。", toast());
        // Four digits are too few to pass as a mobile number, so the code request is refused
        // locally.
        type(a, R.id.register_phone, "1234");
        a.findViewById(R.id.register_code_get).performClick();
        assertEquals("请输入正确的手机号。", toast());
        type(a, R.id.register_phone, refused);
        a.findViewById(R.id.register_code_get).performClick();
        awaitToast(refusedToast);

        // the code button stays off after a request: a new screen asks for the next number's code
        Activity b = Robolectric.buildActivity(screen).setup().get();
        type(b, R.id.register_phone, phone);
        b.findViewById(R.id.register_code_get).performClick();
        awaitToast("手机验证码发送成功，请查看");
        // An empty code is refused before the password is checked.
        fill(b, "", "newpass1", "newpass1");
        assertEquals("请输入正确的验证码。", toast());
        // "short" has five characters, one below the six-character minimum.
        fill(b, "123456", "short", "short");
        assertEquals("密码至少为6位", toast());
        fill(b, "123456", "newpass1", "newpass2");
        assertEquals("两次输入的密码不一致", toast());
        // Picks a code that surely differs from the one the server sent: if the last code is
        // 000000, 111111 is entered; otherwise 000000.
        fill(b, server().lastCode(phone).equals("000000") ? "111111" : "000000", "newpass1", "newpass1");
        await(() -> toast().contains("验证码错误"));
        // A wrong code leaves the screen open so the user can try again.
        assertFalse(b.isFinishing());
    }
}
