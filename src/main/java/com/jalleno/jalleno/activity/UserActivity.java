/*
 * Loads the user's profile from the server into four text rows, three of which can be edited. The
 * two city rows open a half-screen city picker popup, and the industry row opens
 * UserWorkFieldActivity for a result. Each pick updates the local profile, its row and the server
 * through one shared save helper, which shows a toast on success. The local profile object is the
 * state every handler writes to.
 */
package com.jalleno.jalleno.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.jalleno.jalleno.R;
import com.jalleno.jalleno.common.DefaultAsyncTaskCallback;
import com.jalleno.jalleno.common.UserProfile;
import com.jalleno.jalleno.communication.NetworkServiceClientFactory;
import com.jalleno.jalleno.view.CustomSecondaryMenuView;

import java.util.List;

/**
 * 个人资料页: shows the profile of getUser. The current and expected city are picked in the city
 * popup, the expected industries in UserWorkFieldActivity; each change is shown and saved at once.
 */
public class UserActivity extends BaseActivity<UserProfile> implements View.OnClickListener {

    private PopupWindow popupWindow;
    private TextView realNameView;
    private TextView currentCityView;
    private TextView expectCityView;
    private TextView expectProfessionView;

    /**
     * Starts empty so the setters in the popup and result handlers have an object before getUser
     * answers; the first item of the reply replaces it.
     */
    private UserProfile profile = new UserProfile();

    @Override
    protected Class<UserProfile> getEntityClass() {
        return UserProfile.class;
    }

    @Override
    public void initValue(List<UserProfile> result) {
        // An empty reply keeps the empty profile and the layout's text.
        if (result.isEmpty()) {
            return;
        }
        profile = result.get(0);
        realNameView.setText(profile.getUserName());
        currentCityView.setText(profile.getCurrentCity());
        expectCityView.setText(profile.getExpectCity());
        expectProfessionView.setText(profile.getExpectProfession());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);

        realNameView = (TextView) findViewById(R.id.user_realname);
        currentCityView = (TextView) findViewById(R.id.user_current_city);
        expectCityView = (TextView) findViewById(R.id.user_expect_city);
        expectProfessionView = (TextView) findViewById(R.id.user_expect_profession);
        ((TextView) findViewById(R.id.tv_top_title)).setText(R.string.user_title);
        findViewById(R.id.btn_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.user_current_city_row).setOnClickListener(this);
        findViewById(R.id.user_expect_city_row).setOnClickListener(this);
        findViewById(R.id.user_expect_profession_row).setOnClickListener(this);

        // The screen itself is the request's callback; initValue is the override that takes the
        // list of UserProfile.
        NetworkServiceClientFactory.getComService().getUser(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_current_city_row:
                showPopWindow(0);
                break;
            case R.id.user_expect_city_row:
                showPopWindow(1);
                break;
            case R.id.user_expect_profession_row:
                Intent intent = new Intent(this, UserWorkFieldActivity.class);
                // The current industries go to the picker under "expireProfession".
                intent.putExtra("expireProfession", profile.getExpectProfession());
                // Request code 0; onActivityResult acts on any RESULT_OK, as this is the only
                // activity started for a result here.
                startActivityForResult(intent, 0);
                break;
            default:
                break;
        }
    }

    /**
     * UserWorkFieldActivity always sets RESULT_OK with "result", an empty string when nothing is
     * picked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            String result = data.getStringExtra("result");
            profile.setExpectProfession(result);
            expectProfessionView.setText(result);
            // The picked value is saved like any other, the empty string included.
            saveField("expectProfession", result);
        }
    }

    /**
     * Sends one field name and value to updateUserInfo; only doSomethingAfterSuccess is
     * overridden, so the toast appears on success alone.
     */
    private void saveField(String field, String value) {
        NetworkServiceClientFactory.getComService().updateUserInfo(new DefaultAsyncTaskCallback() {
            @Override
            protected void doSomethingAfterSuccess(List<String> list) {
                Toast.makeText(UserActivity.this, R.string.user_saved, Toast.LENGTH_SHORT).show();
            }
        }, field, value);
    }

    /**
     * Mode 0 picks the current city, mode 1 the expected one.
     */
    private void showPopWindow(final int mode) {
        // A new popup view and window are built on every open; the field keeps only the latest
        // one, for dismissal.
        View popView = this.getLayoutInflater().inflate(
                R.layout.popwindow_city, null);

        // 显示标题
        TextView titleText = (TextView) popView
                .findViewById(R.id.test_popwindow_title);
        titleText.setText(mode == 0 ? R.string.user_city_current : R.string.user_city_expire);

        int mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
        // The popup is full screen width by half the screen height, e.g. a 1080 by 1920 pixel
        // screen gives a 1080 by 960 window.
        int mScreenHeight = getWindowManager().getDefaultDisplay().getHeight() / 2;

        popupWindow = new PopupWindow(popView, mScreenWidth, mScreenHeight);

        CustomSecondaryMenuView customView = (CustomSecondaryMenuView) popView
                .findViewById(R.id.test_popwindow_view);
        customView.setOnSelectListener(new CustomSecondaryMenuView.OnSelectListener() {

            @Override
            public void getValue(String parentText, String showText) {
                // The mode captured at open time decides which profile field, row and server field
                // get the chosen city; only showText is used, not parentText.
                if (mode == 0) {
                    profile.setCurrentCity(showText);
                    currentCityView.setText(showText);
                    saveField("currentCity", showText);
                } else {
                    profile.setExpectCity(showText);
                    expectCityView.setText(showText);
                    saveField("expectCity", showText);
                }

                if (popupWindow != null && popupWindow.isShowing())
                    popupWindow.dismiss();
            }
        });

        // realNameView only supplies the window to attach to; the popup sits at the bottom centre.
        popupWindow.showAtLocation(realNameView,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // update applies the focus and outside-touch settings made after showAtLocation.
        popupWindow.update();
    }
}
