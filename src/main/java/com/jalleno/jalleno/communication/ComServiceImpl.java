/*
 * Builds one JSON body per server call and hands it, with the caller's callback, to
 * RestfulClientUtil through either postRemoteResource or getRemoteResource; account changes,
 * feedback, user detail updates, attention changes and all comment calls post, and most reads go
 * through getRemoteResource. Most methods first read the user name and session key from
 * XApplication and add the app user type as text; list calls also add the chosen city and a page
 * number. login, register, resetPassword, sendMsg and msgCheck send only what the caller passes.
 * No method reads a reply itself: results reach the caller only through the callback. The only
 * state kept is the RestfulClientUtil reference taken in the constructor.
 */
package com.jalleno.jalleno.communication;

import com.jalleno.jalleno.activity.XApplication;
import com.jalleno.jalleno.common.AsyncTaskCallback;
import com.jalleno.jalleno.common.DefaultAsyncTaskCallback;
import com.jalleno.jalleno.common.InfoType;
import com.jalleno.jalleno.utils.RestfulClientUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ComServiceImpl implements ComService {
	/**
	 * Tag for log
	 */
	private static final String TAG = ComServiceImpl.class.getSimpleName();
	/**
	 * A single helper for communication
	 */
	private RestfulClientUtil restfulClientUtil;
	
	/**
	 * Keeps no login: each request reads the current one from XApplication, so an instance built
	 * before a login or a change of user sends the current one.
	 */
	public ComServiceImpl(){
		// A new instance always has this field null here, so it always takes what
		// RestfulClientUtil.getInstance() returns, and every request of this instance goes through
		// that one object.
		if(restfulClientUtil == null) {
			restfulClientUtil = RestfulClientUtil.getInstance();
		}
	}

	@Override
	public void login(AsyncTaskCallback callback, String name,
			String pass) {
		// login, register and resetPassword build the same two-field body from their arguments and
		// read nothing from XApplication; only the endpoint differs.
		JSONObject json = new JSONObject();
		try {
			json.put("userName", name);
			json.put("passwd", pass);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		restfulClientUtil.postRemoteResource(callback, "userinfo/login",
				json);
	}

	@Override
	public void logout(AsyncTaskCallback callback) {
		JSONObject json = new JSONObject();
		// Both values are read at call time, so the pair sent is whatever XApplication holds when
		// logout runs, even if it is empty.
		String userName = XApplication.getInstance().getCurrentUserName();
		String userKey = XApplication.getInstance().getSessionKey();
		try {
			json.put("userName", userName);
			json.put("sessionKey", userKey);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		restfulClientUtil.postRemoteResource(callback, "userinfo/logout",
				json);
	}

	@Override
	public void sendMsg(AsyncTaskCallback callback, String name) {
		JSONObject json = new JSONObject();
		try {
			// Only the user name is sent here; msgCheck pairs the same userName key with the code
			// the caller supplies.
			json.put("userName", name);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		restfulClientUtil.postRemoteResource(callback, "userinfo/sendmsg",
				json);
	}

	@Override
	public void msgCheck(AsyncTaskCallback callback, String name,
			String code) {
		JSONObject json = new JSONObject();
		try {
			json.put("userName", name);
			json.put("code", code);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		restfulClientUtil.postRemoteResource(callback, "userinfo/msgcheck",
				json);

	}

	@Override
	public void register(AsyncTaskCallback callback, String name,
			String pass) {
		JSONObject json = new JSONObject();
		try {
			json.put("userName", name);
			json.put("passwd", pass);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		restfulClientUtil.postRemoteResource(callback, "userinfo/register",
				json);
	}

	@Override
	public void resetPassword(AsyncTaskCallback callback, String name,
			String pass) {
		JSONObject json = new JSONObject();
		try {
			json.put("userName", name);
			json.put("passwd", pass);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		restfulClientUtil.postRemoteResource(callback, "userinfo/resetpwd",
				json);
	}

	@Override
	public void getUser(AsyncTaskCallback callback) {
		JSONObject json = new JSONObject();
		String sessionKey = XApplication.getInstance().getSessionKey();
		String userName = XApplication.getInstance().getCurrentUserName();
		try {
			json.put("userName", userName);
			json.put("sessionKey", sessionKey);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Unlike logout, this goes through getRemoteResource; how the body travels on that path is
		// decided inside RestfulClientUtil.
		restfulClientUtil.getRemoteResource(callback, "userinfo/user", json);
	}

	/**
	 * These three overloads take a user name and session key but never invoke the callback, so a
	 * caller waiting on it gets nothing; getAttentions(callback, pageNo) further down is the one
	 * that sends.
	 */
	@Override
	public void getRecruitInfos(AsyncTaskCallback callback, String userName,
			String sessionKey) {
		// No request is sent.
	}

	@Override
	public void getNotices(AsyncTaskCallback callback, String userName,
			String sessionKey) {
		// No request is sent.
	}

	@Override
	public void getAttentions(AsyncTaskCallback callback, String userName,
			String sessionKey) {
		// No request is sent.
	}

	/**
	 * Both this method and getAttentions(pageNo) call recruit/notices with the current login;
	 * only this one adds sinceTime.
	 */
	@Override
	public void getTodayAttentions(AsyncTaskCallback callback, String pageNo,
			String sinceTime) {
		JSONObject json = new JSONObject();
		String sessionKey = XApplication.getInstance().getSessionKey();
		String userName = XApplication.getInstance().getCurrentUserName();
		try {
			json.put("userName", userName);
			json.put("sessionKey", sessionKey);
			// Appending an empty string sends the user type's value as text whatever its declared
			// type; every method here that sends userType does it this way.
			json.put("userType", XApplication.appUserType.value + "");
			json.put("pageNo", pageNo);
			// sinceTime is passed through exactly as given; no date formatting happens in this
			// method.
			json.put("sinceTime", sinceTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		restfulClientUtil.getRemoteResource(callback, "recruit/notices", json);
	}
	
	@Override
	public void getAttentions(AsyncTaskCallback callback, String pageNo) {
		JSONObject json = new JSONObject();
		String sessionKey = XApplication.getInstance().getSessionKey();
		String userName = XApplication.getInstance().getCurrentUserName();
		try {
			json.put("userName", userName);
			json.put("sessionKey", sessionKey);
			json.put("userType", XApplication.appUserType.value + "");
			json.put("pageNo", pageNo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		restfulClientUtil.getRemoteResource(callback, "recruit/notices", json);
	}
	
	
	/**
	 * Connect to server. Get RecruitInfo in detail
	 * @param callback The call back for the caller
	 * @param infoType
	 * @param infoId
	 */
	@Override
	public void getRecruitDetail(AsyncTaskCallback callback, String infoType,
			String infoId) {
		// The detail methods send the same five fields, with the current login, to the same
		// endpoint.
		JSONObject json = new JSONObject();
		String sessionKey = XApplication.getInstance().getSessionKey();
		String userName = XApplication.getInstance().getCurrentUserName();
		try {
			// Like the two detail methods below, this reads userType from XApplication.appUserType
			// rather than from any argument.
			json.put("userType", XApplication.appUserType.value + "");
			json.put("userName", userName);
			json.put("sessionKey", sessionKey);
			json.put("infoType", infoType);
			json.put("infoId", infoId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		restfulClientUtil.getRemoteResource(callback, "recruit/infos/infoDetail",
				json);
	}

	@Override
	public void getCareerDetail(AsyncTaskCallback callback, String userType, String infoType,
			String infoId) {
		JSONObject json = new JSONObject();
		String sessionKey = XApplication.getInstance().getSessionKey();
		String userName = XApplication.getInstance().getCurrentUserName();
		try {
			// The userType in the body comes from XApplication.appUserType, the same source as the
			// other detail calls, not from the userType parameter.
			json.put("userType", XApplication.appUserType.value + "");
			json.put("userName", userName);
			json.put("sessionKey", sessionKey);
			json.put("infoType", infoType);
			json.put("infoId", infoId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		restfulClientUtil.getRemoteResource(callback, "recruit/infos/infoDetail",
				json);
	}

	@Override
	public void getCareerTalkDetail(AsyncTaskCallback callback, String infoType,
			String infoId) {
		JSONObject json = new JSONObject();
		String sessionKey = XApplication.getInstance().getSessionKey();
		String userName = XApplication.getInstance().getCurrentUserName();
		try {
			json.put("userType", XApplication.appUserType.value + "");
			json.put("userName", userName);
			json.put("sessionKey", sessionKey);
			json.put("infoType", infoType);
			json.put("infoId", infoId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		restfulClientUtil.getRemoteResource(callback, "recruit/infos/infoDetail",
				json);
	}
	
	@Override
	public void sendFeedbackMail(DefaultAsyncTaskCallback callback,
			String content) {
		JSONObject json = new JSONObject();
		String sessionKey = XApplication.getInstance().getSessionKey();
		String userName = XApplication.getInstance().getCurrentUserName();
		try {
			json.put("userName", userName);
			json.put("sessionKey", sessionKey);
			// The feedback text travels under the key comment; this is the one method here whose
			// callback is typed DefaultAsyncTaskCallback.
			json.put("comment", content);
			json.put("userType", XApplication.appUserType.value + "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		restfulClientUtil.postRemoteResource(callback, "userinfo/userComment", json);
	}

	@Override
	public void getRecommendList(AsyncTaskCallback callback, InfoType infoType) {
		JSONObject json = new JSONObject();
		String sessionKey = XApplication.getInstance().getSessionKey();
		String userName = XApplication.getInstance().getCurrentUserName();
		// 设置默认时间
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// The formatter uses the device's default time zone and locale, so this is today's local
		// date as year-month-day, ten characters for a four-digit year.
		String defaultDate = sdf.format(new Date());
		try {
			json.put("userName", userName);
			json.put("sessionKey", sessionKey);
			json.put("userType", XApplication.appUserType.value + "");
			// infoType.value is put as it is, so its JSON type follows the type of that field.
			json.put("infoType", infoType.value);
			// pageNo is the number 1 here, while the paged list methods below send the caller's
			// pageNo string; recommendations always ask for the first page.
			json.put("pageNo", 1);
			// The city comes from XApplication at call time, not from an argument, so changing the
			// chosen city changes the next request.
			json.put("city", XApplication.getCityChoose());
			json.put("sinceTime", defaultDate);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		restfulClientUtil.getRemoteResource(callback, "recruit/infos/recommend",
				json);
	}

	/**
	 * Requests the caller's page. The chosen city travels under "address", and sinceTime is today.
	 */
	@Override
	public void getCareerTalkList(AsyncTaskCallback callback, String pageNo,
			String school, String title) {
		JSONObject json = new JSONObject();
		String sessionKey = XApplication.getInstance().getSessionKey();
		String userName = XApplication.getInstance().getCurrentUserName();
		// Each call builds its own formatter; SimpleDateFormat keeps mutable state and is not
		// thread-safe, so one shared instance would need locking.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String defaultDate = sdf.format(new Date());
		try {
			json.put("userName", userName);
			json.put("sessionKey", sessionKey);
			json.put("userType", XApplication.appUserType.value + "");
			json.put("sinceTime", defaultDate);
			json.put("address", XApplication.getCityChoose());
			json.put("pageNo", pageNo);
			// title and school are sent as given, under their own keys; a null argument is handed
			// to JSONObject.put unchanged.
			json.put("title", title);
			json.put("school", school);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// getCareerTalkList goes to recruitInfos and getRecruitList to jobfairInfos; the ByTime
		// pair below keeps the same pairing under recruit/infos/week.
		restfulClientUtil.getRemoteResource(callback, "recruit/infos/recruitInfos",
				json);
	}

	/**
	 * The caller's page from today. The chosen city goes under "city" and the address argument
	 * under "address", so both are sent.
	 */
	@Override
	public void getRecruitList(AsyncTaskCallback callback, String pageNo,
			String address, String title) {
		JSONObject json = new JSONObject();
		String sessionKey = XApplication.getInstance().getSessionKey();
		String userName = XApplication.getInstance().getCurrentUserName();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String defaultDate = sdf.format(new Date());
		try {
			json.put("userName", userName);
			json.put("sessionKey", sessionKey);
			json.put("userType", XApplication.appUserType.value + "");
			json.put("pageNo", pageNo);
			json.put("sinceTime", defaultDate);
			json.put("city", XApplication.getCityChoose());
			json.put("title", title);
			json.put("address", address);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		restfulClientUtil.getRemoteResource(callback, "recruit/infos/jobfairInfos",
				json);
	}

	@Override
	public void getRecruitListByTime(AsyncTaskCallback callback, String sinceTime) {
		JSONObject json = new JSONObject();
		String sessionKey = XApplication.getInstance().getSessionKey();
		String userName = XApplication.getInstance().getCurrentUserName();
		try {
			json.put("userName", userName);
			json.put("sessionKey", sessionKey);
			json.put("userType", XApplication.appUserType.value + "");
			// Always the first page, starting from the caller's sinceTime; the city comes from
			// XApplication and no title or address filter is sent.
			json.put("pageNo", 1);
			json.put("city", XApplication.getCityChoose());
			json.put("sinceTime", sinceTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		restfulClientUtil.getRemoteResource(callback, "recruit/infos/week/jobfairInfos",
				json);
	}

	@Override
	public void getCareerTalkListByTime(AsyncTaskCallback callback, String sinceTime) {
		JSONObject json = new JSONObject();
		String sessionKey = XApplication.getInstance().getSessionKey();
		String userName = XApplication.getInstance().getCurrentUserName();
		try {
			json.put("userName", userName);
			json.put("sessionKey", sessionKey);
			json.put("userType", XApplication.appUserType.value + "");
			json.put("city", XApplication.getCityChoose());
			// Same body as getRecruitListByTime; only the endpoint differs.
			json.put("pageNo", 1);
			json.put("sinceTime", sinceTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		restfulClientUtil.getRemoteResource(callback, "recruit/infos/week/recruitInfos",
				json);
	}

	/**
	 * The caller's page from today, with the chosen city and the address argument sent separately.
	 */
	@Override
	public void getJobList(AsyncTaskCallback callback, String pageNo,
			String address, String title) {
		JSONObject json = new JSONObject();
		String sessionKey = XApplication.getInstance().getSessionKey();
		String userName = XApplication.getInstance().getCurrentUserName();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String defaultDate = sdf.format(new Date());
		try {
			json.put("userName", userName);
			json.put("sessionKey", sessionKey);
			json.put("userType", XApplication.appUserType.value + "");
			json.put("sinceTime", defaultDate);
			json.put("pageNo", pageNo);
			json.put("title", title);
			json.put("city", XApplication.getCityChoose());
			json.put("address", address);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Job listings use careerInfos, with the same fields as getRecruitList.
		restfulClientUtil.getRemoteResource(callback, "recruit/infos/careerInfos",
				json);
	}

	@Override
	public void addRecruitAttention(AsyncTaskCallback callback, String infoId,
			String infoType) {
		JSONObject json = new JSONObject();
		String sessionKey = XApplication.getInstance().getSessionKey();
		String userName = XApplication.getInstance().getCurrentUserName();
		try {
			json.put("userName", userName);
			json.put("sessionKey", sessionKey);
			json.put("userType", XApplication.appUserType.value + "");
			json.put("infoId", infoId);
			json.put("infoType", infoType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Adding and removing an attention send the same five fields and differ only in endpoint,
		// recruit/notice versus recruit/notice/delete; getAttentions reads the list back from
		// recruit/notices.
		restfulClientUtil.postRemoteResource(callback, "recruit/notice", json);
	}

	@Override
	public void removeRecruitAttention(AsyncTaskCallback callback, String infoId,
			String infoType) {
		JSONObject json = new JSONObject();
		String sessionKey = XApplication.getInstance().getSessionKey();
		String userName = XApplication.getInstance().getCurrentUserName();
		try {
			json.put("userName", userName);
			json.put("sessionKey", sessionKey);
			json.put("userType", XApplication.appUserType.value + "");
			json.put("infoId", infoId);
			json.put("infoType", infoType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		restfulClientUtil.postRemoteResource(callback, "recruit/notice/delete", json);
	}

	@Override
	public void getMonthInfos(AsyncTaskCallback asyncTaskCallback, String sinceTime) {
		JSONObject json = new JSONObject();
		String userName = XApplication.getInstance().getCurrentUserName();
		String sessionKey = XApplication.getInstance().getSessionKey();
		try {
			// getMonthInfos and getMonthNotices send identical bodies; the server tells them apart
			// only by endpoint.
			json.put("userType", XApplication.appUserType.value + "");
			json.put("userName", userName);
			json.put("sessionKey", sessionKey);
			json.put("sinceTime", sinceTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		restfulClientUtil.getRemoteResource(asyncTaskCallback, "recruit/infos/month",
				json);
	}

	@Override
	public void getMonthNotices(AsyncTaskCallback asyncTaskCallback,
			String sinceTime) {
		JSONObject json = new JSONObject();
		String userName = XApplication.getInstance().getCurrentUserName();
		String sessionKey = XApplication.getInstance().getSessionKey();
		try {
			json.put("userType", XApplication.appUserType.value + "");
			json.put("userName", userName);
			json.put("sessionKey", sessionKey);
			json.put("sinceTime", sinceTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		restfulClientUtil.getRemoteResource(asyncTaskCallback, "recruit/infos/monthNotices",
				json);
	}

	@Override
	public void updateUserInfo(AsyncTaskCallback asyncTaskCallback, String variable, String info) {
		JSONObject json = new JSONObject();		
		String sessionKey = XApplication.getInstance().getSessionKey();
		String userName = XApplication.getInstance().getCurrentUserName();
		try {
			json.put("userName", userName);
			json.put("sessionKey", sessionKey);
			json.put("userType", XApplication.appUserType.value + "");
			// variable names the key, so one call updates one field; because a later put replaces
			// an earlier one, a variable of userName, sessionKey or userType overwrites the value
			// put above.
			json.put(variable, info);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		restfulClientUtil.postRemoteResource(asyncTaskCallback, "userinfo/updateUserDetail", json);

	}


	@Override
	public void commitComment(AsyncTaskCallback asyncTaskCallback, String careerId, String infoType, String commentDate, String comment) {
		JSONObject json = new JSONObject();
		String sessionKey = XApplication.getInstance().getSessionKey();
		String userName = XApplication.getInstance().getCurrentUserName();
		// userType is read once into a local before the body is built; the three comment methods
		// share this pattern.
		String userType = XApplication.appUserType.value + "";
		try {
			json.put("userName", userName);
			json.put("sessionKey", sessionKey);
			json.put("userType", userType);
			json.put("careerId", careerId);
			json.put("infoType", infoType);
			// commentDate and comment are sent as the caller formatted them; no date is generated
			// here.
			json.put("commentDate", commentDate);
			json.put("comment", comment);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		restfulClientUtil.postRemoteResource(asyncTaskCallback, "recruit/comment/add", json);	
	}

	@Override
	public void getComments(AsyncTaskCallback asyncTaskCallback, String pageNo, String careerId, String infoType) {
		JSONObject json = new JSONObject();
		String sessionKey = XApplication.getInstance().getSessionKey();
		String userName = XApplication.getInstance().getCurrentUserName();
		String userType = XApplication.appUserType.value + "";
		try {
			json.put("userName", userName);
			json.put("sessionKey", sessionKey);
			json.put("userType", userType);
			json.put("careerId", careerId);
			json.put("infoType", infoType);
			// Comment listing is paged and goes through postRemoteResource, not getRemoteResource
			// as the other reads do.
			json.put("pageNo", pageNo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		restfulClientUtil.postRemoteResource(asyncTaskCallback, "recruit/comment/query", json);	
	}

	@Override
	public void deleteComment(AsyncTaskCallback asyncTaskCallback, String id) {
		JSONObject json = new JSONObject();
		String sessionKey = XApplication.getInstance().getSessionKey();
		String userName = XApplication.getInstance().getCurrentUserName();
		String userType = XApplication.appUserType.value + "";
		try {
			json.put("userName", userName);
			json.put("sessionKey", sessionKey);
			json.put("userType", userType);
			// Only the comment's id is sent, without careerId or infoType.
			json.put("id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		restfulClientUtil.postRemoteResource(asyncTaskCallback, "recruit/comment/delete", json);	
		
	}
}
