/*
 * Shows a month calendar with a location picker and lists of events for the chosen day. Views are
 * looked up, listeners are set, location is started and today's data is requested in onStart. A
 * tap on a date stores it in mClickDate and calls initDate again. initDate sends one date to
 * several requests: two string replies mark the calendar's day cells, two lists fill the career
 * talk and recruit views, and getTodayAttentions goes through the inherited callback to initValue.
 * Location and the user's city choice are written into XApplication's province and city fields.
 */
package com.jalleno.jalleno.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.jalleno.jalleno.R;
import com.jalleno.jalleno.activity.LoginActivity;
import com.jalleno.jalleno.activity.XApplication;
import com.jalleno.jalleno.adapter.ColorListAdapter;
import com.jalleno.jalleno.adapter.RecruitListAdapter;
import com.jalleno.jalleno.calendar.CollapseCalendarView;
import com.jalleno.jalleno.calendar.manager.CalendarManager;
import com.jalleno.jalleno.calendar.manager.CalendarUnit;
import com.jalleno.jalleno.calendar.manager.Day;
import com.jalleno.jalleno.calendar.manager.Month;
import com.jalleno.jalleno.calendar.manager.Week;
import com.jalleno.jalleno.calendar.widget.WeekView;
import com.jalleno.jalleno.common.AppCareerInfo;
import com.jalleno.jalleno.common.DefaultAsyncTaskCallback;
import com.jalleno.jalleno.communication.NetworkServiceClientFactory;
import com.jalleno.jalleno.utils.LocateUtil;
import com.jalleno.jalleno.view.CustomSecondaryMenuView;
import com.jalleno.jalleno.view.swipemenulistview.SwipeMenu;
import com.jalleno.jalleno.view.swipemenulistview.SwipeMenuCreator;
import com.jalleno.jalleno.view.swipemenulistview.SwipeMenuItem;
import com.jalleno.jalleno.view.swipemenulistview.SwipeMenuListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.joda.time.LocalDate;

/**
 * Extends BaseFragment as a raw type, so the list callbacks take a plain List; getEntityClass
 * still makes doCall parse into AppCareerInfo.
 */
public class CalendarFragment extends BaseFragment implements View.OnClickListener {

    // TODO: Rename parameter arguments, choose names that match
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    /**
     * Keys for the two strings newInstance puts in the arguments bundle; onStart reads them back
     * into mParam1 and mParam2.
     */
    private static final String ARG_PARAM2 = "param2";

    // TODO: Rename and change types of parameters
    private String mParam1;
    private String mParam2;

    /**
     * 用于控制滑动菜单的显示与关闭的DrawLayout
     */
    private DrawerLayout drawerLayout;
    /**
     * 左侧布局
     */
    private LinearLayout linearLayout;
    /**
     * 内容显示布局（日历，登陆，列表等信息）
     */
    private RelativeLayout contentPagerLayout;

    /**
     * 内容（日历，登陆，列表等信息）
     */
    private View mContentPager;

    Animation animation;
    private SwipeMenuListView swipeMenuListView;

    private CollapseCalendarView mCalendarView;
    /**
     * Set to the host activity in onAttach and cleared in onDetach and onDestroy, so
     * onButtonPressed does nothing after either of those.
     */
    private OnFragmentInteractionListener mListener;

    private TextView locateTitleView;
    private TextView locatingView;
    private CustomSecondaryMenuView cityView;
    private TextView loginView;

    private LinearLayout weekViewLayout;
    private LinearLayout monthViewLayout;
    private TextView calendar_today_career_talk_title;
    private TextView calendar_today_recruit_title;
    private ListView career_talkListView;
    private ListView recruitListView;

