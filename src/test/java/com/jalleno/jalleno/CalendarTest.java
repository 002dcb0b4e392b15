/*
 * Checks the 日程 tab against the stub server's listings for the city 测历市. Each test opens
 * FragmentMainActivity on tab 0 through open(), which keeps the calendar fragment's root view in a
 * field. The cell helpers then read the month grid by walking each week row and matching every day
 * cell's date tag. Most checks wait on the looper until the answers land. The location tests pass
 * the located city through system properties, and the @After method clears them.
 */
package com.jalleno.jalleno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalleno.jalleno.activity.XApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.joda.time.LocalDate;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

/** Jobs 2-5: the 日程 tab (CalendarFragment), the first tab of FragmentMainActivity. */
public class CalendarTest extends AppTest {
    /**
     * Computed once when the class loads and shared by every test.
     */
    private static final LocalDate TODAY = LocalDate.now();
    private View root;

    /**
     * System properties last for the whole test JVM, so a located city set by one test would
     * otherwise reach every later test.
     */
    @After
    public void clearLocation() {
        System.clearProperty("jalleno.locate.province");
        System.clearProperty("jalleno.locate.city");
    }

    /** Starts the app in this class's city; the 日程 tab opens first. */
    private void open() {
        // Set before the screen is built, so its first requests already ask for this class's city.
        XApplication.setCityChoose("测历市");
        root = onTab(0).getSupportFragmentManager().findFragmentByTag("fragment_calendar").getView();
    }

    /** The day cells of the calendar's grid, each tagged with its date. */
    private List<RelativeLayout> cells() {
        // Flattened week by week, Monday to Sunday within each week. Every row is read as seven
        // cells.
        List<RelativeLayout> cells = new ArrayList<>();
        ViewGroup weeks = (ViewGroup) root.findViewById(R.id.calendar_weeks);
        for (int i = 0; i < weeks.getChildCount(); i++) {
            for (int j = 0; j < 7; j++) {
                cells.add((RelativeLayout) ((ViewGroup) weeks.getChildAt(i)).getChildAt(j));
            }
        }
        return cells;
    }

    private RelativeLayout cell(LocalDate date) {
        for (RelativeLayout c : cells()) {
            // Compared with the tag, which holds the cell's LocalDate. It returns null for a date
            // outside the grid now on screen.
            if (date.equals(c.getTag())) {
                return c;
            }
        }
        return null;
    }

    private static String label(RelativeLayout cell) {
        // Child 2 of a cell holds the day's label text, and child 1 has a background only when the
        // day is marked.
        return ((TextView) cell.getChildAt(2)).getText().toString();
    }

    private static boolean marked(RelativeLayout cell) {
        return cell.getChildAt(1).getBackground() != null;
    }

    /** Taps a day, turning to the next month first when the grid doesn't show it. */
    private void tap(LocalDate date) {
        // For tomorrow on the month's last day, the grid may not show it until the calendar turns
        // to the next month.
        if (cell(date) == null) {
            root.findViewById(R.id.calendar_next).performClick();
        }
        cell(date).performClick();
    }

