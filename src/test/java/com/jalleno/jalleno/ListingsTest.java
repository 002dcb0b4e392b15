package com.jalleno.jalleno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.jalleno.jalleno.activity.CareerDetailActivity;
import com.jalleno.jalleno.activity.CareerTalkDetailActivity;
import com.jalleno.jalleno.activity.FragmentMainActivity;
import com.jalleno.jalleno.activity.XApplication;
import com.jalleno.jalleno.common.AppCareerInfo;
import com.jalleno.jalleno.fragment.RecommendFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 推荐 and 查找 tabs (jobs 6, 7), following from their lists (21), and the list's error paths (26). */
public class ListingsTest extends AppTest {
    private FragmentMainActivity activity;

    /** Opens the main screen on that tab, in this class's city, and waits for the tab's first list. */
    private ListView tab(int index, int listId) throws Exception {
        activity = Robolectric.buildActivity(FragmentMainActivity.class).setup().get();
        XApplication.setCityChoose("测列市");
        ((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTab(index);
        activity.getSupportFragmentManager().executePendingTransactions();
        ListView list = (ListView) activity.findViewById(listId);
        await(() -> list.getAdapter() != null);
        return list;
    }

    /** Runs the action and waits until the list shows a new adapter: the reply to the request it sent. */
    private static void reload(ListView list, Runnable action) throws Exception {
        ListAdapter before = list.getAdapter();
        action.run();
        await(() -> list.getAdapter() != before);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String title(ListView list, int position) {
        return ((AppCareerInfo) list.getAdapter().getItem(position)).getTitle();
    }

    private static ImageButton followButton(ListView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return (ImageButton) list.getChildAt(position).findViewById(R.id.image_button);
    }

    private static int icon(ImageButton button) {
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    static void awaitToast(String text) throws Exception {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static String followed() throws Exception {
        return post("recruit/notices", new JSONObject().put("sessionKey", XApplication.getInstance().getSessionKey()));
    }

    /** The search box as the user leaves it when typing: focused (Robolectric keeps the focus apart). */
    private EditText typing() {
        EditText search = (EditText) activity.findViewById(R.id.search_View);
        search.requestFocus();
        shadowOf(activity).setCurrentFocus(search);
        return search;
    }

    private Intent tap(ListView list, int position) {
        list.performItemClick(list.getChildAt(position), position, position);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void recommendListFollowsUnfollowsAndOpensThatPosting() throws Exception {
        loggedInUser();
        post("recruit/notice", new JSONObject().put("sessionKey", XApplication.getInstance().getSessionKey())
                .put("infoId", "2001").put("infoType", "2"));
        ListView list = tab(1, R.id.recommend_listview);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("测列软件工程师", title(list, 0));
        assertEquals("测列会计", title(list, 1));
        ImageButton first = followButton(list, 0);
        ImageButton second = followButton(list, 1);
        assertEquals(R.mipmap.calendar_recruit_noticed, icon(first));
        assertEquals(R.mipmap.calendar_recruit_norman, icon(second));

        first.performClick();
        awaitToast("已取消关注");
        assertEquals(R.mipmap.calendar_recruit_norman24, icon(first));
        second.performClick();
        awaitToast("关注成功");
        assertEquals(R.mipmap.calendar_recruit_noticed24, icon(second));
        assertFalse(followed().contains("\"2001\""));
        assertTrue(followed().contains("\"2002\""));

        Intent detail = tap(list, 1);
        assertEquals(CareerDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2002", detail.getStringExtra("infoId"));
        assertEquals("2", detail.getStringExtra("infoType"));
    }

    @Test
    public void findTalksBySearchAndSchoolThenFollowAndOpenOne() throws Exception {
        loggedInUser();
        ListView list = tab(2, R.id.find_careertalk_listview);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("测列宣讲甲", title(list, 0));
        assertEquals("测列宣讲甲", ((TextView) list.getChildAt(0).findViewById(R.id.recommend_recruit_company)).getText());

        EditText search = typing();
        search.setText("乙");
        reload(list, () -> search.onEditorAction(EditorInfo.IME_ACTION_SEARCH));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("测列宣讲乙", title(list, 0));

        // School drawer: the pick applies to the next search.
        activity.findViewById(R.id.choose_button).performClick();
        ListView schools = (ListView) activity.findViewById(R.id.left_drawer);
        schools.performItemClick(schools.getChildAt(1), 1, 1);
        search.setText("");
        reload(list, () -> search.onEditorAction(EditorInfo.IME_ACTION_SEARCH));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("测列宣讲甲", title(list, 0));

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
        ListView list = tab(2, R.id.find_careertalk_listview);
        View choose = activity.findViewById(R.id.choose_button);
        reload(list, () -> activity.findViewById(R.id.recruitment_btn).performClick());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("测列招聘会", title(list, 0));
        assertFalse(choose.isEnabled());

        reload(list, () -> activity.findViewById(R.id.career_info_btn).performClick());
        assertEquals(3, list.getAdapter().getCount());
        choose.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ViewGroup menu = (ViewGroup) popup.getContentView().findViewById(R.id.test_popwindow_view);
        ListView provinces = (ListView) menu.getChildAt(0);
        ListView cities = (ListView) menu.getChildAt(1);
        provinces.getAdapter().getView(9, null, provinces).performClick();
        assertEquals("南充市", cities.getAdapter().getItem(4));
        cities.getAdapter().getView(4, null, cities).performClick();
        assertFalse(popup.isShowing());
        assertEquals(1f, activity.getWindow().getAttributes().alpha, 0f);

        EditText search = typing();
        reload(list, () -> search.onEditorAction(EditorInfo.IME_ACTION_SEARCH));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("测列南充销售", title(list, 0));
        Intent detail = tap(list, 0);
        assertEquals(CareerTalkDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2003", detail.getStringExtra("infoId"));
    }

    @Test
    public void visitorsGetTheHintInBothLists() throws Exception {
        ListView recommended = tab(1, R.id.recommend_listview);
        followButton(recommended, 0).performClick();
        assertEquals("注册用户才能添加关注", ShadowToast.getTextOfLatestToast());
        assertEquals(R.mipmap.calendar_recruit_norman, icon(followButton(recommended, 0)));

        ShadowToast.reset();
        ListView found = tab(2, R.id.find_careertalk_listview);
        followButton(found, 0).performClick();
        assertEquals("注册用户才能添加关注", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedFollowAndTimeoutKeepTheList() throws Exception {
        loggedInUser();
        ListView list = tab(1, R.id.recommend_listview);
        post("userinfo/logout", new JSONObject().put("sessionKey", XApplication.getInstance().getSessionKey()));
        ImageButton follow = followButton(list, 1);
        follow.performClick();
        awaitToast("请求出错：请先登录");
        assertEquals(R.mipmap.calendar_recruit_norman, icon(follow));
        assertEquals("0", ((AppCareerInfo) list.getAdapter().getItem(1)).getNoticed());

        // No answer: RestfulClientUtil's onCancelled hands the fragment status 0 and no list.
        RecommendFragment fragment = (RecommendFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("fragment_recommend");
        ListAdapter shown = list.getAdapter();
        fragment.afterCall(0, null, null);
        assertEquals("网络连接超时，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertTrue(list.getAdapter() == shown);
    }
}
