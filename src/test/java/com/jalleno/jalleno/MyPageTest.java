/*
 * Covers the 我的 tab and the screens it starts. Most cases click a button, take the intent it
 * starts through open(), and build the target activity from that intent. Effects are then checked
 * at their destination: the server through post(), the reminder through the shadow AlarmManager
 * and the saved settings, feedback through text captured from System.out, and exit through the
 * preferences and the server's refusal of the old session key.
 */
package com.jalleno.jalleno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TimePicker;

import com.jalleno.jalleno.activity.AboutActivity;
import com.jalleno.jalleno.activity.AttentionListActivity;
import com.jalleno.jalleno.activity.FeedbackActivity;
import com.jalleno.jalleno.activity.FragmentMainActivity;
import com.jalleno.jalleno.activity.LoginActivity;
import com.jalleno.jalleno.activity.RemindAlarmActivity;
import com.jalleno.jalleno.activity.RemindSetActivity;
import com.jalleno.jalleno.activity.UserActivity;
import com.jalleno.jalleno.activity.XApplication;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

/** The 我的 tab (job 17) and the screens it opens: attentions (20), reminder (22), feedback (23), about (24), exit (25). */
public class MyPageTest extends AppTest {

    /**
     * getNextStartedActivity takes the intent off the shadow's queue, so each intent is read once.
     * If a click starts nothing, this returns null and the caller's getComponent throws.
     */
    private static Intent open(Activity a, int button) {
        a.findViewById(button).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void myTabShowsTheUserAndOpensEachScreen() throws Exception {
        // Before login the user button opens LoginActivity. After loggedInUser the same button
        // opens UserActivity, as the loop below checks.
        assertEquals(LoginActivity.class.getName(), open(onTab(3), R.id.my_button_user).getComponent().getClassName());
        String phone = loggedInUser();
        FragmentMainActivity main = onTab(3);
        assertEquals(phone, text(main, R.id.my_user_name));
        // The buttons and screens arrays are aligned by index.
        int[] buttons = {R.id.my_button_user, R.id.my_button_attention, R.id.my_button_remind,
                R.id.my_button_help, R.id.my_button_about};
        Class<?>[] screens = {UserActivity.class, AttentionListActivity.class, RemindSetActivity.class,
                FeedbackActivity.class, AboutActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            assertEquals(screens[i].getName(), open(main, buttons[i]).getComponent().getClassName());
        }
    }

    @Test
    public void attentionListShowsTheUsersFollowedItems() throws Exception {
        loggedInUser();
        follow("3", "4002");
        follow("1", "4001");
        AttentionListActivity a = Robolectric.buildActivity(AttentionListActivity.class,
                open(onTab(3), R.id.my_button_attention)).setup().get();
        ListView list = (ListView) a.findViewById(R.id.attention_listview);
        // The wait needs both rows, so a list shown while it is still partly loaded does not end
        // it.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("测我银行宣讲会", text(first, R.id.calendar_today_remind_company));
        // The expected date is today minus 400 days in "MM月dd日" form, so the row shows no year.
        assertEquals(LocalDate.now().minusDays(400).format(DateTimeFormatter.ofPattern("MM月dd日")),
                text(first, R.id.calendar_today_remind_time));
        assertEquals("测我大学礼堂", text(first, R.id.calendar_today_remind_locale));
        assertEquals("测我市秋季招聘会", text(list.getAdapter().getView(1, null, list), R.id.calendar_today_remind_company));
    }

    @Test
    public void savedReminderRingsThroughRemindServer() throws Exception {
        RemindSetActivity set = Robolectric.buildActivity(RemindSetActivity.class,
                open(onTab(3), R.id.my_button_remind)).setup().get();
        ((CompoundButton) set.findViewById(R.id.remind_set_switch)).setChecked(true);
        ((TimePicker) set.findViewById(R.id.remind_set_time)).setCurrentHour(7);
        // Saving with the switch on and hour 7 finishes the screen and shows the remind_set_on
        // text.
        set.findViewById(R.id.remind_set_save).performClick();
        assertTrue(set.isFinishing());
        assertEquals(set.getString(R.string.remind_set_on), ShadowToast.getTextOfLatestToast());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) set.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The alarm repeats daily.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        // Sending the pending intent by hand fires the alarm. Idling the looper lets it start the
        // alarm screen, which shows the remind_alarm_text.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent rung = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        RemindAlarmActivity shown = Robolectric.buildActivity(RemindAlarmActivity.class, rung).setup().get();
        assertEquals(set.getString(R.string.remind_alarm_text), text(shown, R.id.remind_alarm_text));

        // A fresh screen built with no intent still shows the switch on and hour 7, so both values
        // were stored, not just held by the first screen.
        RemindSetActivity again = Robolectric.buildActivity(RemindSetActivity.class).setup().get();
        assertTrue(((CompoundButton) again.findViewById(R.id.remind_set_switch)).isChecked());
        assertEquals(7, (int) ((TimePicker) again.findViewById(R.id.remind_set_time)).getCurrentHour());
    }

    @Test
    public void feedbackIsSentThankedAndClosed() throws Exception {
        FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class,
                open(onTab(3), R.id.my_button_help)).setup().get();
        ((EditText) a.findViewById(R.id.feedback_content_edittext)).setText("测我的反馈内容");
        ((EditText) a.findViewById(R.id.feedback_contact_edittext)).setText("cewo@example.com");
        // The feedback is expected to appear in System.out, so stdout is captured as UTF-8 and
        // restored in finally. This keeps a failed wait from leaving stdout redirected for later
        // tests.
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            a.findViewById(R.id.feedback_button).performClick();
            await(a::isFinishing);
        } finally {
            System.setOut(out);
        }
        assertEquals(a.getString(R.string.feedback_thanks), ShadowToast.getTextOfLatestToast());
        String stored = printed.toString("UTF-8");
        assertTrue(stored, stored.contains("测我的反馈内容") && stored.contains("cewo@example.com"));
    }

    @Test
    public void aboutShowsAppNameAndVersion() throws Exception {
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class, open(onTab(3), R.id.my_button_about)).setup().get();
        assertEquals(a.getString(R.string.app_name), text(a, R.id.about_app_name));
        // The version line is the about_version_format string filled with "1.0".
        assertEquals(a.getString(R.string.about_version_format, "1.0"), text(a, R.id.about_version));
    }

    @Test
    public void exitLogsOutAndClearsTheSavedLogin() throws Exception {
        String phone = loggedInUser();
        String key = XApplication.getInstance().getSessionKey();
        SharedPreferences prefs = XApplication.getInstance().getSharedPreferences("com_jalleno_config", Context.MODE_PRIVATE);
        // Both saved login keys are filled first, so the asserts show that exit sets them to "",
        // not merely that they were never written.
        prefs.edit().putString("login_account", phone).putString("login_pwd", "secret1").commit();
        onTab(3).findViewById(R.id.my_button_exit).performClick();
        // the user leaves the app before the reply comes
        mainScreen.pause().stop().destroy();
        // The logout toast still appears after the screen is destroyed, so the reply is handled
        // without the activity.
        awaitToast(XApplication.getInstance().getString(R.string.logout_success));
        assertEquals("", prefs.getString("login_account", null));
        assertEquals("", prefs.getString("login_pwd", null));
        // The server now refuses the old key: post throws IllegalStateException with 400 in its
        // message.
        Exception ended = assertThrows(IllegalStateException.class,
                () -> post("userinfo/user", new JSONObject().put("sessionKey", key)));
        assertTrue(ended.getMessage().contains("400"));
    }
}