    /** The text of that view in each row of a list. */
    private List<String> rows(int listId, int textId) {
        ListView list = (ListView) root.findViewById(listId);
        ListAdapter adapter = list.getAdapter();
        List<String> texts = new ArrayList<>();
        // Null until the list's data arrives, so the list reads as empty. Each row is built anew
        // through getView rather than read from the screen.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            texts.add(text(adapter.getView(i, null, list), textId));
        }
        return texts;
    }

    private List<String> follows() {
        return rows(R.id.calendar_today_attention, R.id.calendar_today_remind_company);
    }

    @Test
    public void monthShowsEachDaysLabelFromTheServerAndMarksTheUsersFollowedDays() throws Exception {
        loggedInUser();
        follow("1", "1000");
        open();
        // The wait covers both the month's labels and the user's follows, which arrive as separate
        // answers.
        await(() -> "宣&招".equals(label(cell(TODAY))) && marked(cell(TODAY)));
        // The server answers with one digit per day of the month, and that digit indexes labels.
        // For example, if the fifth character is '4', day 5 must show labels[4].
        String digits = post("recruit/infos/month", new JSONObject().put("sinceTime", TODAY.toString()));
        String[] labels = {"", "宣", "", "招", "宣&招"};
        for (RelativeLayout c : cells()) {
            LocalDate day = (LocalDate) c.getTag();
            // The grid shows the current month, so a day from any other month has spilled into the
            // first or last week.
            boolean shownMonth = day.getMonthOfYear() == TODAY.getMonthOfYear();
            // days of the neighbouring months shown in the first and last week carry no label
            assertEquals(day.toString(), shownMonth ? labels[digits.charAt(day.getDayOfMonth() - 1) - '0'] : "", label(c));
            // Only today is marked, because the one followed listing, 1000, falls on today.
            assertEquals(day.toString(), day.equals(TODAY), marked(c));
        }
    }

    @Test
    public void tappingADayListsTheTalksAndFairsOfItsWeekAndTheDaysFollowedItems() throws Exception {
        loggedInUser();
        follow("1", "1000");
        follow("1", "1002");
        open();
        // On the first opening, only today's followed item is listed, and the talk and fair lists
        // show two rows each.
        await(() -> follows().equals(Arrays.asList("测历宣讲今天"))
                && rows(R.id.calendar_today_career_talk_listview, R.id.calendar_recruit_company).size() == 2
                && rows(R.id.calendar_today_recruit_listview, R.id.calendar_recruit_company).size() == 2);
        // A new day narrows the follows to that day, and the lists change too. Here each list
        // keeps one row.
        tap(TODAY.plusDays(1));
        await(() -> follows().equals(Arrays.asList("测历宣讲明天"))
                && rows(R.id.calendar_today_career_talk_listview, R.id.calendar_recruit_company).equals(Arrays.asList("测历宣讲明天"))
                && rows(R.id.calendar_today_recruit_listview, R.id.calendar_recruit_company).equals(Arrays.asList("测历招聘后天")));
        // The time cell joins the date as MM月dd日 and the time span, separated by one space.
        assertEquals(Arrays.asList(TODAY.plusDays(1).toString("MM月dd日") + " 14:00-16:00"),
                rows(R.id.calendar_today_career_talk_listview, R.id.calendar_recruit_time));

        // back from another screen, the calendar is rebuilt on today and gets today's labels and lists
        mainScreen.pause().stop().restart().start().resume();
        await(() -> "宣&招".equals(label(cell(TODAY))) && follows().equals(Arrays.asList("测历宣讲今天")));
    }

    @Test
    public void aNewDayClearsTheMarksAndFollowedItemsTheUserNoLongerHas() throws Exception {
        loggedInUser();
        follow("1", "1000");
        open();
        await(() -> marked(cell(TODAY)) && follows().size() == 1);
        // Drops the follow on the server behind the app's back, so only a fresh load for the next
        // tapped day can clear the mark.
        post("recruit/notice/delete", session().put("infoType", "1").put("infoId", "1000"));
        tap(TODAY.plusDays(1));
        await(() -> follows().isEmpty() && cells().stream().noneMatch(CalendarTest::marked));
    }

    @Test
    public void collapsingAndExpandingSwitchTheWeekAndMonthLayouts() throws Exception {
        open();
        View title = root.findViewById(R.id.calendar_title);
        View month = root.findViewById(R.id.calendar_today_month_view);
        View week = root.findViewById(R.id.calendar_today_week_view);
        // The title works as a toggle: the first tap collapses the grid to one week, and the
        // second expands it again.
        title.performClick();
        assertEquals(View.GONE, month.getVisibility());
        assertEquals(View.VISIBLE, week.getVisibility());
        for (RelativeLayout c : cells()) {
            // collapsed: only the row of the selected day's week (Monday to Sunday) shows
            LocalDate day = (LocalDate) c.getTag();
            // Joda's withDayOfWeek(1) and (7) give Monday and Sunday of TODAY's week, the week
            // that holds the selected day after opening.
            boolean thisWeek = !day.isBefore(TODAY.withDayOfWeek(1)) && !day.isAfter(TODAY.withDayOfWeek(7));
            // Visibility is set on the week row, the cell's parent, not on the cells.
            assertEquals(day.toString(), thisWeek, ((View) c.getParent()).getVisibility() == View.VISIBLE);
        }
        title.performClick();
        assertEquals(View.VISIBLE, month.getVisibility());
        assertEquals(View.GONE, week.getVisibility());
    }

    /** Robolectric draws no frames, so the drawer's slide is stepped here. */
    private static void slide(DrawerLayout drawer) {
        // Twenty steps of 50 ms give the drawer one second of looper time. computeScroll moves its
        // scroller on at each step.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
    }

    @Test
    public void aProvinceThenACityPickedInTheDrawerBecomesTheChosenCity() throws Exception {
        open();
        DrawerLayout drawer = (DrawerLayout) root.findViewById(R.id.drawer_layout);
        TextView title = (TextView) root.findViewById(R.id.fragment_calendar_locate);
        // Tapping the city title opens the drawer.
        title.performClick();
        slide(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        // These indices must select 湖北省 and then 宜昌市 in the province and city lists, as the
        // asserts below require.
        pickCity(root.findViewById(R.id.customSecondaryMenuView), 4, 1);
        assertEquals("宜昌市", title.getText().toString());
        assertEquals("宜昌市", XApplication.getCityChoose());
        assertEquals("湖北省", XApplication.getInstance().getProvince_choose());
        // Picking a city closes the drawer again, and the slide lets it finish closing.
        slide(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
    }

    @Test
    public void theLocatedCityIsShownWithoutItsSuffixAndCanBePickedAgain() throws Exception {
        System.setProperty("jalleno.locate.province", "湖北省");
        System.setProperty("jalleno.locate.city", "武汉市");
        open();
        // Lets the located city's delivery run on the main looper before the labels are read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView located = (TextView) root.findViewById(R.id.calendar_locating_city_name);
        TextView title = (TextView) root.findViewById(R.id.fragment_calendar_locate);
        // The located 武汉市 is shown as 武汉, with the trailing 市 dropped. The province 湖北省 likewise
        // becomes 湖北.
        assertEquals("武汉", located.getText().toString());
        assertEquals("武汉", title.getText().toString());
        assertEquals("武汉", XApplication.getCityChoose());
        // Moves the choice away to 广州市, so the tap on the located name below has to be what brings
        // it back.
        pickCity(root.findViewById(R.id.customSecondaryMenuView), 6, 0);
        assertEquals("广州市", XApplication.getCityChoose());
        located.performClick();
        assertEquals("武汉", title.getText().toString());
        assertEquals("武汉", XApplication.getCityChoose());
        assertEquals("湖北", XApplication.getInstance().getProvince_choose());
    }
}
