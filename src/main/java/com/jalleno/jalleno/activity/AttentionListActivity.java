/*
 * Shows a list of attention entries fetched from the server in a list view whose rows can be
 * swiped left to reveal a red delete button. Each row shows a date, a title and an address.
 * onCreate wires the back button, sets up the swipe menu and then sends the request with this
 * activity as the callback. BaseActivity shows the progress dialog, parses the reply and hands the
 * AppCareerInfo items to initValue. initValue turns each item into a map and binds the maps
 * through a SimpleAdapter.
 */
package com.jalleno.jalleno.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.SimpleAdapter;

import com.jalleno.jalleno.R;
import com.jalleno.jalleno.common.AppCareerInfo;
import com.jalleno.jalleno.communication.NetworkServiceClientFactory;
import com.jalleno.jalleno.view.swipemenulistview.SwipeMenu;
import com.jalleno.jalleno.view.swipemenulistview.SwipeMenuCreator;
import com.jalleno.jalleno.view.swipemenulistview.SwipeMenuItem;
import com.jalleno.jalleno.view.swipemenulistview.SwipeMenuListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Extends the raw BaseActivity type, so initValue receives an untyped List and must cast each
 * element.
 */
public class AttentionListActivity extends BaseActivity {

    private SwipeMenuListView swipeMenuListView;

    private Button backBtn;

    @Override
    protected Class getEntityClass() {
        // BaseActivity.doCall parses the response into this class, and initValue casts every
        // element back to it, so the two must match.
        return AppCareerInfo.class;
    }

    @Override
    public void initValue(List result) {
        // A null or empty result returns without touching the list view, so on first load it
        // simply stays empty.
        if (result != null && result.size() >= 1) {
            List<HashMap<String, String>> mapList = new ArrayList<HashMap<String, String>>();
            // Month and day, each two digits and each followed by a literal character, formatted
            // in the device's default locale and time zone.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日");
            for (Object o : result) {
                AppCareerInfo appCareerInfo = (AppCareerInfo) o;
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("company", appCareerInfo.getTitle());
                // time holds epoch milliseconds as a string, and a non-numeric value makes
                // parseLong throw out of initValue. For example, "86400000" is 2 January 1970 in
                // UTC, so the day reads 02 and the month 01. With a null time the map has no
                // "date" key, and SimpleAdapter shows empty text for that view.
                if (appCareerInfo.getTime() != null) {
                    long longTime = Long.parseLong(appCareerInfo.getTime());
                    map.put("date", simpleDateFormat.format(new Date(longTime)));
                }
                map.put("locale", appCareerInfo.getAddress());
                mapList.add(map);
            }

            // Keys pair with the view ids below by position: date to the time view, company to the
            // company view, locale to the locale view.
            String[] from = {"date", "company", "locale"};

            ListAdapter adapter = new SimpleAdapter(this, mapList, R.layout.calendar_today_remind, from, new int[]{ R
                    .id.calendar_today_remind_time, R.id.calendar_today_remind_company, R.id
                    .calendar_today_remind_locale});

            // Each successful response replaces the previous adapter, so rows are never appended.
            swipeMenuListView.setAdapter(adapter);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attention_list);
        backBtn = (Button) findViewById(R.id.btn_title_left);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        createSwipeMenu();
        // This must run after createSwipeMenu. The response reaches initValue, which sets the
        // adapter on swipeMenuListView, so that field must already be assigned.
        initRemoteData();
    }

    private void createSwipeMenu() {
        // Assigns the field that initValue later writes the adapter to.
        swipeMenuListView = (SwipeMenuListView) findViewById(R.id.attention_listview);

        // Every menu this creator fills gets one red delete item, 150 wide in whatever unit
        // SwipeMenuItem.setWidth takes, showing the delete icon.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.RED));
                deleteItem.setWidth(150);
                deleteItem.setIcon(R.drawable.ic_delete);
                menu.addMenuItem(deleteItem);
            }
        };

        swipeMenuListView.setMenuCreator(creator);

        // Rows open their menu on a leftward swipe.
        swipeMenuListView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);

        swipeMenuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    default:
                        return false;
                }
            }
        });
    }

    private void initRemoteData() {
        // Passes this activity as the AsyncTaskCallback, whose afterCall forwards a successful
        // list to initValue. The second argument is sent as the literal "1".
        NetworkServiceClientFactory.getComService().getAttentions(this, "1");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_attention_list, menu);
        // Returning true makes the inflated menu visible.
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
            // The settings item is consumed here without any further action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
