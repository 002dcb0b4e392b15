/*
 * Checks the profile screen and the industry picker that it starts. chooseCity drives a row's city
 * popup, industries builds the picker from an intent, tap clicks a shown industry by its text, and
 * result leaves through the back button and returns the handed-back set. Profile changes are
 * verified by reading the user back from the server. The picker's preselection comes in the
 * "expireProfession" extra, and its choices go back in the "result" extra, both as comma-separated
 * text.
 */
package com.jalleno.jalleno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SearchView;

import com.jalleno.jalleno.activity.UserActivity;
import com.jalleno.jalleno.activity.UserWorkFieldActivity;

import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The user profile (job 18) and the industry pick it opens (19). */
public class ProfileTest extends AppTest {

    /** Opens the city popup with that row and taps a province, then a city; returns the city. */
    private static String chooseCity(UserActivity a, int row, int province, int city) {
        // The latest popup window is the one this click just opened. The asserts confirm that the
        // pick closes it.
        a.findViewById(row).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        String picked = pickCity(popup.getContentView().findViewById(R.id.test_popwindow_view), province, city);
        assertFalse(popup.isShowing());
        return picked;
    }

    private static UserWorkFieldActivity industries(Intent intent) {
        return Robolectric.buildActivity(UserWorkFieldActivity.class, intent).setup().get();
    }

    /** Taps the shown row of that industry as the user does; returns whether it is checked after. */
    private static boolean tap(UserWorkFieldActivity w, String industry) {
        // Rows are laid out first. Only visible children are searched, so an industry scrolled out
        // of view fails with "is not shown".
        ListView list = (ListView) w.findViewById(R.id.school_listview);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            CheckedTextView row = (CheckedTextView) list.getChildAt(i);
            if (row.getText().toString().equals(industry)) {
                // getChildAt indexes visible rows, so the first visible position is added to get
                // the adapter position.
                list.performItemClick(row, list.getFirstVisiblePosition() + i, 0);
                shadowOf(Looper.getMainLooper()).idle();
                // Returning the checked state after the click lets a refused pick, such as one
                // past the limit, read as false.
                return list.isItemChecked(list.getFirstVisiblePosition() + i);
            }
        }
        fail(industry + " is not shown");
        return false;
    }

    /** Leaves the industry screen with its back button and returns the "result" it hands back. */
    private static HashSet<String> result(UserWorkFieldActivity w) {
        w.findViewById(R.id.btn_title_left).performClick();
        assertTrue(w.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(w).getResultCode());
        // The comma-separated result is turned into a set, so its order does not matter.
        return new HashSet<>(Arrays.asList(shadowOf(w).getResultIntent().getStringExtra("result").split(",")));
    }

    @Test
    public void profileIsReadAndEachChangeIsSavedOnTheServer() throws Exception {
        String phone = loggedInUser();
        // City and profession are stored on the server before the screen opens, so the values
        // shown must come from the server read.
        post("userinfo/updateUserDetail", session().put("currentCity", "测我市").put("expectProfession", "银行"));
        UserActivity a = Robolectric.buildActivity(UserActivity.class).setup().get();
        await(() -> phone.equals(text(a, R.id.user_realname)));
        assertEquals("测我市", text(a, R.id.user_current_city));
        assertEquals("银行", text(a, R.id.user_expect_profession));

        // Only the names the popup returns are compared, not fixed city names.
        String current = chooseCity(a, R.id.user_current_city_row, 4, 0);
        String expected = chooseCity(a, R.id.user_expect_city_row, 0, 0);
        assertEquals(current, text(a, R.id.user_current_city));
        assertEquals(expected, text(a, R.id.user_expect_city));

        a.findViewById(R.id.user_expect_profession_row).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        UserWorkFieldActivity w = industries(pick);
        // Adding 通信 to the stored 银行 should yield both. receiveResult hands the picker's result
        // back to the profile screen by hand.
        assertTrue(tap(w, "通信"));
        w.findViewById(R.id.btn_title_left).performClick();
        shadowOf(a).receiveResult(pick, shadowOf(w).getResultCode(), shadowOf(w).getResultIntent());
        assertEquals(new HashSet<>(Arrays.asList("银行", "通信")),
                new HashSet<>(Arrays.asList(text(a, R.id.user_expect_profession).split(","))));
        // Three toasts are awaited, one for each saved change (two cities and the profession),
        // before the server copy is read.
        await(() -> ShadowToast.shownToastCount() == 3);
        JSONObject saved = new JSONObject(post("userinfo/user", session()));
        assertEquals(current, saved.getString("currentCity"));
        assertEquals(expected, saved.getString("expectCity"));
        assertEquals(text(a, R.id.user_expect_profession), saved.getString("expectProfession"));
    }

    @Test
    public void industriesAreSearchedAndHandedBack() throws Exception {
        UserWorkFieldActivity w = industries(new Intent(RuntimeEnvironment.getApplication(), UserWorkFieldActivity.class)
                .putExtra("expireProfession", "互联网"));
        ListView list = (ListView) w.findViewById(R.id.school_listview);
        SearchView search = (SearchView) w.findViewById(R.id.school_searchview);
        // Filtering by "通" leaves one row, and the tap is made in the filtered list.
        search.setQuery("通", false);
        await(() -> list.getCount() == 1);
        assertTrue(tap(w, "通信"));
        search.setQuery("", false);
        await(() -> list.getCount() == w.getResources().getStringArray(R.array.industryType).length);
        shadowOf(Looper.getMainLooper()).idle();
        // In the full list, positions 0 and 3 hold the preset 互联网 and the 通信 picked while
        // filtered, so the check carries over when the filter is cleared.
        assertTrue(list.isItemChecked(0) && list.isItemChecked(3));
        assertEquals(new HashSet<>(Arrays.asList("互联网", "通信")), result(w));
    }

    @Test
    public void noMoreThanFiveIndustries() throws Exception {
        // Four preset industries plus 银行 reach the limit of five. 保险 is then refused with a toast.
        // Unchecking 互联网 frees a slot, so 保险 is accepted, and the result holds the five without
        // 互联网.
        UserWorkFieldActivity w = industries(new Intent(RuntimeEnvironment.getApplication(), UserWorkFieldActivity.class)
                .putExtra("expireProfession", "互联网,计算机软件,电子/半导体,通信"));
        assertTrue(tap(w, "银行"));
        assertFalse(tap(w, "保险"));
        assertEquals("最多只能选择5个", ShadowToast.getTextOfLatestToast());
        assertFalse(tap(w, "互联网"));
        assertTrue(tap(w, "保险"));
        assertEquals(new HashSet<>(Arrays.asList("计算机软件", "电子/半导体", "通信", "银行", "保险")), result(w));
    }
}
