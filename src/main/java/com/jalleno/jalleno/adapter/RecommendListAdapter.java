/*
 * Fills recommend_recruit rows with each AppCareerInfo entry's title, address, type, id and date,
 * plus a follow icon. Tapping the icon sends an add-attention request to the network service, but
 * only when the app's user type is PHONE; other users get a toast instead. On success, the
 * callback marks the shared entry as followed and redraws the icon only if the button still shows
 * that entry. The button's tag records which entry a row currently shows, which lets late replies
 * tell whether the row has since been reused.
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

public class RecommendListAdapter extends BaseAdapter {

    private Context context;

    private List<AppCareerInfo> infoList;

    public RecommendListAdapter(Context context, List<AppCareerInfo> infoList){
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
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final AppCareerInfo info = infoList.get(position);

        if (convertView == null){
            // A view is inflated only when there is no recycled row to reuse.
            convertView = LayoutInflater.from(context).inflate(R.layout.recommend_recruit, null);
        }

        final ImageButton imageButton = (ImageButton) convertView.findViewById(R.id.image_button);
        TextView company = (TextView) convertView.findViewById(R.id.recommend_recruit_company);
        TextView time = (TextView) convertView.findViewById(R.id.recommend_recruit_date);
        TextView locale = (TextView) convertView.findViewById(R.id.recommend_recruit_locale);
        TextView infoType = (TextView) convertView.findViewById(R.id.recommend_recruit_infoType);
        TextView infoId = (TextView) convertView.findViewById(R.id.recommend_recruit_infoId);

        try{
            // noticed is a numeric string where 1 means already followed; a null or non-numeric
            // value shows no icon.
            if (Integer.parseInt(info.getNoticed()) == 1){
                imageButton.setImageResource(R.mipmap.calendar_recruit_noticed24);
            } else {
                imageButton.setImageResource(R.mipmap.calendar_recruit_norman24);
            }
        } catch (Exception e) {
            // Clearing the drawable keeps a recycled row from showing the previous entry's follow
            // state.
            imageButton.setImageDrawable(null);
        }

        // This gives month and day, such as 03月07日 for a March 7 timestamp in the device time
        // zone; a non-null time range is appended after a space.
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("MM月dd日");
        try{
            long longTime = Long.parseLong(info.getTime());
            String timeString = simpleDateFormat.format(new Date(longTime));
            String timeRange = info.getTimeRange();
            if (timeRange != null)
                time.setText(timeString+" "+timeRange);
            else
                time.setText(timeString);
        } catch (Exception e) {
            // Clearing the text keeps a reused row from showing another entry's date.
            time.setText("");
        }

        company.setText(info.getTitle());
        locale.setText(info.getAddress());
        infoType.setText(info.getType());
        infoId.setText(info.getInfoId());

        // A new listener is set on every bind, replacing the one from a recycled row, so a tap
        // acts on this position's info; a reply that comes after the row was reused for another
        // entry leaves its icon alone.
        imageButton.setTag(info);
        imageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Only the PHONE user type may follow an entry; for every other type, a toast says
                // only registered users can add attention, and no request is sent.
                if (XApplication.appUserType != AppUserType.PHONE) {
                    Toast.makeText(context, "注册用户才能添加关注", Toast.LENGTH_LONG).show();
                } else {
                    // Only the success path is overridden here, so a failed request leaves both
                    // the entry and the icon unchanged.
                    NetworkServiceClientFactory.getComService().addRecruitAttention(new DefaultAsyncTaskCallback() {
                        @Override
                        protected void doSomethingAfterSuccess(List<String> result) {
                            Toast.makeText(context, R.string.attend_succeed, Toast.LENGTH_LONG).show();
                            // Updating the entry itself means the next bind draws the followed
                            // icon, even if this row has scrolled away.
                            info.setNoticed("1");
                            // The identity check against the tag skips the icon change when the
                            // button now belongs to another entry.
                            if (imageButton.getTag() == info) imageButton.setImageResource(R.mipmap.calendar_recruit_noticed24);
                        }
                    }, info.getInfoId(), info.getType());
                }
            }

        });

        return convertView;

    }

}
