/*
 * Account screen. onStart looks up the rows, gives each an icon, most of them with a trailing
 * arrow, shows the current user name and makes the fragment the click listener of six buttons.
 * onClick opens the login or user screen depending on XApplication.appUserType, or the attention,
 * remind, feedback or about screens. The exit row logs out through the network service and clears
 * the stored login only when that call succeeds.
 */
package com.jalleno.jalleno.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.jalleno.jalleno.R;
import com.jalleno.jalleno.activity.AboutActivity;
import com.jalleno.jalleno.activity.AttentionListActivity;
import com.jalleno.jalleno.activity.FeedbackActivity;
import com.jalleno.jalleno.activity.LoginActivity;
import com.jalleno.jalleno.activity.RemindSetActivity;
import com.jalleno.jalleno.activity.UserActivity;
import com.jalleno.jalleno.activity.XApplication;
import com.jalleno.jalleno.common.AppUserType;
import com.jalleno.jalleno.common.DefaultAsyncTaskCallback;
import com.jalleno.jalleno.communication.NetworkServiceClientFactory;

import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link MyFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MyFragment extends BaseFragment implements View.OnClickListener{
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private ImageButton userBtn;
    private Button remindBtn;
    private Button attentionBtn;
    private Button aboutBtn;
    private Button helpBtn;
    private TextView userNameView;
    private Button exitBtn;

    // TODO: Rename and change types of parameters
    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MyFragment.
     */
    public static MyFragment newInstance(String param1, String param2) {
        // The arguments bundle is kept by Android across re-creation, so onCreate reads both
        // values back from it.
        MyFragment fragment = new MyFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    public MyFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // initPictures must run before initListener, which dereferences the buttons it assigns.
        // Both run on every start, so the user name is read again when returning from the login or
        // user screen.
        initPictures();
        initListener();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_my, container, false);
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
        try {
            // The host activity must implement OnFragmentInteractionListener, or attaching fails
            // with a ClassCastException naming it.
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
        return String.class;
    }

    @Override
    public void initValue(List result) {
        // Any list delivered here is only printed to standard output; nothing on screen changes.
        System.out.println(result);
    }

    @Override
    public void onClick(View v) {
        // Routes by the clicked view's id; only the six buttons wired in initListener reach here.
        // Each screen is started for a result with request code 0.
        switch (v.getId()){
            case R.id.my_button_user:
                // OTHER sends the user to login; any other user type opens the user screen.
                if(XApplication.appUserType ==AppUserType.OTHER){
                    Intent intent = new Intent(getActivity(),LoginActivity.class);
                    startActivityForResult(intent,0);
                }else {
                    Intent intent = new Intent(getActivity(),UserActivity.class);
                    startActivityForResult(intent,0);
                }
                break;
            case R.id.my_button_attention:
                Intent intent_attention = new Intent(getActivity(),AttentionListActivity.class);
                startActivityForResult(intent_attention,0);
                break;
            case R.id.my_button_remind:
                Intent intent_remind = new Intent(getActivity(),RemindSetActivity.class);
                startActivityForResult(intent_remind,0);
                break;
            case R.id.my_button_help:
                Intent intent_feed = new Intent(getActivity(),FeedbackActivity.class);
                startActivityForResult(intent_feed,0);
                break;
            case R.id.my_button_about:
                Intent intent_about = new Intent(getActivity(),AboutActivity.class);
                startActivityForResult(intent_about,0);
                break;
            case R.id.my_button_exit:
                handleExit();
                break;
            default:break;
        }
    }

    private void initPictures(){
        //init arrow image
        Drawable arrowDraw = getResources().getDrawable(R.mipmap.my_item_view_arrow);
        // setCompoundDrawables draws a drawable only within bounds set beforehand, so each
        // drawable gets them here. The arrow's right edge is half its intrinsic height and its
        // bottom is its full intrinsic width, so a 48x48 arrow gets a box 24 wide and 48 tall.
        arrowDraw.setBounds(0,0,arrowDraw.getIntrinsicHeight()/2,arrowDraw.getIntrinsicWidth());
        //user image
        userBtn = (ImageButton) getView().findViewById(R.id.my_button_user);

        remindBtn  = (Button) getView().findViewById(R.id.my_button_remind);

        userNameView = (TextView) getView().findViewById(R.id.my_user_name);
        userNameView.setText(XApplication.getInstance().getCurrentUserName());

        //attention image
        attentionBtn = (Button) getView().findViewById(R.id.my_button_attention);
        Drawable attention = getResources().getDrawable(R.mipmap.my_attention_icon);
        // Row icons get half their intrinsic size on each side, taken height first for the width:
        // a 48x48 icon is drawn at 24x24.
        attention.setBounds(0,0,attention.getIntrinsicHeight()/2,attention.getIntrinsicWidth()/2);
        // One arrow drawable, with one set of bounds, is shared as the end drawable of every row
        // except exit.
        attentionBtn.setCompoundDrawables(attention,null,arrowDraw,null);
        //remind image
        remindBtn = (Button) getView().findViewById(R.id.my_button_remind);
        Drawable remind = getResources().getDrawable(R.mipmap.my_remind_icon);
        remind.setBounds(0,0,remind.getIntrinsicHeight()/2,remind.getIntrinsicWidth()/2);
        remindBtn.setCompoundDrawables(remind,null,arrowDraw,null);
        //aunt image
        Button deliverBtn = (Button) getView().findViewById(R.id.my_button_deliver);
        Drawable deliver = getResources().getDrawable(R.mipmap.my_aunt_icon);
        deliver.setBounds(0,0,deliver.getIntrinsicHeight()/2,deliver.getIntrinsicWidth()/2);
        deliverBtn.setCompoundDrawables(deliver,null,arrowDraw,null);
        //setting image
        Button settingBtn = (Button) getView().findViewById(R.id.my_button_setting);
        Drawable setting = getResources().getDrawable(R.mipmap.my_setting_icon);
        setting.setBounds(0,0,setting.getIntrinsicHeight()/2,setting.getIntrinsicWidth()/2);
        settingBtn.setCompoundDrawables(setting,null,arrowDraw,null);
        //about image
        aboutBtn = (Button) getView().findViewById(R.id.my_button_about);
        Drawable about = getResources().getDrawable(R.mipmap.my_about_icon);
        about.setBounds(0,0,about.getIntrinsicHeight()/2,about.getIntrinsicWidth()/2);
        aboutBtn.setCompoundDrawables(about,null,arrowDraw,null);
        //review image
        Button reviewBtn = (Button) getView().findViewById(R.id.my_button_review);
        Drawable review = getResources().getDrawable(R.mipmap.my_review_icon);
        review.setBounds(0,0,review.getIntrinsicHeight()/2,review.getIntrinsicWidth()/2);
        reviewBtn.setCompoundDrawables(review,null,arrowDraw,null);
        //help image
        helpBtn = (Button) getView().findViewById(R.id.my_button_help);
        Drawable help = getResources().getDrawable(R.mipmap.my_review_icon);
        help.setBounds(0,0,help.getIntrinsicHeight()/2,help.getIntrinsicWidth()/2);
        helpBtn.setCompoundDrawables(help,null,arrowDraw,null);

        //exit image
        exitBtn = (Button) getView().findViewById(R.id.my_button_exit);
        Drawable exit = getResources().getDrawable(R.mipmap.my_exit_icon);
        exit.setBounds(0,0,exit.getIntrinsicHeight()/2,exit.getIntrinsicWidth()/2);
        // The exit row gets only a start icon, with no trailing arrow.
        exitBtn.setCompoundDrawables(exit,null,null,null);
    }

    private void initListener(){
        // The fragment itself handles each of these clicks and routes it by view id in onClick.
        userBtn.setOnClickListener(this);
        remindBtn.setOnClickListener(this);
        aboutBtn.setOnClickListener(this);
        helpBtn.setOnClickListener(this);
        attentionBtn.setOnClickListener(this);
        exitBtn.setOnClickListener(this);
    }

    private void handleExit(){
        // Only doSomethingAfterSuccess is overridden, so the saved account and password are
        // cleared only when logout succeeds.
        NetworkServiceClientFactory.getComService().logout(new DefaultAsyncTaskCallback() {
            @Override
            protected void doSomethingAfterSuccess(List<String> result) {
                // Both login entries are overwritten with empty strings rather than removed, and
                // commit writes them to storage before it returns.
                SharedPreferences sharedPreferences = XApplication.getInstance().getSharedPreferences("com_jalleno_config", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("login_account", "");
                editor.putString("login_pwd", "");
                editor.commit();
                // The user may have left this screen before the reply: the toast needs no fragment.
                Toast.makeText(XApplication.getInstance(), XApplication.getInstance().getString(R.string.logout_success), Toast.LENGTH_LONG).show();
            }
        });
    }


}
