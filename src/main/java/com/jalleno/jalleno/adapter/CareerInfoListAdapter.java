/*
 * Shows recommended recruiting entries as rows with a title, an industry and a follow button, each
 * bound from the entry at its position. When a registered user taps the button, an add or remove
 * request goes through the network service. Its success callback updates the entry's flag and, if
 * the row still shows that entry, its icon. The constructor's list is kept by reference, so
 * changes the caller makes appear after notifyDataSetChanged.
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

import java.util.List;

public class CareerInfoListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Every method uses this without a null check, so the caller has to pass a list.
     */
    private List<AppCareerInfo> infoList;

    public CareerInfoListAdapter(Context context, List<AppCareerInfo> infoList) {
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
        // Entries with a null title get a fresh row: no text of another entry and no click listener.
        if (convertView == null || info.getTitle() == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.recommend_career_info, null);
        }
        if (info.getTitle() != null) {
            final ImageButton imageButton = (ImageButton) convertView.findViewById(R.id.image_button);
            TextView companyView = (TextView) convertView.findViewById(R.id.recommend_recruit_title);

            TextView infoTrade = (TextView) convertView.findViewById(R.id.recommend_recruit_industry);

            try {
                // "1" shows the followed icon and any other number the unfollowed one. An
                // unparseable value shows none.
                int isNoticed = Integer.parseInt(info.getNoticed());
                if (isNoticed == 1) {
                    imageButton.setImageResource(R.mipmap.calendar_recruit_noticed);
                } else {
                    imageButton.setImageResource(R.mipmap.calendar_recruit_norman);
                }
            } catch (Exception e) {
                imageButton.setImageDrawable(null);
            }
            companyView.setText(info.getTitle());
            // A null or empty trade leaves only the label prefix in the text.
            if (info.getInfoTrade() != null && info.getInfoTrade().length() >= 1) {
                infoTrade.setText("行业：" + info.getInfoTrade());
            } else {
                infoTrade.setText("行业：");
            }
            // A reply that comes after the row was reused for another entry leaves its icon alone.
            imageButton.setTag(info);
            // Set on every titled bind, so a recycled row's button acts on the entry it now shows.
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
                        // Read when tapped, not when bound, so after an add succeeds the next tap
                        // removes. Any value but 0, including 2, leads to a remove.
                        if (isNoticed == 0) {
                            NetworkServiceClientFactory.getComService().addRecruitAttention(new DefaultAsyncTaskCallback() {
                                @Override
                                protected void doSomethingAfterSuccess(List<String> result) {
                                    Toast.makeText(context, R.string.attend_succeed, Toast.LENGTH_LONG).show();
                                    info.setNoticed("1");
                                    // The reply sets the 24 variant of the icon, unlike the plain
                                    // one set at bind time.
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
}
