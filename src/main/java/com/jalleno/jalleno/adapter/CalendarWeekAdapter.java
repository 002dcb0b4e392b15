/*
 * Feeds a pinned-section list of recruiting entries in which each entry's type string decides the
 * row. Negative types become header rows with an icon and a title. All other types become entries
 * with a date, a title and a follow button. getItemViewType and isItemViewTypePinned use the same
 * parsed type, so the headers are the pinned rows. When a registered user taps follow, the network
 * service is asked to add or remove the follow, and only its success callback updates the entry's
 * flag and icon. setList and refresh replace the list and never leave it null.
 */
package com.jalleno.jalleno.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalleno.jalleno.R;
import com.jalleno.jalleno.activity.XApplication;
import com.jalleno.jalleno.common.AppCareerInfo;
import com.jalleno.jalleno.common.AppUserType;
import com.jalleno.jalleno.common.DefaultAsyncTaskCallback;
import com.jalleno.jalleno.communication.NetworkServiceClientFactory;
import com.jalleno.jalleno.view.PinnedSectionListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CalendarWeekAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    private Context context;
    /**
     * Never null after construction, because setList swaps a null argument for an empty list.
     */
    private List<AppCareerInfo> list;
    public List<AppCareerInfo> getList() {
        return list;
    }


    public void setList(List<AppCareerInfo> list) {
        if (list != null) {
            this.list = list;
        } else {
            this.list = new ArrayList<>();
        }
    }

    public CalendarWeekAdapter(Context context, List<AppCareerInfo> list) {
        setList(list);
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public AppCareerInfo getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {

        final AppCareerInfo info = list.get(i);
        String typeStr = info.getType();
        // Fallback when the type is null or not a number, so such entries show as normal rows.
        int type = 1;
        try {
            type = Integer.parseInt(typeStr);
        } catch (Exception e) {
        }
        if (type < 0) {
            // Header rows are always inflated fresh and never reuse convertView.
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_week_xuan_zhao, null);
            ImageView imageView = (ImageView) convertView.findViewById(R.id.week_image);
            TextView companyView = (TextView) convertView.findViewById(R.id.week_title);
            // -1 gets one icon, and every other negative type gets the other.
            if (type == -1) {
                imageView.setImageResource(R.mipmap.ic_xuan);
            } else {
                imageView.setImageResource(R.mipmap.ic_zhao);
            }
            companyView.setText(info.getTitle());
        } else {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.calendar_week_recruit, null);
            }
            final ImageButton imageButton = (ImageButton) convertView.findViewById(R.id.image_button);
            TextView companyView = (TextView) convertView.findViewById(R.id.calendar_today_remind_company);
            TextView timeView = (TextView) convertView.findViewById(R.id.calendar_today_remind_time);

            // A new formatter is built for each row and uses the device's default locale and time
            // zone.
            SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
            try {
                // The time is epoch milliseconds held as a string. If it cannot be parsed, the
                // time text is cleared.
                long longTime = Long.parseLong(info.getTime());
                String timeFormat = format.format(new Date(longTime));
                String timeRange = info.getTimeRange();
                if (timeRange != null) {
                    // The range follows the date after three spaces. A null range leaves only the
                    // date.
                    timeView.setText(timeFormat + "   " + timeRange);
                } else {
                    timeView.setText(timeFormat);
                }
            } catch (Exception e) {
                timeView.setText("");
            }
            companyView.setText(info.getTitle());


            try {
                // "1" shows the followed icon and any other number shows the unfollowed one. A
                // value that does not parse shows none.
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
            // The listener is replaced on every bind, so a reused row's button acts on the entry
            // it now shows.
            imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Unregistered users get a toast and no network call.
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
                        // The flag is read at tap time, not at bind time, so after an add succeeds
                        // the next tap on the same row sends a remove. Any number other than 0,
                        // not just 1, counts as followed and leads to a remove.
                        if (isNoticed == 0) {
                            NetworkServiceClientFactory.getComService().addRecruitAttention(new DefaultAsyncTaskCallback() {
                                @Override
                                protected void doSomethingAfterSuccess(List<String> result) {
                                    // Only an answered success flips the local flag and icon, so a
                                    // failed call or one with no answer leaves both unchanged.
                                    Toast.makeText(context, R.string.attend_succeed, Toast.LENGTH_LONG).show();
                                    info.setNoticed("1");
                                    // The reply sets the 24 variant of the icon, while a fresh
                                    // bind uses the plain one.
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

        }
        return convertView;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Header rows report negative view types, so exactly those rows stick to the top.
        return viewType < 0;
    }

    @Override
    public int getViewTypeCount() {
        // Caps the non-negative types that getItemViewType may return at 0 through 3.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        String type = getItem(position).getType();
        // A missing or unparseable type maps to 1, the same default getView uses, and so does a
        // type past the declared count.
        try {
            int viewType = Integer.parseInt(type);
            // "2" gives 2 and "7" gives 1. "-1" stays -1, so the row is a header, and "x" gives 1
            // through the catch.
            return viewType < getViewTypeCount() ? viewType : 1;
        } catch (Exception e) {
            return 1;
        }
    }

    public void refresh(ArrayList<AppCareerInfo> arr) {
        setList(arr);
        // Redraws with the new data. A null argument leaves the list empty.
        notifyDataSetChanged();
    }
}
