/*
 * Lists the comments on one career talk and lets the user post new ones. onCreate stores the
 * "infoId" extra as careerId, reads infoType, binds views and wires listeners, then requests
 * comments with "1" and both ids. initValue keeps the given list in infos and rebuilds a
 * SimpleAdapter from it on every call. The keyboard's Done action and the submit button both lead
 * to commitComment. commitComment sends the comment, adds a locally built CommentInfo to infos and
 * calls initValue again, so a new post appears at once.
 */
package com.jalleno.jalleno.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.jalleno.jalleno.R;
import com.jalleno.jalleno.common.CommentInfo;
import com.jalleno.jalleno.common.DefaultAsyncTaskCallback;
import com.jalleno.jalleno.communication.NetworkServiceClientFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 评论页
 */
public class CommentActivity extends BaseActivity {
	private ListView listView;
	private EditText commentText;
	private Button commitButton;
	private String careerId;
	private String infoType;

	/**
	 * infos stays null until initValue receives a non-empty list or commitComment creates it. A
	 * later initValue with fetched data replaces it with the new list.
	 */
	private List<CommentInfo> infos;

	@Override
	public void initValue(List result) {
		if (result == null || result.size() < 1) {
			return;
		}
		// infos holds the passed list itself, not a copy, so the entry commitComment adds lands in
		// that same list. A null or empty result never clears what is shown.
		infos = result;

		List<Map<String, String>> data = new ArrayList<>();
		for (CommentInfo info : infos) {
			Map<String, String> map = new HashMap<>();
			map.put("id", info.getId());
			map.put("userName", info.getUserName());
			map.put("comments", info.getComments());
			map.put("commentDate", info.getCommentDate());
			// careerId and infoType are put in each row map but are not in from, so they are never
			// displayed.
			map.put("careerId", info.getCareerId());
			map.put("infoType", info.getInfoType());
			data.add(map);
		}

		// Keys and view ids pair by position: userName→comment_user_name,
		// comments→comment_content, commentDate→comment_time, id→comment_id.
		String[] from = new String[] { "userName", "comments", "commentDate",
				"id" };// 注意顺序要一致
		ListAdapter listAdapter = new SimpleAdapter(this, data,
				R.layout.comment_layout, from, new int[] {
						R.id.comment_user_name, R.id.comment_content,
						R.id.comment_time, R.id.comment_id });
		listView.setAdapter(listAdapter);
	}

	@Override
	protected Class getEntityClass() {
		return CommentInfo.class;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		careerId = getIntent().getStringExtra("infoId");
		infoType = getIntent().getStringExtra("infoType");
		initComponent();
		initListener();

		initRemoteData();
	}

	private void initComponent() {
		listView = (ListView) findViewById(R.id.comment_list_view);
		commentText = (EditText) findViewById(R.id.comment_commit);
		commitButton = (Button) findViewById(R.id.comment_commit_button);
	}

	private void initListener() {

		// 重写回车事件
		commentText
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView textView, int i,
							KeyEvent keyEvent) {

						// Only IME_ACTION_DONE is reported as handled, so other editor actions
						// keep their default behaviour.
						boolean handled = false;
						// 软键盘“Done”按钮
						if (i == EditorInfo.IME_ACTION_DONE) {
							InputMethodManager imManager = (InputMethodManager) commentText
									.getContext().getSystemService(
											Context.INPUT_METHOD_SERVICE);
							imManager.hideSoftInputFromWindow(
									getCurrentFocus().getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
							String commentString = commentText.getText()
									.toString();
							// Empty text posts nothing, but Done still hides the keyboard and
							// counts as handled. Whitespace-only text has length above 0, so it is
							// posted.
							if (commentString != null
									&& commentString.length() > 0) {
								commitComment(commentString);
							}
							handled = true;
						}
						return handled;
					}
				});

		// 提交评论
		commitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String comment = commentText.getText().toString();
				// getText().toString() does not return null, so only the length check matters
				// here.
				if (comment != null && comment.length() > 0) {
					commitComment(comment);
				}
			}
		});
	}

	/**
	 * Uses local time without a year, e.g. "03-05 14:07:09". The same string goes to the server
	 * and into the local entry. The entry is added to infos and shown without waiting for the
	 * response, and the success callback does nothing.
	 */
	private void commitComment(String comment) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"MM-dd HH:mm:ss");
		String formatDate = simpleDateFormat.format(new Date());
		NetworkServiceClientFactory.getComService().commitComment(
				new DefaultAsyncTaskCallback() {
					@Override
					public void doSomethingAfterSuccess(List result) {

					}
				}, careerId, infoType, formatDate, comment);
		// The local entry has no id, and SimpleAdapter binds a missing value as empty text, so its
		// comment_id view is blank. The user name is the current user from XApplication.
		CommentInfo oneInfo = new CommentInfo();
		oneInfo.setCareerId(careerId);
		oneInfo.setCommentDate(formatDate);
		oneInfo.setInfoType(infoType);
		oneInfo.setComments(comment);
		oneInfo.setUserName(XApplication.getInstance().getCurrentUserName());
		// 还没有加载到评论时先建列表
		if (infos == null) {
			infos = new ArrayList<>();
		}
		infos.add(oneInfo);
		// infos now has at least one element, so initValue always rebuilds the adapter and never
		// takes its early return.
		initValue(infos);
	}

	private void initRemoteData() {

		NetworkServiceClientFactory
				.getComService()
				.getComments(this, "1", careerId, infoType);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_comment, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		return id == R.id.action_settings || super.onOptionsItemSelected(item);
	}
}
