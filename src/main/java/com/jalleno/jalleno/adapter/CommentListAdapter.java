/*
 * Fills one comment_layout row per CareerComment in the list. Each row shows the commenter's name
 * with phone-number names masked, the comment text and its time, plus a delete control shown only
 * to the current or secondary user.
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
import com.jalleno.jalleno.activity.XApplication;
import com.jalleno.jalleno.c.PhoneUtils;
import com.jalleno.jalleno.common.CareerComment;

import java.text.SimpleDateFormat;
import java.util.List;

public class CommentListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held as passed in and cast to CareerComment per row in getView; the list's size and order
	 * are the rows'.
	 */
	List infoList;

	public CommentListAdapter(Context context,List infoList) {
		this.context = context;
		this.infoList=infoList;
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CareerComment commentInfo=(CareerComment) infoList.get(position);
		// A non-null convertView is a recycled row, so every view below, delete visibility
		// included, is set again.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.comment_layout, null);
		}

		ImageView avatar=(ImageView) convertView.findViewById(R.id.comment_avatar);
		TextView userName=(TextView) convertView.findViewById(R.id.comment_user_name);
		TextView time=(TextView) convertView.findViewById(R.id.comment_time);
		TextView content=(TextView) convertView.findViewById(R.id.comment_content);
		TextView delete=(TextView) convertView.findViewById(R.id.comment_delete);
		
		String name=commentInfo.getNickname();
		// 手机号昵称中间四位打码
        if (PhoneUtils.isPhoneNumber(name)) {
        	// Keeps characters 0-2 and 7-10, e.g. 13812345678 becomes 138****5678, so the name
        	// needs at least 11 characters.
        	name=name.substring(0, 3)+"****"+name.substring(7, 11);
		}
		userName.setText(name);
		content.setText(commentInfo.getComments());
		
		// The pattern has no year, and formatting uses the device's default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
		// commentDate must hold epoch milliseconds as a string; if it fails to parse, the time
		// text is cleared for this row.
		try {
			time.setText(sdf.format(Long.parseLong(commentInfo.getCommentDate())));
		} catch (Exception e) {
			time.setText("");
		}
		
		//删除评论
		String commentId=commentInfo.getId();
		String username=commentInfo.getUsername();
		//目前是不是用户或者分身
		if (username.equals(XApplication.currentUsername)||username.equals(XApplication.secondaryUsername)) {
			delete.setVisibility(View.VISIBLE);
			// A new listener on each bind carries this row's position and comment id, replacing
			// one left on a recycled row.
			DeleteCommentListener deleteCommentListener = new DeleteCommentListener(this, position, commentId);
			delete.setOnClickListener(deleteCommentListener);
		}
		else {
			delete.setVisibility(View.GONE);
		}
		
		return convertView;
	}

}
