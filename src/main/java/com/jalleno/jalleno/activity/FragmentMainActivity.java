/*
 * Shows a bottom tab bar of four tabs and swaps one fragment into the tab content area to match
 * the selected tab. onCreate reads the screen width, builds four equal-width indicator views,
 * registers the tab-change listener, adds the four tab specs and then selects tab 0. On every tab
 * change the listener finds the existing fragments by tag and detaches each one it finds in a
 * single transaction. It then adds or re-attaches only the fragment for the chosen tab and
 * commits. The transaction is kept in the field ft, which the isTab* methods write into, so they
 * only work while the listener has a transaction open.
 */
package com.jalleno.jalleno.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.jalleno.jalleno.R;
import com.jalleno.jalleno.fragment.CalendarFragment;
import com.jalleno.jalleno.fragment.FindFragment;
import com.jalleno.jalleno.fragment.MyFragment;
import com.jalleno.jalleno.fragment.OnFragmentInteractionListener;
import com.jalleno.jalleno.fragment.RecommendFragment;

public class FragmentMainActivity extends FragmentActivity implements
        OnFragmentInteractionListener {

    // 当前tab的位置（默认tab位置为0）
    private static int currentTab = 0;

    // 日程、查找、推荐、我的 这四个tab的tag
    private final String CAL = "fragment_calendar";
    private final String FIND = "fragment_find";
    private final String RECOM = "fragment_recommend";
    private final String MY = "fragment_my";

    // 当前日程Fragment文件
    private CalendarFragment calendarFragment;
    // 当前查找Fragment文件
    private FindFragment findFragment;
    // 当前推荐Fragment文件
    private RecommendFragment recommendFragment;
    // 当前我的Fragment文件
    private MyFragment myFragment;

    // fragment事务操作标
    private FragmentTransaction ft;

    // 存放日程 查找 推荐 我的View
    RelativeLayout calIndicator;
    RelativeLayout findIndicator;
    RelativeLayout recommendIndicator;
    RelativeLayout myIndicator;

    // 主TAB对象
    private TabHost tabHost;

    /**
     * 屏幕宽度
     */
    private int screenWidth;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findTabView, which looks up android.R.id.tabhost in it.
        setContentView(R.layout.tabhost_main);

        // 取屏幕尺寸
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // screenWidth has to be known before findTabView, because each indicator's width is
        // derived from it.
        screenWidth = dm.widthPixels;

        // 找到MainTab对象
        findTabView();

        // setup() is required before tabs can be added to a TabHost found by id, and it can only
        // run after findTabView has assigned tabHost.
        tabHost.setup();

        // 初始化各按钮监听事件
        initListener();

        // 添加按钮并初始化
        initTab();

        // 默认选中0，显示添加内容主界面
        tabHost.setCurrentTab(0);

    }

    /**
     * 初始化各按钮监听事件
     *
     */
    private void initListener() {

        // Each tab change builds and commits exactly one fragment transaction, so a fragment is
        // never left attached beside another through this path.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {
                // 管理Fragment
                FragmentManager fm = getSupportFragmentManager();
                // Fragments are looked up by tag on each change instead of being cached, so
                // instances the FragmentManager restores after recreation are found again; a tab
                // never shown yet gives null here.
                calendarFragment = (CalendarFragment) fm
                        .findFragmentByTag(CAL);
                recommendFragment = (RecommendFragment) fm
                        .findFragmentByTag(RECOM);
                findFragment = (FindFragment) fm
                        .findFragmentByTag(FIND);
                myFragment = (MyFragment) fm
                        .findFragmentByTag(MY);
                // ft is stored in a field so isTabCal and the other isTab* methods can add to this
                // same transaction before it is committed at the end of the listener.
                ft = fm.beginTransaction();

                // detach所有Fragment
                if (calendarFragment != null) {
                    ft.detach(calendarFragment);
                }
                if (recommendFragment != null) {
                    ft.detach(recommendFragment);
                }
                if (findFragment != null) {
                    ft.detach(findFragment);
                }
                if (myFragment != null) {
                    ft.detach(myFragment);
                }

                // tabId is the tag given to newTabSpec, so, for example, "fragment_find" runs
                // isTabFind and sets currentTab to 2.
                if (tabId.equalsIgnoreCase(CAL)) {
                    // 日程界面被选中
                    isTabCal();
                    currentTab = 0;
                } else if (tabId.equalsIgnoreCase(RECOM)) {
                    // 推荐界面被选中
                    isTabRecom();
                    currentTab = 1;
                } else if (tabId.equalsIgnoreCase(FIND)) {
                    // 查找界面被选中
                    isTabFind();
                    currentTab = 2;
                } else if (tabId.equalsIgnoreCase(MY)) {
                    isTabMy();
                    currentTab = 3;
                } else {
                    // Fallback for an unrecognised tab id: the last remembered tab is shown again,
                    // and any value outside 0 to 3 falls back to the calendar.
                    switch (currentTab) {
                    case 0:
                        isTabCal();
                        break;
                    case 1:
                        isTabRecom();
                        break;
                    case 2:
                        isTabFind();
                        break;
                    case 3:
                        isTabMy();
                        break;
                    default:
                        isTabCal();
                    }
                }

                // 提交修改
                ft.commit();

            }

        });

    }

    /**
     * 日程显示处理
     */
    public void isTabCal() {

        // Null means no fragment with the CAL tag exists yet, so a new one is added into
        // tabcontent under that tag for later lookups; otherwise the detached instance is
        // re-attached and its view rebuilt.
        if (calendarFragment == null) {
            ft.add(android.R.id.tabcontent, new CalendarFragment(),
                    CAL);
        } else {
            ft.attach(calendarFragment);
        }
    }

    /**
     * 查找显示处理
     */
    public void isTabFind() {

        // Same add-or-attach rule as isTabCal, keyed by the FIND tag.
        if (findFragment == null) {
            ft.add(android.R.id.tabcontent, new FindFragment(),
                    FIND);
        } else {
            ft.attach(findFragment);
        }
    }

    /**
     * 推荐显示处理
     */
    public void isTabRecom() {

        // Same add-or-attach rule, keyed by the RECOM tag.
        if (recommendFragment == null) {
            ft.add(android.R.id.tabcontent, new RecommendFragment(),
                    RECOM);
        } else {
            ft.attach(recommendFragment);
        }
    }

    /**
     * 我的显示处理
     */
    public void isTabMy() {

        // Same add-or-attach rule, keyed by the MY tag.
        if (myFragment == null) {
            ft.add(android.R.id.tabcontent, new MyFragment(),
                    MY);
        } else {
            ft.attach(myFragment);
        }
    }

    /**
     * 从XML中加载视图
     */
    public void findTabView() {
        // 找到TAB
        tabHost = (TabHost) findViewById(android.R.id.tabhost);

        // 找到TAB控件
        TabWidget realTabWidget = (TabWidget) ((LinearLayout) tabHost
                .getChildAt(0)).getChildAt(1);

        // The tab widget is taken as the second child of the host's first LinearLayout child, so
        // tabhost_main must keep that nesting; the background colour is applied only when that
        // child exists.
        if (realTabWidget != null) {
            // 设置底部按钮的背景颜色
            realTabWidget.setBackgroundColor(getResources().getColor(
                    R.color.white));
        }

        // 日程tab加载R.layout.tab_indicator视图
        calIndicator = (RelativeLayout) LayoutInflater.from(this).inflate(
                R.layout.tab_indicator, realTabWidget, false);

        // 设置每个TAB按钮的不规则背景
        ((ImageView) calIndicator.getChildAt(0))
                .setBackgroundResource(R.drawable.selector_mood_calendar);

        // 设置每个按钮的宽度
        calIndicator.getLayoutParams().width = screenWidth / 4;

        // 推荐tab加载R.layout.tab_indicator视图
        recommendIndicator = (RelativeLayout) LayoutInflater.from(this)
                .inflate(R.layout.tab_indicator, realTabWidget, false);

        ((ImageView) recommendIndicator.getChildAt(0))
                .setBackgroundResource(R.drawable.selector_mood_recommend);

        // Indicators are inflated against the tab widget without being attached, which gives them
        // layout params whose width can be set. Each gets a quarter of the screen: 1080 px gives
        // 270 px, and 1081 px also gives 270 because of integer division.
        recommendIndicator.getLayoutParams().width = screenWidth / 4;

        // 查找tab加载R.layout.tab_indicator视图
        findIndicator = (RelativeLayout) LayoutInflater.from(this).inflate(
                R.layout.tab_indicator, realTabWidget, false);

        // 设置每个TAB按钮的不规则背景
        ((ImageView) findIndicator.getChildAt(0))
                .setBackgroundResource(R.drawable.selector_mood_find);

        findIndicator.getLayoutParams().width = screenWidth / 4;

        // 我的tab加载R.layout.tab_indicator视图
        myIndicator = (RelativeLayout) LayoutInflater.from(this).inflate(
                R.layout.tab_indicator, realTabWidget, false);

        ((ImageView) myIndicator.getChildAt(0))
                .setBackgroundResource(R.drawable.selector_mood_my);

        myIndicator.getLayoutParams().width = screenWidth / 4;
    }

    /**
     * Tab的初始化，底部按钮的初始化由这里实现。
     */
    public void initTab() {

        // 日程的初始化
        TabHost.TabSpec calendarSpec = tabHost.newTabSpec(CAL);
        // The custom indicator view replaces the default label. DummyTabContent only satisfies
        // TabSpec, since the visible content is the fragment placed in tabcontent.
        calendarSpec.setIndicator(calIndicator);
        calendarSpec.setContent(new DummyTabContent(getBaseContext()));
        tabHost.addTab(calendarSpec);

        // 推荐的初始化
        TabHost.TabSpec recommendSpec = tabHost.newTabSpec(RECOM);
        recommendSpec.setIndicator(recommendIndicator);
        recommendSpec.setContent(new DummyTabContent(getBaseContext()));
        tabHost.addTab(recommendSpec);

        // 查找的初始化
        TabHost.TabSpec findSpec = tabHost.newTabSpec(FIND);
        findSpec.setIndicator(findIndicator);
        findSpec.setContent(new DummyTabContent(getBaseContext()));
        tabHost.addTab(findSpec);

        // 我的的初始化
        TabHost.TabSpec mySpec = tabHost.newTabSpec(MY);
        mySpec.setIndicator(myIndicator);
        mySpec.setContent(new DummyTabContent(getBaseContext()));
        tabHost.addTab(mySpec);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

}
