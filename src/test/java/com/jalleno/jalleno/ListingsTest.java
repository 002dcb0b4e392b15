/*
 * Drives the main screen's recommend and find tabs under Robolectric against the test server
 * reached through AppTest, checking list contents, follow toggles and the detail intents that a
 * row tap starts. The helpers share the activity field: tab() sets the city, opens the tab and
 * stores the activity, and tap() then reads started activities from it, so tab() must run before
 * tap(). reload() detects a reply by adapter identity. Follow state is checked both by the icon's
 * resource id and by the server's followed list. The error paths feed status codes straight into
 * the callbacks.
 */
package com.jalleno.jalleno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.jalleno.jalleno.activity.CareerDetailActivity;
import com.jalleno.jalleno.activity.CareerTalkDetailActivity;
import com.jalleno.jalleno.activity.FragmentMainActivity;
import com.jalleno.jalleno.activity.XApplication;
import com.jalleno.jalleno.adapter.CareerInfoListAdapter;
import com.jalleno.jalleno.common.AppCareerInfo;
import com.jalleno.jalleno.common.DefaultAsyncTaskCallback;
import com.jalleno.jalleno.communication.JsonParseHandle;
import com.jalleno.jalleno.fragment.RecommendFragment;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 推荐 and 查找 tabs (jobs 6, 7), following from their lists (21), error and timeout paths (26). */
public class ListingsTest extends AppTest {
    /**
     * Set by tab(). tap() reads the next started activity from it, and the failure test looks up
     * the recommend fragment through it.
     */
    private FragmentMainActivity activity;

    /** Opens the main screen on that tab, in this class's city, and waits for the tab's first list. */
    private ListView tab(int index, int listId) throws Exception {
        // Set before onTab so that the city is already chosen when the tab loads. Every expected
        // title in this class belongs to this city's data.
        XApplication.setCityChoose("测列市");
        activity = onTab(index);
        ListView list = (ListView) activity.findViewById(listId);
        // A non-null adapter marks the first reply as shown. The counts and titles asserted right
        // after a tab() call depend on this wait.
        await(() -> list.getAdapter() != null);
        return list;
    }

