/*
 * Shows a searchable list of career items across three tabs. The current tab is held in infoType
 * and picks one of three list requests on the shared network service, with this fragment passed as
 * the target of the reply. initValue then puts a non-empty reply into careerTalkListView through a
 * RecommendListAdapter. Filters are kept in fields and read on the next request: the right-hand
 * drawer list sets selectPlaceInfo for the first tab, and a half-screen city popup sets searchCity
 * for the third. The search box sends the same request as the current tab with its text added, and
 * tapping a row opens the detail screen for that item.
 */
package com.jalleno.jalleno.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.jalleno.jalleno.R;
import com.jalleno.jalleno.activity.CareerTalkDetailActivity;
import com.jalleno.jalleno.adapter.RecommendListAdapter;
import com.jalleno.jalleno.common.AppCareerInfo;
import com.jalleno.jalleno.common.InfoType;
import com.jalleno.jalleno.communication.NetworkServiceClientFactory;
import com.jalleno.jalleno.view.CustomMenuView;
import com.jalleno.jalleno.view.CustomSecondaryMenuView;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link FindFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FindFragment extends BaseFragment {
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    /**
     * The arguments bundle is kept by Android when it re-creates the fragment, so onCreate can
     * read these two values back from it.
     */
    private static final String ARG_PARAM2 = "param2";

    // TODO: Rename and change types of parameters
    private String mParam1;
    private String mParam2;

    /**
     * Set from the host activity in onAttach and cleared in onDetach, so onButtonPressed forwards
     * only while attached.
     */
    private OnFragmentInteractionListener mListener;

    private CustomMenuView timeView;
    private CustomSecondaryMenuView localeView;
    private CustomMenuView industryView;
    private CustomMenuView majorView;
    private Button chooseBtn;
    private DrawerLayout drawerLayout;
    private ListView listView;
    private EditText searchView;
    /**
     * Three tab buttons: the selected one is coloured default_background and the other two black.
     */
    private Button career_talk_btn;
    private Button recruitment_btn;
    private Button career_info_btn;
    private ListView careerTalkListView;

    /**
     * Starts on RECRUIT, so the first onStart requests the career talk list and the choose button
     * opens the drawer. It also decides which request initRemoteData and the search box send.
     */
    private InfoType infoType = InfoType.RECRUIT;

    /**
     * Kept in a field so the city picker's listener can dismiss the window it belongs to;
     * showPopWindow replaces it on each call.
     */
    private PopupWindow popupWindow;

    //全国城市信息
    private String selectPlaceInfo;

    /**
     * City picked in the popup, null until the first pick. Only CAREER requests read it, whether
     * sent by the tab or by the search box.
     */
    private String searchCity;

    /**
     * getPosition searches this list by reference.
     */
    private ArrayList<View> mViewArray = new ArrayList<View>();

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment FindFragment.
     */
    public static FindFragment newInstance(String param1, String param2) {
        FindFragment fragment = new FindFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    public FindFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, as when the empty constructor is used directly, both parameters stay
        // null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void onStart() {
        // Runs on every start, not only once: views are looked up again, all listeners reattached
        // and the current tab's list refetched, so returning from the detail screen reloads data.
        // initComponent must run first because initListener dereferences the fields it assigns.
        // The choose button then gets the current tab's binding back, as a tab tap gives it.
        super.onStart();
        initComponent();
        initListener();
        changeChooseBtnListener();
        initRemoteData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_find_drawlayout, container, false);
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
        // The host activity must implement OnFragmentInteractionListener; otherwise attaching
        // fails with a ClassCastException naming that activity.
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
    protected Class getEntityClass() {
        // AppCareerInfo is the entity class reported to the base class, the same type the row
        // click handler casts adapter items to.
        return AppCareerInfo.class;
    }

    @Override
    public void initValue(List result) {
        // A null or empty reply keeps the current adapter, so the rows from the previous request
        // stay on screen; for example, a search with no hits leaves the old list visible.
        if(null!=result&&result.size()>=1){
            RecommendListAdapter adapter = new RecommendListAdapter(getActivity(),result);
            careerTalkListView.setAdapter(adapter);
        }
    }

    private void initComponent(){
        // Runs on each onStart, so the four menu views are new instances every time and
        // initListener sets their listeners again. getView() is non-null here because onCreateView
        // returned the inflated layout before onStart runs.
        timeView=new CustomMenuView(getActivity());
        localeView=new CustomSecondaryMenuView(getActivity());
        industryView=new CustomMenuView(getActivity());
        majorView=new CustomMenuView(getActivity());

        chooseBtn = (Button)getView().findViewById(R.id.choose_button);
        searchView = (EditText) getView().findViewById(R.id.search_View);
        listView = (ListView) getView().findViewById(R.id.left_drawer);
        drawerLayout = (DrawerLayout) getView().findViewById(R.id.drawer_layout);
        career_talk_btn = (Button) getView().findViewById(R.id.career_talk_btn);
        recruitment_btn = (Button) getView().findViewById(R.id.recruitment_btn);
        career_info_btn = (Button) getView().findViewById(R.id.career_info_btn);
        careerTalkListView = (ListView) getView().findViewById(R.id.find_careertalk_listview);
    }

    private void initRemoteData() {
        // Exactly one branch runs for the current tab. The last argument is an empty search text,
        // where the search box sends its typed text instead, and the JOBFAIR request gets no place
        // or city filter.
        if(infoType == InfoType.RECRUIT){
            NetworkServiceClientFactory.getComService()
                    .getCareerTalkList(this, "1" , selectPlaceInfo,"");
        }
        if(infoType == InfoType.JOBFAIR){
            NetworkServiceClientFactory.getComService().getRecruitList(this, "1","","");
        }
        if(infoType == InfoType.CAREER){
            NetworkServiceClientFactory.getComService().getJobList(this,"1",searchCity,"");
        }
    }


    private void initListener(){
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The drawer's adapter items must be Strings. The pick is stored as the place
                // filter and the drawer closes, but nothing is refetched until the next tab tap or
                // search.
                selectPlaceInfo = (String) parent.getAdapter().getItem(position);
                drawerLayout.closeDrawer(Gravity.RIGHT);
            }
        });

        //time
        timeView.setOnSelectListener(new CustomMenuView.OnSelectListener() {
            @Override
            public void getValue(String value, String showText) {
                // All four menu pickers only echo the chosen label through onRefresh.
                onRefresh(timeView,showText);
            }
        });

        //locale
        localeView.setOnSelectListener(new CustomSecondaryMenuView.OnSelectListener() {
            @Override
            public void getValue(String parentText, String showText) {
                onRefresh(localeView,showText);
            }
        });

        //industry
        industryView.setOnSelectListener(new CustomMenuView.OnSelectListener() {
            @Override
            public void getValue(String value, String showText) {
                onRefresh(industryView,showText);
            }
        });

        //major
        majorView.setOnSelectListener(new CustomMenuView.OnSelectListener() {
            @Override
            public void getValue(String value, String showText) {
                onRefresh(majorView,showText);
            }
        });

        chooseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the drawer on any tab until changeChooseBtnListener replaces it; onStart
                // calls that method right after this one.
                drawerLayout.openDrawer(Gravity.RIGHT);
            }
        });

        career_talk_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseBtn.setEnabled(true);
                // infoType is set before changeChooseBtnListener and initRemoteData because both
                // branch on it.
                infoType = InfoType.RECRUIT;
                career_talk_btn.setTextColor(getResources().getColor(R.color.default_background));
                recruitment_btn.setTextColor(getResources().getColor(R.color.black));
                career_info_btn.setTextColor(getResources().getColor(R.color.black));
                changeChooseBtnListener();
                initRemoteData();
            }
        });
        recruitment_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choose button is disabled on this tab and keeps the listener it had, so
                // changeChooseBtnListener is not called here.
                chooseBtn.setEnabled(false);
                infoType = InfoType.JOBFAIR;
                recruitment_btn.setTextColor(getResources().getColor(R.color.default_background));
                career_talk_btn.setTextColor(getResources().getColor(R.color.black));
                career_info_btn.setTextColor(getResources().getColor(R.color.black));
                initRemoteData();
            }
        });
        career_info_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseBtn.setEnabled(true);
                infoType = InfoType.CAREER;
                career_info_btn.setTextColor(getResources().getColor(R.color.default_background));
                career_talk_btn.setTextColor(getResources().getColor(R.color.black));
                recruitment_btn.setTextColor(getResources().getColor(R.color.black));
                changeChooseBtnListener();
                initRemoteData();

            }
        });

        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled; returning false for any other
                // action leaves it to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //隐藏键盘
                    InputMethodManager imm = (InputMethodManager) searchView.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    //获取输入框添加的数据
                    String title=   searchView.getText().toString();
                    // Sends the same three requests as initRemoteData, chosen by the current tab,
                    // with the typed text as the last argument. An empty box sends an empty
                    // string, just as a tab tap does.
                    if(infoType == InfoType.RECRUIT){
                        NetworkServiceClientFactory.getComService()
                                .getCareerTalkList(FindFragment.this, "1" , selectPlaceInfo,title);
                    }
                    if(infoType == InfoType.JOBFAIR){
                        NetworkServiceClientFactory.getComService().getRecruitList(FindFragment.this, "1", "", title);
                    }
                    if(infoType == InfoType.CAREER){
                        NetworkServiceClientFactory.getComService()
                                .getJobList(FindFragment.this,"1",searchCity,title);
                    }
                    return true;
                }
                return false;
            }
        });

        careerTalkListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(),CareerTalkDetailActivity.class);
                // Each row item is cast to AppCareerInfo, so careerTalkListView must hold only
                // such items.
                AppCareerInfo careerInfo = (AppCareerInfo) parent.getAdapter().getItem(position);
                String infoId = careerInfo.getInfoId();
                // This local shadows the field: it is the item's own type string, passed to the
                // detail screen, not the current tab.
                String infoType = careerInfo.getType();
                intent.putExtra("infoId",infoId);
                intent.putExtra("infoType",infoType);
                startActivityForResult(intent,0);
            }
        });
    }

    /**
     * 当infoType 改变时，相应按钮监听器要改变
     */
    private void changeChooseBtnListener(){
        // RECRUIT opens the drawer of places and CAREER opens the city popup. For JOBFAIR no
        // branch matches, and the button keeps its previous listener.
        if(infoType == InfoType.RECRUIT){
            chooseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    drawerLayout.openDrawer(Gravity.RIGHT);
                }
            });
        }
        if(infoType == InfoType.CAREER){
            chooseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopWindow();
                }
            });
        }
    }


    //更新
    private void onRefresh(View view,String showText){
        // Only shows showText as a short toast; the list is not reloaded.
        Toast.makeText(getActivity(),showText,Toast.LENGTH_SHORT).show();
    }

    private int getPosition(View tView){
        // Compares by reference, not equals. Returns the first matching index, or -1 when the view
        // is absent or the list is empty.
        for (int i = 0; i < mViewArray.size(); i++) {
            if (mViewArray.get(i)==tView){
                return i;
            }
        }
        return -1;
    }

    /**
     * 数组转集合
     * @param arrays
     * @return
     */
    private List<String> arrayToList(String[] arrays){
        List<String> stringList = new ArrayList<>();
        // Null or empty input yields a new empty list rather than null; for example, {"a","b"}
        // gives [a, b] in the same order.
        if(null==arrays||arrays.length==0) return stringList;
        for(String s : arrays){
            stringList.add(s);
        }
        return stringList;
    }

    /**
     * when user click city choose btn in career info
     */
    private void showPopWindow(){

        int mScreenWidth,mScreenHeight;
        View popView = getActivity().getLayoutInflater().inflate(R.layout.popwindow_city,null);
        TextView title = (TextView)popView.findViewById(R.id.test_popwindow_title);
        title.setText(R.string.user_city_current);

        //get the window width and height
        mScreenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        // The popup spans the full display width and half its height; on a 1080x1920 display it is
        // 1080 by 960 pixels.
        mScreenHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight()/2;
        //create the popupwindow
        popupWindow = new PopupWindow(popView,mScreenWidth,mScreenHeight);
        //remember the chosen city and close the window
        CustomSecondaryMenuView customView = (CustomSecondaryMenuView)popView.findViewById(R.id.test_popwindow_view);
        // Picking a city only stores it in searchCity and closes the window; the CAREER list is
        // reloaded on the next tab tap or search.
        customView.setOnSelectListener(new CustomSecondaryMenuView.OnSelectListener() {
            @Override
            public void getValue(String parentText, String showText) {
                searchCity = showText;
                if (popupWindow!=null&&popupWindow.isShowing()){
                    popupWindow.dismiss();
                }
            }
        });
        //restore the background when the window is dismissed
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs whether the window closes through a city pick or a touch outside it, so the
                // dimming set below is undone either way.
                backgroundAlpha(1f);
            }
        });

        // Dims the host window before showing; the dismiss listener sets alpha back to 1.
        backgroundAlpha(0.5f);
        // The search box view only supplies the window token; the popup sits at the bottom centre
        // of that window with no offset.
        popupWindow.showAtLocation((View) getView().findViewById(R.id.search_View), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);
        // Focusable and outside-touchable are set after showing, so update() is needed to apply
        // them to the window already on screen.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }

    /**当popwindow出现时，整个屏幕背景颜色半透明
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha){
        // Changes the alpha of the whole activity window, not just this fragment: 0.5 shows
        // everything at half opacity and 1 restores it.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getActivity().getWindow().setAttributes(lp);
    }

}
