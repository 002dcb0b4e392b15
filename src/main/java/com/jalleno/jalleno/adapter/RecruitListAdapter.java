/*
 * Fills calendar_today_recruit rows with each AppCareerInfo entry's title, address and date, plus
 * a background image chosen by the entry's noticed value. The adapter reads the caller's list on
 * every call and reuses a recycled row when one is passed in. The date shows as month and day in
 * the default time zone, followed by the time range when there is one.
 */
package com.jalleno.jalleno.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalleno.jalleno.R;
import com.jalleno.jalleno.common.AppCareerInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RecruitListAdapter extends BaseAdapter {

    private Context context;

    private List<AppCareerInfo> infoList;

    public RecruitListAdapter(Context context, List<AppCareerInfo> infoList){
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
        // The position is returned as the id, so ids shift when earlier entries are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        AppCareerInfo info = infoList.get(position);

        if (convertView == null){
            // Inflation happens only when no recycled row is available.
            convertView = LayoutInflater.from(context).inflate(R.layout.calendar_today_recruit, null);
        }

        ImageView imageView = (ImageView) convertView.findViewById(R.id.image);
        TextView company = (TextView) convertView.findViewById(R.id.calendar_recruit_company);
        TextView time = (TextView) convertView.findViewById(R.id.calendar_recruit_time);
        TextView locale = (TextView) convertView.findViewById(R.id.calendar_recruit_locale);

        try{
            // A noticed value of 1 picks the noticed image and any other number picks the normal
            // one; if the value can't be parsed, the background stays as it was.
            if (Integer.parseInt(info.getNoticed()) == 1){
                imageView.setBackgroundResource(R.mipmap.calendar_recruit_noticed);
            } else {
                imageView.setBackgroundResource(R.mipmap.calendar_recruit_norman);
            }
        } catch (Exception e) {

        }

        // For example, a timestamp on March 7 shows as 03月07日.
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("MM月dd日");
        try{
            // If getTime() can't be parsed as epoch milliseconds, the time text is left as it was.
            long longTime = Long.parseLong(info.getTime());
            String timeString = simpleDateFormat.format(new Date(longTime));
            String timeRange = info.getTimeRange();
            if (timeRange != null)
            time.setText(timeString+" "+timeRange);
            else
                time.setText(timeString);
        } catch (Exception e) {

        }

        company.setText(info.getTitle());
        locale.setText(info.getAddress());

        return convertView;

    }

}