    /** Runs the action and waits until the list shows a new adapter: the reply to the request it sent. */
    private static void reload(ListView list, Runnable action) throws Exception {
        // Kept by reference because the wait below compares identity, not contents. A reply with
        // the same rows still ends the wait, but a list refreshed in place would never end it.
        ListAdapter before = list.getAdapter();
        action.run();
        await(() -> list.getAdapter() != before);
        // Idling the main looper after the swap lets the ListView lay out its new rows, so row
        // views read right after exist.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Items on both tabs are AppCareerInfo, which lets the cast read the title straight from the
     * adapter instead of from the row view.
     */
    private static String title(ListView list, int position) {
        return ((AppCareerInfo) list.getAdapter().getItem(position)).getTitle();
    }

    private static ImageButton followButton(ListView list, int position) {
        // The layout pass must run before getChildAt. getChildAt counts visible children only, so
        // the position is a row index only while the list is scrolled to its top.
        shadowOf(Looper.getMainLooper()).idle();
        return (ImageButton) list.getChildAt(position).findViewById(R.id.image_button);
    }

    private static int icon(ImageButton button) {
        // Follow state shows only through which drawable resource the button holds. The plain
        // icons appear on first load, and the "24" variants appear after a click, as the asserts
        // below show.
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    private Intent tap(ListView list, int position) {
        // The position is also passed as the row id. The intent is taken from the activity stored
        // by tab().
        list.performItemClick(list.getChildAt(position), position, position);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void recommendListFollowsUnfollowsAndOpensThatPosting() throws Exception {
        loggedInUser();
        // Following 2001 before the tab opens makes row 0 load as followed (noticed icon) while
        // row 1 loads plain (norman).
        follow("2", "2001");
        ListView list = tab(1, R.id.recommend_listview);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("测列软件工程师", title(list, 0));
        assertEquals("测列会计", title(list, 1));
        ImageButton first = followButton(list, 0);
        ImageButton second = followButton(list, 1);
        assertEquals(R.mipmap.calendar_recruit_noticed, icon(first));
        assertEquals(R.mipmap.calendar_recruit_norman, icon(second));

        // A click on the followed row unfollows it and a click on the plain row follows it. The
        // followed() checks match ids wrapped in quotes, so that "2001" cannot match inside a
        // longer id.
        first.performClick();
        awaitToast("已取消关注");
        assertEquals(R.mipmap.calendar_recruit_norman24, icon(first));
        second.performClick();
        awaitToast("关注成功");
        assertEquals(R.mipmap.calendar_recruit_noticed24, icon(second));
        assertFalse(followed().contains("\"2001\""));
        assertTrue(followed().contains("\"2002\""));

        // A type "2" row opens CareerDetailActivity with its infoId and type as extras. On the
        // find tab a type "1" row opens CareerTalkDetailActivity instead.
        Intent detail = tap(list, 1);
        assertEquals(CareerDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2002", detail.getStringExtra("infoId"));
        assertEquals("2", detail.getStringExtra("infoType"));
    }

    @Test
    public void recommendRowsWithoutFlagOrTitleFollowAndShowNoOtherEntry() throws Exception {
        loggedInUser();
        ListView list = tab(1, R.id.recommend_listview);
        // entries as a server may send them: the first without its follow flag, the second without a title
        List<AppCareerInfo> items = JsonParseHandle.parseCollectionObjectByJson(AppCareerInfo.class,
                "{\"result\":[{\"infoId\":\"2002\",\"type\":\"2\",\"title\":\"测列会计\"},{\"infoId\":\"2003\",\"type\":\"2\"}]}");
        // The adapter is built here from parsed JSON so that rows missing fields can be tried
        // without server data. Row 0 has no noticed flag yet still follows on click. Row 1 is
        // drawn into row 0's view, and its blank title and missing click listener show that
        // getView resets a reused view instead of keeping row 0's values.
        CareerInfoListAdapter adapter = new CareerInfoListAdapter(activity, items);
        View row = adapter.getView(0, null, list);
        row.findViewById(R.id.image_button).performClick();
        awaitToast("关注成功");
        assertTrue(followed().contains("\"2002\""));
        View reused = adapter.getView(1, row, list);
        assertEquals("", text(reused, R.id.recommend_recruit_title));
        assertFalse(reused.findViewById(R.id.image_button).hasOnClickListeners());
    }

    @Test
    public void findTalksBySearchAndSchoolThenFollowAndOpenOne() throws Exception {
        loggedInUser();
        ListView list = tab(2, R.id.find_careertalk_listview);
        // With no query and no school set, the find tab opens on the two talks. The company line
        // of a talk row shows the same text as its title.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("测列宣讲甲", title(list, 0));
        assertEquals("测列宣讲甲", text(list.getChildAt(0), R.id.recommend_recruit_company));

        EditText search = (EditText) activity.findViewById(R.id.search_View);
        // The field is focused before the search editor action, as a user would do.
        focus(activity, search);
        // The query has an inner space. Of the two talks, only the one whose title holds that text
        // comes back.
        search.setText("宣讲 乙");
        reload(list, () -> search.onEditorAction(EditorInfo.IME_ACTION_SEARCH));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("测列宣讲 乙", title(list, 0));

        // School drawer: the pick applies to the next search.
        activity.findViewById(R.id.choose_button).performClick();
        ListView schools = (ListView) activity.findViewById(R.id.left_drawer);
        // Picking drawer row 1 does not reload anything by itself. The empty search that follows
        // sends the school, and with it only talk 甲 remains.
        schools.performItemClick(schools.getChildAt(1), 1, 1);
        search.setText("");
        reload(list, () -> search.onEditorAction(EditorInfo.IME_ACTION_SEARCH));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("测列宣讲甲", title(list, 0));

        // Follow on the find tab also switches to the noticed24 icon and records id 2010 on the
        // server.
        ImageButton follow = followButton(list, 0);
        follow.performClick();
        awaitToast("关注成功");
        assertEquals(R.mipmap.calendar_recruit_noticed24, icon(follow));
        assertTrue(followed().contains("\"2010\""));

        Intent detail = tap(list, 0);
        assertEquals(CareerTalkDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2010", detail.getStringExtra("infoId"));
        assertEquals("1", detail.getStringExtra("infoType"));
    }

    @Test
    public void findFairsAndPostingsByThePopupCity() throws Exception {
        // No loggedInUser here, so the listing works for a visitor. The fairs list disables the
        // choose button.
        ListView list = tab(2, R.id.find_careertalk_listview);
        View choose = activity.findViewById(R.id.choose_button);
        reload(list, () -> activity.findViewById(R.id.recruitment_btn).performClick());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("测列招聘会", title(list, 0));
        assertFalse(choose.isEnabled());

        reload(list, () -> activity.findViewById(R.id.career_info_btn).performClick());
        assertEquals(3, list.getAdapter().getCount());
        // back from a detail screen, the button still opens the city popup
        reload(list, () -> mainScreen.pause().stop().restart().start().resume());
        choose.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Province 9, city 4 of the popup picks 南充市. The pick closes the popup, and the window
        // alpha returns to 1, so any dimming is undone.
        assertEquals("南充市", pickCity(popup.getContentView().findViewById(R.id.test_popwindow_view), 9, 4));
        assertFalse(popup.isShowing());
        assertEquals(1f, activity.getWindow().getAttributes().alpha, 0f);

        EditText search = (EditText) activity.findViewById(R.id.search_View);
        focus(activity, search);
        // The empty search now sends the popup's city, and only the one posting in 南充 comes back.
        reload(list, () -> search.onEditorAction(EditorInfo.IME_ACTION_SEARCH));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("测列南充销售", title(list, 0));
    }

    @Test
    public void visitorsGetTheHintInBothLists() throws Exception {
        ListView recommended = tab(1, R.id.recommend_listview);
        // As a visitor, the follow click shows the hint toast and leaves the plain icon untouched.
        followButton(recommended, 0).performClick();
        assertEquals("注册用户才能添加关注", ShadowToast.getTextOfLatestToast());
        assertEquals(R.mipmap.calendar_recruit_norman, icon(followButton(recommended, 0)));

        // The reset keeps the second check from passing on the toast that the recommend tab
        // raised.
        ShadowToast.reset();
        ListView found = tab(2, R.id.find_careertalk_listview);
        followButton(found, 0).performClick();
        assertEquals("注册用户才能添加关注", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failuresShowTheServerReasonOrTheTimeoutAndKeepTheList() throws Exception {
        loggedInUser();
        ListView list = tab(1, R.id.recommend_listview);
        // Logging out on the server leaves the app holding a stale session. The follow request is
        // then refused, the server's reason is shown after the 请求出错 prefix, and neither the icon
        // nor the item's noticed value "0" changes.
        post("userinfo/logout", session());
        ImageButton follow = followButton(list, 1);
        follow.performClick();
        awaitToast("请求出错：请先登录");
        assertEquals(R.mipmap.calendar_recruit_norman, icon(follow));
        assertEquals("0", ((AppCareerInfo) list.getAdapter().getItem(1)).getNoticed());

        // any 5xx status is shown with the 500 text
        new DefaultAsyncTaskCallback().afterCall(503, "数据库不可用", null);
        assertEquals("服务器出错：数据库不可用", ShadowToast.getTextOfLatestToast());
        // no answer: RestfulClientUtil's onCancelled hands the callbacks status 0 and no list
        new DefaultAsyncTaskCallback().afterCall(0, null, null);
        assertEquals("网络连接超时，请稍后再试", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // The fragment's own callback, given status 0 and no list, shows the timeout toast. The
        // same-reference check proves that it keeps the adapter already shown instead of clearing
        // the list.
        RecommendFragment fragment = (RecommendFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("fragment_recommend");
        ListAdapter shown = list.getAdapter();
        fragment.afterCall(0, null, null);
        assertEquals("网络连接超时，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertTrue(list.getAdapter() == shown);
    }
}
