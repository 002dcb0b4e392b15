/*
 * Shows the details of one career entry, identified by the infoType and infoId intent extras, plus
 * a floating action button that fans out comment, attention, share and map icons. onCreate reads
 * the extras, finds the views, builds the floating menu, attaches the icon listeners and then
 * requests the detail with this activity as the callback. initValue fills the title and text views
 * from the first CareerInfo returned. The map action reads the company text view, so it passes
 * whatever the detail response last put there. Attention and comment are allowed only for users of
 * type PHONE; other users get a toast instead.
 */
package com.jalleno.jalleno.activity;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalleno.jalleno.R;
import com.jalleno.jalleno.common.AppUserType;
import com.jalleno.jalleno.common.CareerInfo;
import com.jalleno.jalleno.common.DefaultAsyncTaskCallback;
import com.jalleno.jalleno.communication.NetworkServiceClientFactory;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;

import java.util.List;

/**
 * Extends the raw BaseActivity type, so initValue receives an untyped List and casts its first
 * element.
 */
public class CareerDetailActivity extends BaseActivity {

    private TextView tv_top_titleView;

    private TextView career_detail_cityView;

    private TextView career_detail_career_typeView;

    private TextView career_detail_detailView;

    private TextView career_detail_companyView;

    private TextView recruit_detail_career_nameView;

    private Button backBtn;

    private ImageView commentIcon;
    private ImageView placeIcon;
    private ImageView attendIcon;
    private ImageView shareIcon;

    /**
     * Read from the launching intent and null if the extra is absent. It is passed unchanged to
     * the detail request, the attention request and the comment screen.
     */
    private String infoId;

    private String infoType;

    @Override
    protected Class getEntityClass() {
        return CareerInfo.class;
    }

    @Override
    public void initValue(List result) {
        // Only the first element is used. Later ones are ignored, and an empty list leaves the
        // views as the layout defines them.
        if (result != null && result.size() >= 1) {
            CareerInfo careerInfo = (CareerInfo) result.get(0);
            // The company name goes to both the top title and the company view; the map action
            // reads the company view.
            tv_top_titleView.setText(careerInfo.getCompanyName());
            career_detail_cityView.setText(careerInfo.getWorkCity());
            career_detail_career_typeView.setText(careerInfo.getInfoTrade());
            // The detail field holds HTML, which is rendered to styled text rather than shown as
            // raw markup.
            career_detail_detailView.setText(Html.fromHtml(careerInfo.getCareerDetail()));
            recruit_detail_career_nameView.setText(careerInfo.getCareerTitle());
            career_detail_companyView.setText(careerInfo.getCompanyName());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_career_detail);
        infoType = getIntent().getStringExtra("infoType");
        infoId = getIntent().getStringExtra("infoId");
        initComponent();
        initFloatMenu();
        // Must run after initFloatMenu, which creates the icon views these listeners attach to;
        // before that the icon fields are null.
        initListener();
        // Sent last so that every view initValue writes to has already been found.
        getRemoteResource();
    }

