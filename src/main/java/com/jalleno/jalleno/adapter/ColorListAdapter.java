/*
 * Fills list rows inflated from calendar_today_remind with each AppCareerInfo entry's title,
 * address and date, plus a colour bar chosen by position. The adapter holds the caller's list and
 * reads it on every call, so the count and the rows follow that list's current contents. getView
 * reuses a recycled row when one is passed in and inflates a new one only when none is. Each bind
 * sets every field, so a reused row never keeps the previous entry's values.
 */
package com.jalleno.jalleno.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalleno.jalleno.R;
import com.jalleno.jalleno.common.AppCareerInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ColorListAdapter extends BaseAdapter {

    private Context context;

    private List<AppCareerInfo> infoList;

    public ColorListAdapter(Context context, List<AppCareerInfo> infoList){
        this.context = context;
        this.infoList = infoList;
    }

    @Override
    public int getCount() {
        return infoList.size();
    }

    @Override
    public Object getItem(int position) {
        return infoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an entry's id changes when entries before it are
        // added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        AppCareerInfo info = infoList.get(position);

        // A recycled row already has this layout, so it is only inflated when the list has nothing
        // to reuse.
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.calendar_today_remind, null);
        }

        TextView colorTV = (TextView) convertView.findViewById(R.id.left_color_bar);
        TextView company = (TextView) convertView.findViewById(R.id.calendar_today_remind_company);
        TextView time = (TextView) convertView.findViewById(R.id.calendar_today_remind_time);
        TextView locale = (TextView) convertView.findViewById(R.id.calendar_today_remind_locale);

        // cycle through three bar colours
        int group = position%3;
        // Positions are never negative, so position%3 is 0, 1 or 2 and one branch always runs; for
        // example, position 4 gives 1 and gets list_view_1, and positions 0, 3 and 6 share
        // list_view_0.
        if (group == 0){
            colorTV.setBackgroundResource(R.color.list_view_0);
        } else if (group == 1){
            colorTV.setBackgroundResource(R.color.list_view_1);
        } else if (group == 2){
            colorTV.setBackgroundResource(R.color.list_view_2);
        }

        // The pattern gives a two-digit month and day with 月 and 日, such as 03月07日, in the
        // device's default time zone.
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("MM月dd日");
        try{
            // getTime() must hold epoch milliseconds as a string; a null or non-numeric value
            // throws, and the time text is cleared.
            long longTime = Long.parseLong(info.getTime());
            String timeString = simpleDateFormat.format(new Date(longTime));
            String timeRange = info.getTimeRange();
            if (timeRange != null)
                time.setText(timeString+" "+timeRange);
            else
                time.setText(timeString);
        } catch (Exception e) {
            // Clearing the text matters with recycled rows, since otherwise a date from an earlier
            // entry would stay visible.
            time.setText("");
        }

        company.setText(info.getTitle());
        locale.setText(info.getAddress());

        return convertView;

    }

}
