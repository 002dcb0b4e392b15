/*
 * Tests the career-talk and posting detail screens. Both are opened with the extras the lists
 * send, in the city 测列市, and each test waits until the title shows the detail arrived. menu()
 * opens the floating action button and collects its four icons. menuActs then works the comment,
 * follow and map icons as a phone user and checks each intent or server change. A visitor gets
 * only hints from the same menu. MapActivity is tested first with no map app installed and then
 * with one registered in Robolectric's package manager.
 */
package com.jalleno.jalleno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.jalleno.jalleno.activity.CareerDetailActivity;
import com.jalleno.jalleno.activity.CareerTalkDetailActivity;
import com.jalleno.jalleno.activity.CommentActivity;
import com.jalleno.jalleno.activity.MapActivity;
import com.jalleno.jalleno.activity.XApplication;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The detail screens (jobs 8, 9) with their floating menu, following from it (21) and the map hand-off (11). */
public class DetailTest extends AppTest {

    /** Opens the screen with the extras the lists put in, once its detail has arrived. */
    private static <A extends Activity> A open(Class<A> screen, String infoId, String infoType) throws Exception {
        // The chosen city is later passed to MapActivity as cityName, and menuActs checks for it.
        XApplication.setCityChoose("测列市");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("infoId", infoId).putExtra("infoType", infoType);
        A activity = Robolectric.buildActivity(screen, intent).setup().get();
        // The title stays empty until the detail's answer is shown, so a filled title means it has
        // arrived.
        await(() -> !text(activity, R.id.tv_top_title).isEmpty());
        return activity;
    }

    /** Opens the floating menu and returns its icons: comment, follow, share, map. */
    private static List<View> menu(Activity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            // The floating button and the buttons it opens are added straight to the activity's
            // content view.
            if (content.getChildAt(i) instanceof FloatingActionButton) {
                content.getChildAt(i).performClick();
            }
        }
        // Lets the menu's opening run, so its sub-buttons are in place before they are collected.
        shadowOf(Looper.getMainLooper()).idle();
        List<View> icons = new ArrayList<>();
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof SubActionButton) {
                // Each sub-button wraps its icon as child 0, and the tap is handled on that icon.
                icons.add(((ViewGroup) content.getChildAt(i)).getChildAt(0));
            }
        }
        assertEquals(4, icons.size());
        return icons;
    }

    /** A phone user's taps on the menu: comment opens that item's comments, follow is stored, map opens. */
    private static void menuActs(Activity activity, String infoId, String infoType, String place) throws Exception {
        List<View> menu = menu(activity);
        menu.get(0).performClick();
        Intent comment = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), comment.getComponent().getClassName());
        assertEquals(infoId, comment.getStringExtra("infoId"));
        assertEquals(infoType, comment.getStringExtra("infoType"));

        // Icon 2, share, is not exercised here.
        menu.get(1).performClick();
        awaitToast("关注成功");
        // Matches the id with its quotes, so 2002 can't match inside a longer id.
        assertTrue(followed().contains("\"" + infoId + "\""));

        menu.get(3).performClick();
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("测列市", map.getStringExtra("cityName"));
        // For a talk this is the school and room joined; for a posting it is the company name.
        assertEquals(place, map.getStringExtra("localeName"));
    }

    @Test
    public void talkDetailShowsThatTalkAndItsMenuActs() throws Exception {
        loggedInUser();
        CareerTalkDetailActivity activity = open(CareerTalkDetailActivity.class, "2011", "1");
        assertEquals("乙公司", text(activity, R.id.tv_top_title));
        assertEquals("复旦大学", text(activity, R.id.career_talk_detail_school));
        assertEquals("报告厅", text(activity, R.id.career_talk_detail_locale));
        Calendar day = Calendar.getInstance();
        // The talk in the listings is two days ahead.
        day.add(Calendar.DATE, 2);
        // Here the date and time are separated by two spaces.
        assertEquals(new SimpleDateFormat("MM月dd日").format(day.getTime()) + "  10:00-12:00",
                text(activity, R.id.career_talk_detail_date));
        assertEquals("乙公司宣讲", text(activity, R.id.career_talk_detail_detail).trim());
        menuActs(activity, "2011", "1", "复旦大学报告厅");
    }

    @Test
    public void postingDetailShowsThatPostingAndItsMenuActs() throws Exception {
        loggedInUser();
        CareerDetailActivity activity = open(CareerDetailActivity.class, "2002", "2");
        assertEquals("测列银行", text(activity, R.id.tv_top_title));
        assertEquals("测列会计", text(activity, R.id.recruit_detail_career_name));
        assertEquals("测列市", text(activity, R.id.career_detail_city));
        assertEquals("金融", text(activity, R.id.career_detail_career_type));
        assertEquals("招会计", text(activity, R.id.career_detail_detail).trim());
        menuActs(activity, "2002", "2", "测列银行");
    }

    @Test
    public void visitorsGetHintsFromBothDetailMenus() throws Exception {
        // No login: @Before leaves each test as a visitor.
        for (Activity activity : new Activity[]{open(CareerTalkDetailActivity.class, "2011", "1"),
                open(CareerDetailActivity.class, "2002", "2")}) {
            List<View> menu = menu(activity);
            menu.get(0).performClick();
            assertEquals("手机注册用户才能评论哦。", ShadowToast.getTextOfLatestToast());
            menu.get(1).performClick();
            assertEquals("手机注册用户才能添加关注", ShadowToast.getTextOfLatestToast());
            // Neither hint may start a screen, so the activity's queue of started intents stays
            // empty.
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void mapHandsTheQueryToTheMapAppOrSaysThereIsNone() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapActivity.class)
                .putExtra("cityName", "测列市").putExtra("localeName", "复旦大学报告厅");
        MapActivity none = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
        // With no app able to show a geo: link, the screen shows a toast and finishes at once.
        assertEquals("没有可以显示地图的应用", ShadowToast.getTextOfLatestToast());
        assertTrue(none.isFinishing());

        ComponentName maps = new ComponentName("com.example.maps", "com.example.maps.MapScreen");
        // Matches what MapActivity sends: a VIEW action on a geo: URI in the default category.
        IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
        geo.addCategory(Intent.CATEGORY_DEFAULT);
        geo.addDataScheme("geo");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(maps);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(maps, geo);
        // The same intent is used again, now that a handler exists.
        MapActivity shown = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
        Intent view = shadowOf(shown).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString().startsWith("geo:0,0?q="));
        // The query carries the city and place joined, URI-encoded after geo:0,0?q=.
        assertEquals("测列市复旦大学报告厅", Uri.decode(view.getDataString().substring("geo:0,0?q=".length())));
        assertTrue(shown.isFinishing());
    }
}
