/*
 * Shows one career talk's details and offers comment, follow, share and map actions from a
 * floating menu. onCreate reads infoType and infoId from the launching intent and binds the layout
 * views. It builds the floating menu, attaches the listeners, and then asks the com service for
 * the talk's details. initValue fills the title, school, date, place and HTML detail views from a
 * result list whose first element is a RecruitInfo, which is the type getEntityClass names. The
 * follow and comment actions are open only to phone-registered users and forward the same two ids.
 */
package com.jalleno.jalleno.activity;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.jalleno.jalleno.R;
import com.jalleno.jalleno.common.AppUserType;
import com.jalleno.jalleno.common.DefaultAsyncTaskCallback;
import com.jalleno.jalleno.common.RecruitInfo;
import com.jalleno.jalleno.communication.NetworkServiceClientFactory;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;
import com.jalleno.jalleno.view.CustomSecondaryMenuView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 宣讲会详情页
 */
public class CareerTalkDetailActivity extends BaseActivity {
	private TextView tv_top_titleView;
	private PopupWindow popupWindow;
	private ImageView commentIcon;
	private ImageView attendIcon;
	private ImageView shareIcon;
	private ImageView placeIcon;
	private TextView career_talk_detail_dateView;
	private TextView career_talk_detail_localeView;
	private TextView career_talk_detail_detailView;
	private TextView career_talk_detail_schoolView;
	private Button viewMapBtn;
	private Button backBtn;
	/**
	 * infoId and infoType come from intent extras. They are passed unchanged to the detail
	 * request, to the follow request and to CommentActivity.
	 */
	private String infoId;
	private String infoType;

	@Override
	public void initValue(List result) {
		if (result == null || result.size() < 1) {
			return;
		}
		RecruitInfo recruitInfo = (RecruitInfo) result.get(0);
		tv_top_titleView.setText(recruitInfo.getCompanyName());
		career_talk_detail_schoolView.setText(recruitInfo.getSchool());
		// The pattern has no year and uses the device time zone. For example, a talk on 5 March
		// with range "14:00-16:00" is shown as "03月05日  14:00-16:00", with two spaces between the
		// parts.
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日");
		if (recruitInfo.getCareerTalkTime() != null) {
			// The time string is read as epoch milliseconds. Only null is guarded, so a
			// non-numeric string makes Long.parseLong throw NumberFormatException.
			long dateValue = Long.parseLong(recruitInfo.getCareerTalkTime());
			String careerTimeRange = recruitInfo.getCareerTimeRange();
			career_talk_detail_dateView.setText(dateFormat.format(new Date(
					dateValue))
					+ "  " + careerTimeRange);
		}
		career_talk_detail_localeView.setText(recruitInfo.getCareerTalkAddr());
		String htmlDetail = recruitInfo.getRecruitDetail();
		// Html.fromHtml turns the markup into styled text. A null detail keeps whatever text the
		// view already had.
		if (htmlDetail != null) {
			career_talk_detail_detailView.setText(Html
					.fromHtml(htmlDetail));
		}
	}

	@Override
	protected Class getEntityClass() {
		return RecruitInfo.class;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_career_talk_detail);

		infoType = getIntent().getStringExtra("infoType");
		infoId = getIntent().getStringExtra("infoId");

		// The order matters here. initListener attaches to placeIcon, attendIcon and commentIcon,
		// which only initFloatMenu creates, and to viewMapBtn, which initComponent binds. Calling
		// either later would leave those fields null when the listeners are set.
		initComponent();

		initFloatMenu();
		initListener();