    private void initComponent() {
        tv_top_titleView = (TextView) findViewById(R.id.tv_top_title);
        career_detail_cityView = (TextView) findViewById(R.id.career_detail_city);
        career_detail_career_typeView = (TextView) findViewById(R.id.career_detail_career_type);
        career_detail_detailView = (TextView) findViewById(R.id.career_detail_detail);
        career_detail_companyView = (TextView) findViewById(R.id.career_detail_company);
        recruit_detail_career_nameView = (TextView) findViewById(R.id.recruit_detail_career_name);
        // Lets a long detail text scroll inside its own view.
        career_detail_detailView.setMovementMethod(ScrollingMovementMethod.getInstance());

        backBtn = (Button) findViewById(R.id.btn_title_left);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void getRemoteResource() {
        // The user type is always OTHER's value turned into a string, whatever
        // XApplication.appUserType holds. This call passes infoType before infoId.
        NetworkServiceClientFactory.getComService().getCareerDetail(this, AppUserType.OTHER.value + "", infoType, infoId);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_career_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void initFloatMenu() {
        // Icon of the main button, kept final so the state listener can rotate it.
        final ImageView fabIconNew = new ImageView(this);
        fabIconNew.setImageDrawable(getResources().getDrawable(R.mipmap.ic_action_new_light));
        final FloatingActionButton rightLowerButton = new FloatingActionButton.Builder(this)
                .setContentView(fabIconNew)
                .build();

        // One builder serves all four sub-buttons; setContentView is called before each build so
        // each sub-button gets its own icon.
        SubActionButton.Builder rLSubBuilder = new SubActionButton.Builder(this);

        commentIcon = new ImageView(this);
        attendIcon = new ImageView(this);
        shareIcon = new ImageView(this);
        placeIcon = new ImageView(this);

        commentIcon.setImageDrawable(getResources().getDrawable(R.mipmap.comment_processing_outline));
        attendIcon.setImageDrawable(getResources().getDrawable(R.mipmap.heart_outline));
        shareIcon.setImageDrawable(getResources().getDrawable(R.mipmap.share_variant));
        placeIcon.setImageDrawable(getResources().getDrawable(R.mipmap.map_marker));
        // Sub-buttons are added in the order comment, attention, share, map.
        FloatingActionMenu rightLowerMenu = new FloatingActionMenu.Builder(this)
                .addSubActionView(rLSubBuilder.setContentView(commentIcon).build())
                .addSubActionView(rLSubBuilder.setContentView(attendIcon).build())
                .addSubActionView(rLSubBuilder.setContentView(shareIcon).build())
                .addSubActionView(rLSubBuilder.setContentView(placeIcon).build())
                .attachTo(rightLowerButton)
                .build();

        rightLowerMenu.setStateChangeListener(new FloatingActionMenu.MenuStateChangeListener() {
            @Override
            public void onMenuOpened(FloatingActionMenu menu) {
                // Opening first sets the icon to 0 degrees, then animates it to 45. Closing
                // mirrors this from 45 back to 0, so each animation always runs between the same
                // two angles, whatever the icon showed before.
                fabIconNew.setRotation(0);
                PropertyValuesHolder pvhR = PropertyValuesHolder.ofFloat(View.ROTATION, 45);
                ObjectAnimator animation = ObjectAnimator.ofPropertyValuesHolder(fabIconNew, pvhR);
                animation.start();
            }

            @Override
            public void onMenuClosed(FloatingActionMenu menu) {
                fabIconNew.setRotation(45);
                PropertyValuesHolder pvhR = PropertyValuesHolder.ofFloat(View.ROTATION, 0);
                ObjectAnimator animation = ObjectAnimator.ofPropertyValuesHolder(fabIconNew, pvhR);
                animation.start();
            }
        });
    }

    private void initListener() {
        placeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CareerDetailActivity.this, MapActivity.class);
                // Sends the chosen city and the company name currently shown. Before the detail
                // arrives, that is the layout's text.
                intent.putExtra("cityName", XApplication.getCityChoose());
                String localeName = career_detail_companyView.getText().toString();
                intent.putExtra("localeName", localeName);
                startActivityForResult(intent, 0);
            }
        });

        attendIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only users of type PHONE may add an attention; everyone else gets a toast.
                if (XApplication.appUserType != AppUserType.PHONE) {
                    Toast.makeText(CareerDetailActivity.this, "手机注册用户才能添加关注", Toast.LENGTH_LONG).show();
                } else {
                    // Uses its own DefaultAsyncTaskCallback rather than this activity, so the
                    // reply never reaches this activity's afterCall or initValue.
                    // doSomethingAfterSuccess shows the success toast. Here infoId comes before
                    // infoType, the reverse of getCareerDetail.
                    NetworkServiceClientFactory.getComService().addRecruitAttention(new DefaultAsyncTaskCallback() {
                        @Override
                        protected void doSomethingAfterSuccess(List<String> result) {
                            Toast.makeText(CareerDetailActivity.this, R.string.attend_succeed, Toast.LENGTH_LONG)
                                    .show();
                        }
                    }, infoId, infoType);
                }
            }
        });

        commentIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Commenting has the same PHONE-only rule as adding an attention.
                if (XApplication.appUserType != AppUserType.PHONE) {
                    Toast.makeText(CareerDetailActivity.this, "手机注册用户才能评论哦。", Toast.LENGTH_LONG).show();
                } else {
                    // CommentActivity receives the same infoType and infoId extras this activity
                    // was started with.
                    Intent intent = new Intent(CareerDetailActivity.this, CommentActivity.class);
                    intent.putExtra("infoType", infoType);
                    intent.putExtra("infoId", infoId);
                    startActivityForResult(intent, 0);
                }
            }
        });
    }

}
