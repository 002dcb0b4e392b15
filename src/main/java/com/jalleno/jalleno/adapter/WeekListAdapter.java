/*
 * Lists recruiting entries, each row showing a formatted date with an optional time range, the
 * title and a follow button. Rows are recycled through convertView and fully rebound on every
 * getView call, including a fresh click listener. When a registered user taps the button, an add
 * or remove follow request goes through the network service. Only the success callback changes the
 * entry's follow flag and, while the row still shows that entry, its icon. The list is held by
 * reference and used without a null check.
 */
package com.jalleno.jalleno.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.jalleno.jalleno.R;
import com.jalleno.jalleno.activity.XApplication;
import com.jalleno.jalleno.common.AppCareerInfo;
import com.jalleno.jalleno.common.AppUserType;
import com.jalleno.jalleno.common.DefaultAsyncTaskCallback;
import com.jalleno.jalleno.communication.NetworkServiceClientFactory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class WeekListAdapter extends BaseAdapter {
    private Context context;
    private List<AppCareerInfo> infoList;

    public WeekListAdapter(Context context, List<AppCareerInfo> infoList) {
        this.context = context;
        this.infoList = infoList;
    }

    @Override
    public int getCount() {
        return infoList.size();
    }

    @Override
    public Object getItem(int i) {
        return infoList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        final AppCareerInfo info = infoList.get(i);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.calendar_week_recruit, null);
        }
        final ImageButton imageButton = (ImageButton) convertView.findViewById(R.id.image_button);
        TextView companyView = (TextView) convertView.findViewById(R.id.calendar_today_remind_company);
        TextView timeView = (TextView) convertView.findViewById(R.id.calendar_today_remind_time);

        // A new formatter on each bind, using the default locale and time zone.
        SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
        try {
            // The time is epoch milliseconds held as a string. If it cannot be parsed, the time
            // text is cleared.
            long longTime = Long.parseLong(info.getTime());
            String timeString = format.format(new Date(longTime));
            String timeRange = info.getTimeRange();
            if (timeRange != null) {
                // The range follows the date after three spaces. Without a range only the date
                // shows.
                timeView.setText(timeString + "   " + timeRange);
            } else {
                timeView.setText(timeString);
            }
        } catch (Exception e) {
            timeView.setText("");
        }
        companyView.setText(info.getTitle());


        try {
            // "1" shows the followed icon and any other number the unfollowed one. An unparseable
            // value shows none.
            int isNoticed = Integer.parseInt(info.getNoticed());
            if (isNoticed == 1) {
                imageButton.setImageResource(R.mipmap.calendar_recruit_noticed);
            } else {
                imageButton.setImageResource(R.mipmap.calendar_recruit_norman);
            }
        } catch (Exception e) {
            imageButton.setImageDrawable(null);
        }
        // A reply that comes after the row was reused for another entry leaves its icon alone.
        imageButton.setTag(info);
        // Replaced on every bind, so a reused row never acts on the entry it showed before.
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unregistered users get a toast and no request is sent.
                if (XApplication.appUserType == AppUserType.OTHER) {
                    Toast.makeText(context, "注册用户才能添加关注", Toast.LENGTH_LONG).show();
                } else {
                    int isNoticed;
                    try {
                        isNoticed = Integer.parseInt(info.getNoticed());
                    } catch (NumberFormatException e) {
                        // A missing flag counts as not followed.
                        isNoticed = 0;
                    }
                    // Decided at tap time: after an add succeeds, the next tap on the row sends a
                    // remove. Any number but 0 counts as followed.
                    if (isNoticed == 0) {
                        NetworkServiceClientFactory.getComService().addRecruitAttention(new DefaultAsyncTaskCallback() {
                            @Override
                            protected void doSomethingAfterSuccess(List<String> result) {
                                Toast.makeText(context, R.string.attend_succeed, Toast.LENGTH_LONG).show();
                                info.setNoticed("1");
                                // Success sets the 24 variant of the icon, unlike the plain icon
                                // set at bind time.
                                if (imageButton.getTag() == info) imageButton.setImageResource(R.mipmap.calendar_recruit_noticed24);
                            }
                        }, info.getInfoId(), info.getType());
                    } else {
                        NetworkServiceClientFactory.getComService().removeRecruitAttention(new DefaultAsyncTaskCallback() {
                            @Override
                            protected void doSomethingAfterSuccess(List<String> result) {
                                Toast.makeText(context, R.string.remove_succeed, Toast.LENGTH_LONG).show();
                                info.setNoticed("0");
                                if (imageButton.getTag() == info) imageButton.setImageResource(R.mipmap.calendar_recruit_norman24);
                            }
                        }, info.getInfoId(), info.getType());
                    }
                }
            }
        });
        return convertView;
    }
}