		// The request is made after all view fields are bound, because initValue writes straight
		// into them.
		getRemoteResource();
	}

	private void initComponent() {
		tv_top_titleView = (TextView) findViewById(R.id.tv_top_title);
		career_talk_detail_dateView = (TextView) findViewById(R.id.career_talk_detail_date);
		career_talk_detail_localeView = (TextView) findViewById(R.id.career_talk_detail_locale);
		career_talk_detail_detailView = (TextView) findViewById(R.id.career_talk_detail_detail);
		// ScrollingMovementMethod lets the detail TextView scroll its own long text instead of
		// cutting it off.
		career_talk_detail_detailView
				.setMovementMethod(ScrollingMovementMethod.getInstance());
		career_talk_detail_schoolView = (TextView) findViewById(R.id.career_talk_detail_school);
		viewMapBtn = (Button) findViewById(R.id.career_detail_map_btn);
		backBtn = (Button) findViewById(R.id.btn_title_left);

		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Builds the lower-right floating button and its four sub-actions. This is the only place the
	 * comment, attend, share and place icon fields are created.
	 */
	private void initFloatMenu() {
		final ImageView fabIconNew = new ImageView(this);
		fabIconNew.setImageDrawable(getResources().getDrawable(
				R.mipmap.ic_action_new_light));
		final com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton rightLowerButton = new com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton.Builder(
				this).setContentView(fabIconNew).build();
		SubActionButton.Builder rLSubBuilder = new SubActionButton.Builder(this);
		commentIcon = new ImageView(this);
		attendIcon = new ImageView(this);
		shareIcon = new ImageView(this);
		placeIcon = new ImageView(this);

		commentIcon.setImageDrawable(getResources().getDrawable(
				R.mipmap.comment_processing_outline));
		attendIcon.setImageDrawable(getResources().getDrawable(
				R.mipmap.heart_outline));
		shareIcon.setImageDrawable(getResources().getDrawable(
				R.mipmap.share_variant));
		placeIcon.setImageDrawable(getResources().getDrawable(
				R.mipmap.map_marker));

		// The one SubActionButton.Builder is reused for all four items. Each build() wraps the
		// content view that was set just before it, so each icon gets its own sub-button.
		final FloatingActionMenu rightLowerMenu = new FloatingActionMenu.Builder(
				this).addSubActionView(rLSubBuilder.setContentView(commentIcon).build())
				.addSubActionView(rLSubBuilder.setContentView(attendIcon).build())
				.addSubActionView(rLSubBuilder.setContentView(shareIcon).build())
				.addSubActionView(rLSubBuilder.setContentView(placeIcon).build())
				.attachTo(rightLowerButton).build();

		rightLowerMenu
				.setStateChangeListener(new FloatingActionMenu.MenuStateChangeListener() {
					@Override
					public void onMenuOpened(FloatingActionMenu menu) {
						// Rotate the icon of rightLowerButton 45 degrees
						// clockwise
						fabIconNew.setRotation(0);
						// The rotation was reset to 0 just before, so the animation always runs 0
						// to 45 degrees, even if a close animation was still running. onMenuClosed
						// mirrors this from 45 back to 0.
						PropertyValuesHolder pvhR = PropertyValuesHolder
								.ofFloat(View.ROTATION, 45);
						ObjectAnimator animation = ObjectAnimator
								.ofPropertyValuesHolder(fabIconNew, pvhR);
						animation.start();
					}

					@Override
					public void onMenuClosed(FloatingActionMenu menu) {
						// Rotate the icon of rightLowerButton 45 degrees
						// counter-clockwise
						fabIconNew.setRotation(45);
						PropertyValuesHolder pvhR = PropertyValuesHolder
								.ofFloat(View.ROTATION, 0);
						ObjectAnimator animation = ObjectAnimator
								.ofPropertyValuesHolder(fabIconNew, pvhR);
						animation.start();
					}
				});
	}

	private void initListener() {
		// 查看地图
		viewMapBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// This button sends fixed resource strings for city and place, not the talk's own
				// data.
				Intent intent = new Intent(CareerTalkDetailActivity.this,
						MapActivity.class);
				intent.putExtra("cityName",
						getResources().getString(R.string.wuhan));

				intent.putExtra("localeName",
						getResources().getString(R.string.hk));

				startActivityForResult(intent, 0);
			}
		});
		// The button is hidden, so on this screen the map is reached through placeIcon.
		viewMapBtn.setVisibility(View.GONE);
		// 查看地图
		placeIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The city is the user's chosen city from XApplication. The place is the school
				// text and the locale text joined with no separator, as currently displayed.
				// Before initValue runs, these are whatever the layout holds.
				Intent intent = new Intent(CareerTalkDetailActivity.this,
						MapActivity.class);

				// 自己的城市
                intent.putExtra("cityName", XApplication.getCityChoose());

                // 获取宣讲会地址
                String address = career_talk_detail_schoolView.getText().toString()
					+ career_talk_detail_localeView.getText().toString();
				intent.putExtra("localeName", address);

				startActivityForResult(intent, 0);
			}
		});
		// 添加关注
		attendIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Any user type other than PHONE gets a toast, and no request is sent.
				if (XApplication.appUserType != AppUserType.PHONE) {
					Toast.makeText(CareerTalkDetailActivity.this,
							"手机注册用户才能添加关注", Toast.LENGTH_LONG).show();
					return;
				}

				// The follow request carries infoId and infoType. A toast is shown only on
				// success, and any other outcome is left to DefaultAsyncTaskCallback.
				NetworkServiceClientFactory.getComService()
						.addRecruitAttention(new DefaultAsyncTaskCallback() {
					@Override
					protected void doSomethingAfterSuccess(List<String> result) {
						Toast.makeText(CareerTalkDetailActivity.this,
								R.string.attend_succeed, Toast.LENGTH_LONG)
								.show();
					}
				}, infoId, infoType);
			}
		});

		// 评论
		commentIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The same PHONE-only gate as the follow action. CommentActivity reads the
				// "infoType" and "infoId" extras under these exact keys.
				if (XApplication.appUserType != AppUserType.PHONE) {
					Toast.makeText(CareerTalkDetailActivity.this,
							"手机注册用户才能评论哦。", Toast.LENGTH_LONG).show();
					return;
				}
				Intent intent = new Intent(CareerTalkDetailActivity.this,
						CommentActivity.class);
				intent.putExtra("infoType", infoType);
				intent.putExtra("infoId", infoId);
				startActivityForResult(intent, 0);
			}
		});

	}

	private void getRemoteResource() {
		NetworkServiceClientFactory.getComService().getCareerTalkDetail(this,
				infoType, infoId);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_career_talk_detail, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		// action_settings is consumed without any action. Every other item goes to the superclass.
		return id == R.id.action_settings || super.onOptionsItemSelected(item);
	}

	/**
	 * mode 0 sets the current-city title and mode 1 the expire title. Any other value keeps the
	 * layout's title, and the selection listener just dismisses the window.
	 */
	private void showPopWindow(final int mode) {
		View popView = this.getLayoutInflater().inflate(
				R.layout.popwindow_city, null);

		// 显示标题
		TextView titleText = (TextView) popView
				.findViewById(R.id.test_popwindow_title);
		if (mode == 0) {
			titleText.setText(R.string.user_city_current);
		}
		if (mode == 1) {
			titleText.setText(R.string.user_city_expire);
		}

		// The window spans the full display width and half its height. For example, on a 1080x1920
		// display it is 1080x960.
		int mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
		int mScreenHeight = getWindowManager().getDefaultDisplay().getHeight() / 2;

		popupWindow = new PopupWindow(popView, mScreenWidth, mScreenHeight);

		CustomSecondaryMenuView customView = (CustomSecondaryMenuView) popView
				.findViewById(R.id.test_popwindow_view);
		customView.setOnSelectListener(new CustomSecondaryMenuView.OnSelectListener() {

			@Override
			public void getValue(String parentText, String showText) {
				if (mode == 0) {
				}
				if (mode == 1) {
				}

				if (popupWindow != null && popupWindow.isShowing())
					popupWindow.dismiss();
			}
		});
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {

			}
		});

		popupWindow.showAtLocation(
				(View) findViewById(R.id.user_realname),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		// Focusable and outside-touch are set after showAtLocation, and update() applies them to
		// the window that is already showing.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
	}
}