    /**
     * Date last picked on the calendar, or null for today; onStart resets it to null before each
     * initDate.
     */
    private Date mClickDate;
    /**
     * Date of the last query initDate sent, compared by exact millisecond value to skip asking
     * again for the same day.
     */
    private Date lastDate;


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment CalendarFragment.
     */
    public static CalendarFragment newInstance(String param1, String param2) {
        CalendarFragment fragment = new CalendarFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public CalendarFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Makes BaseFragment.doCall parse the getTodayAttentions reply into AppCareerInfo items.
     */
    @Override
    protected Class getEntityClass() {
        return AppCareerInfo.class;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // 获取滑动菜单Fragment的view
        View view = inflater.inflate(R.layout.fragment_calendar_drawerlayout, container,
                false);
        // Inflated with attachToRoot false, so the fragment manager adds it to the container;
        // every lookup of child views happens later, in onStart, through getView().
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Everything below runs on every onStart, so views are looked up again, listeners are
        // replaced, location is restarted and today's data is requested again.
        // getView() is already set by onCreateView at this point.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // 初始化组件
        initComponent();
        // 初始化监听器
        initListener();
        // 自动修改地址
        startLocatingCity();
        initLogin();
        // initComponent rebuilt the calendar on today, so today's data is asked for again.
        mClickDate = null;
        initDate();
    }

    /**
     * 获取获取当前显示周,月对应的景象
     * （用于取得对应的周或月的数据）
     */
    private void initDate() {
        // pageNo is always "1". All requests take the date formatted as yyyy-MM-dd.
        String pageNo = "1";
        String lastSinceTime;
        // A null mClickDate always queries and sets lastDate to the current moment with its time
        // of day. A tapped date from LocalDate.toDate() is at midnight, so tapping today after
        // this still differs from lastDate and is queried.
        if (mClickDate == null) {
            lastSinceTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            lastDate= new Date();
        } else {
            // Keeps the comparison below from failing on a null lastDate by treating it as the
            // current moment.
            if(lastDate==null)lastDate=new Date();
            if(mClickDate.getTime()==lastDate.getTime()){//同一日期不重复查询
                return;
            }
            lastSinceTime = new SimpleDateFormat("yyyy-MM-dd").format(mClickDate);
            // Stored before the requests go out, so tapping the same day again returns early even
            // while replies are still pending.
            lastDate=mClickDate;
        }

        // Its reply feeds the text labels under the day cells; a null or empty list leaves the
        // calendar as it is.
        NetworkServiceClientFactory.getComService().getMonthInfos(new DefaultAsyncTaskCallback() {
            @Override
            public void doSomethingAfterSuccess(List<String> result) {
                if (result != null && result.size() >= 1) {
                    handleBottomInfo(result);
                }
            }
        }, lastSinceTime);

        // Its reply feeds the notice images on the day cells, with the same check for a null or
        // empty list.
        NetworkServiceClientFactory.getComService().getMonthNotices(new DefaultAsyncTaskCallback() {
            @Override
            public void doSomethingAfterSuccess(List<String> result) {
                if (result != null && result.size() >= 1) {
                    handleTopInfo(result);
                }
            }
        }, lastSinceTime);

        // This fragment is the callback here, so through BaseFragment's doCall and afterCall the
        // reply is parsed as AppCareerInfo and, when it gets through, shown by initValue.
        NetworkServiceClientFactory.getComService().getTodayAttentions(this, pageNo, lastSinceTime);
        // 初始化招聘信息
        initRecruitInfo(lastSinceTime);
    }

    /**
     * 处理日历上面的提醒信息
     */
    private void handleTopInfo(List<String> result) {
        // Only the first string is used. Its character at index (day of month - 1) is a one-digit
        // status for that day, so the 5th reads substring(4, 5). Cells whose character is missing
        // or not a digit are left unchanged. A day shown from a neighbouring month counts as 0.
        String resultStr = result.get(0);
        // Acts only while the manager's unit is a Month; in any other unit nothing on the calendar
        // changes.
        CalendarUnit unit = mCalendarView.getManager().getUnits();
        if (unit instanceof Month) {
            List<Week> weeks = ((Month) unit).getWeeks();
            int cnt = weeks.size();
            for (int i = 0; i < cnt; i++) {
                Week week = weeks.get(i);
                // Week i is paired with child i of the weeks view, and day j with child j of that
                // WeekView; child 1 of a day cell is taken as its notice image.
                WeekView view = (WeekView) mCalendarView.getWeeksView().getChildAt(i);
                List<Day> days = week.getDays();
                for (int j = 0; j < days.size(); j++) {
                    int date = (days.get(j).getDate().getDayOfMonth());
                    ImageView tipsImg = (ImageView) ((RelativeLayout) view.getChildAt(j)).getChildAt(1);
                    int status;
                    try {
                        status = unit.contains(days.get(j).getDate()) ? Integer.parseInt(resultStr.substring(date - 1, date)) : 0;
                    } catch (Exception e) {
                        continue;
                    }
                    // Status 0 clears the notice background and 1 sets it. Any other digit leaves
                    // the cell as it was.
                    if (status == 0) {
                        tipsImg.setBackgroundResource(0);
                    }
                    if (status == 1) {
                        tipsImg.setBackgroundResource(R.drawable.round_background_calendar_notice);
                    }
                }
            }
        }
    }

    /**
     * 显示最下面的招聘，宣讲   预约   约聊的信息
     */
    private void handleBottomInfo(List result) {
        // Reads result.get(0) with the same one-digit-per-day indexing as handleTopInfo, but
        // writes child 2 of each day cell, a text label.
        String resultStr = (String) result.get(0);
        CalendarUnit unit = mCalendarView.getManager().getUnits();
        if (unit instanceof Month) {
            List<Week> weeks = ((Month) unit).getWeeks();
            int cnt = weeks.size();
            for (int i = 0; i < cnt; i++) {
                Week week = weeks.get(i);
                WeekView view = (WeekView) mCalendarView.getWeeksView().getChildAt(i);
                List<Day> days = week.getDays();
                for (int j = 0; j < days.size(); j++) {
                    int date = (days.get(j).getDate().getDayOfMonth());
                    TextView tipsTextView = (TextView) ((RelativeLayout) view.getChildAt(j)).getChildAt(2);
                    int status;
                    try {
                        // A day outside the unit gets status 0 and so has its label cleared; a
                        // failed substring or parse skips that cell and leaves its old label.
                        status = unit.contains(days.get(j).getDate()) ? Integer.parseInt(resultStr.substring(date - 1, date)) : 0;
                    } catch (Exception e) {
                        continue;
                    }
                    // 0 clears the label, and 1, 3 and 4 set one of three strings; 2 and 5 to 9
                    // leave it unchanged. Example: a string starting "0300" gives day 1 an empty
                    // label and day 2 R.string.zhao.
                    if (status == 0) {
                        tipsTextView.setText("");
                    }
                    if (status == 1) {
                        tipsTextView.setText(R.string.xuan);
                    }
                    if (status == 3) {
                        tipsTextView.setText(R.string.zhao);
                    }
                    if (status == 4) {
                        tipsTextView.setText(R.string.xAz);
                    }
                }
            }
        }
    }

    /**
     * 初始化招聘信息
     *
     * @param lastSinceTime
     */
    private void initRecruitInfo(String lastSinceTime) {
        // Both lists are asked for with the same yyyy-MM-dd date, and each reply fills its own
        // ListView independently of the other.
        NetworkServiceClientFactory.getComService().getCareerTalkListByTime(new MyAsyncTaskCallback() {
            @Override
            protected void doSomethingAfterSuccess(List<AppCareerInfo> result) {
                initCareerTalkValue(result);
            }
        }, lastSinceTime);

        NetworkServiceClientFactory.getComService().getRecruitListByTime(new MyAsyncTaskCallback() {
            @Override
            protected void doSomethingAfterSuccess(List<AppCareerInfo> result) {
                initRecruitValue(result);
            }
        }, lastSinceTime);
    }

    /**
     * A null list keeps the current adapter; otherwise a new RecruitListAdapter replaces whatever
     * the list showed before.
     */
    private void initCareerTalkValue(List result) {
        if (result != null) {
            RecruitListAdapter adapter = new RecruitListAdapter(getActivity(), result);
            career_talkListView.setAdapter(adapter);
        }
    }

    /**
     * Works like initCareerTalkValue, but for the recruit list.
     */
    private void initRecruitValue(List result) {
        if (result != null) {
            RecruitListAdapter adapter = new RecruitListAdapter(getActivity(), result);
            recruitListView.setAdapter(adapter);
        }
    }

    /**
     * 初始所有组件的值
     */
    private void initComponent() {
        locateTitleView = (TextView) getView().findViewById(R.id.fragment_calendar_locate);
        // mContentPager and contentPagerLayout both refer to the same contentPager view.
        mContentPager = getView().findViewById(R.id.contentPager);
        contentPagerLayout = (RelativeLayout) getView().findViewById(R.id.contentPager);
        drawerLayout = (DrawerLayout) getView().findViewById(R.id.drawer_layout);
        linearLayout = (LinearLayout) getView().findViewById(R.id.left_drawer);
        cityView = (CustomSecondaryMenuView) getView().findViewById(R.id.customSecondaryMenuView);
        locatingView = (TextView) getView().findViewById(R.id.calendar_locating_city_name);
        // 日历
        CalendarManager manager = new CalendarManager(LocalDate.now(), CalendarManager.State.MONTH, LocalDate.now(), LocalDate.now().plusYears(1));
        mCalendarView = (CollapseCalendarView) getView().findViewById(R.id.calendar);
        mCalendarView.init(manager);
        loginView = (TextView) getView().findViewById(R.id.fragment_calendar_login);
        weekViewLayout = (LinearLayout) getView().findViewById(R.id.calendar_today_week_view);
        monthViewLayout = (LinearLayout) getView().findViewById(R.id.calendar_today_month_view);
        calendar_today_career_talk_title = (TextView) getView().findViewById(R.id.calendar_today_career_talk_title);
        calendar_today_recruit_title = (TextView) getView().findViewById(R.id.calendar_today_recruit_title);
        career_talkListView = (ListView) getView().findViewById(R.id.calendar_today_career_talk_listview);
        recruitListView = (ListView) getView().findViewById(R.id.calendar_today_recruit_listview);

        // 提现动画
        animation = AnimationUtils.loadAnimation(getActivity(), R.anim.calendar_bottom_to_up);
        // 创建滑动菜单
        createSwipeMenu();
    }

    /**
     * 创建滑动菜单
     */
    private void createSwipeMenu() {
        // 创建滑动菜单
        swipeMenuListView = (SwipeMenuListView) getView().findViewById(R.id.calendar_today_attention);
        // Each row gets one delete item with a red background, width 150 and the ic_delete icon.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity()
                        .getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.RED));
                // set item width
                deleteItem.setWidth(150);
                // set a icon
                deleteItem.setIcon(R.drawable.ic_delete);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        swipeMenuListView.setMenuCreator(creator);
        // 设置滑动的方向
        swipeMenuListView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
    }


    /**
     * 初始化所有监听器
     */
    private void initListener() {
        // 设置滑动菜单的单击事件
        swipeMenuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index 0 is the single delete item that the creator adds to each menu.
                switch (index) {
                    // 删除方法
                    case 0:
                        break;
                }
                // false : close the menu; true : not close the menu
                return false;
            }
        });

        // 设置位置拖动监听器
        locateTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 打开左侧菜单
                drawerLayout.openDrawer(Gravity.LEFT);
            }
        });

        cityView.setOnSelectListener(new CustomSecondaryMenuView.OnSelectListener() {
            @Override
            public void getValue(String province, String city) {
                // A city picked in the drawer becomes the title and the chosen province and city
                // in XApplication; the located values stay as they were.
                locateTitleView.setText(city);
                drawerLayout.closeDrawer(Gravity.LEFT);
                // 设置当前选中的省份和城市
                XApplication.getInstance().setProvince_choose(province);
                XApplication.setCityChoose(city);
            }
        });
        // 为正在定位的城市添加监听器
        locatingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 静默定位的地址作为左上角的的地址
                locateTitleView.setText(locatingView.getText().toString());
                // Copies the located province and city back into the chosen ones, which undoes a
                // city picked by hand in the drawer.
                XApplication.getInstance().setProvince_choose(XApplication.getInstance().getProvince_locate());
                XApplication.setCityChoose(XApplication.getCityLocate());
                drawerLayout.closeDrawer(Gravity.LEFT);
            }
        });


        // 对日历的监听器
        mCalendarView.setListener(new CollapseCalendarView.OnDateSelect() {
            @Override
            public void onDateSelected(LocalDate date) {
                // 从新设置查询的日期
                mClickDate = date.toDate();
                // Every tap goes through initDate, which returns early when the tapped date equals
                // lastDate.
                initDate();
            }
        });
        // 设置点击监听时间，用于切换周月
        mCalendarView.setModelListener(new CollapseCalendarView.OnViewModelChanged() {
            @Override
            public void OnViewModelChanged(CalendarManager.State state) {
                // Shows the month or week layout to match the calendar state; any other state
                // leaves both layouts as they are.
                if (state == CalendarManager.State.MONTH) {
                    showMonthView();
                }
                if (state == CalendarManager.State.WEEK) {
                    showWeekView();
                }
            }
        });

        // 为loginView添加监听器
        loginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳到登陆页面
                Intent i = new Intent(getActivity(), LoginActivity.class);
                startActivityForResult(i, 0);
            }
        });
    }


    private void showMonthView() {
        // The two layouts are kept exclusive, with one GONE and the other VISIBLE.
        weekViewLayout.setVisibility(View.GONE);
        monthViewLayout.setVisibility(View.VISIBLE);
    }

    private void showWeekView() {
        monthViewLayout.setVisibility(View.GONE);
        weekViewLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 用户开始获取当前定位的城市
     */
    private void startLocatingCity() {
        // Each fix writes both the located and the chosen province and city, so it overwrites a
        // city picked by hand earlier.
        LocateUtil.location(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                String city = bdLocation.getCity();
                String province = bdLocation.getProvince();
                // When the name ends with the city_name string, exactly one character is removed
                // from its end; the province gets the same with province_name. A null city is
                // still written to the views and to XApplication.
                if (city != null && city.endsWith(getResources().getString(R.string.city_name))) {
                    city = city.substring(0, city.length() - 1);
                }
                if (province != null && province.endsWith(getResources().getString(R.string.province_name))) {
                    province = province.substring(0, province.length() - 1);
                }
                // 设置当前静默定位的地址，用于显示
                locatingView.setText(city);
                // 设置选择显示的地址
                locateTitleView.setText(city);
                XApplication.getInstance().setProvince_locate(province);
                XApplication.getInstance().setProvince_choose(province);
                XApplication.setCityChoose(city);
                XApplication.setCityLocate(city);
            }
        });
    }

    // TODO: Rename method, update argument and hook method into UI event
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement OnFragmentInteractionListener; any other activity makes
        // attaching fail with a ClassCastException that names the activity.
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onDestroy() {
        // BaseFragment.onDestroy runs first and dismisses any progress dialog; the listener is
        // dropped after it.
        super.onDestroy();
        mListener = null;
    }

    @Override
    public void initValue(List result) {
        // An empty result empties the list. Items are treated as AppCareerInfo, matching
        // getEntityClass.
        if (result != null) {
            // A new ColorListAdapter replaces the previous one on every reply that gets this far.
            ColorListAdapter adapter = new ColorListAdapter(getActivity(), result);
            swipeMenuListView.setAdapter(adapter);
        }
    }


    @Override
    public void onClick(View v) {

    }



    private void initLogin() {

    }




}
