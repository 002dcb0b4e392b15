package com.jalleno.jalleno.communication;

import com.jalleno.jalleno.common.AsyncTaskCallback;
import com.jalleno.jalleno.common.DefaultAsyncTaskCallback;
import com.jalleno.jalleno.common.InfoType;

/**
 * Declares server calls, each taking its callback first and returning void, so results reach the
 * caller only through that callback. Paging numbers, times and ids all travel as strings, and the
 * callback parameter is mostly the raw interface type.
 */
public interface ComService {
    //获取验证码
    void sendMsg(AsyncTaskCallback callback, String userName);
    //验证验证码
    void msgCheck(AsyncTaskCallback callback, String userName, String code);
    //注册
    void register(AsyncTaskCallback callback, String userName, String password);
    //重置密码
    void resetPassword(AsyncTaskCallback callback, String userName, String password);
    //登录
    void login(AsyncTaskCallback callback, String userName, String password);
    //注销
    void logout(AsyncTaskCallback callback);
    //获取用户信息
    void getUser(AsyncTaskCallback callback);
    //更新用户信息
    void updateUserInfo(AsyncTaskCallback callback, String variable, String info);

    /**
     * Overloaded with the userName and sessionKey variant below; the compiler picks by argument
     * count, one string or two.
     */
    void getAttentions(AsyncTaskCallback callback, String pageNo);

    void getAttentions(AsyncTaskCallback callback, String userName, String sessionKey);

    /**
     * Takes pageNo and sinceTime as text; the interface itself enforces no format on either.
     */
    void getTodayAttentions(AsyncTaskCallback callback, String pageNo, String sinceTime);

    void getMonthInfos(AsyncTaskCallback callback, String sinceTime);

    void getMonthNotices(AsyncTaskCallback callback, String sinceTime);

    void getRecruitInfos(AsyncTaskCallback callback, String userName, String sessionKey);
    //获取推荐内容
    void getRecommendList(AsyncTaskCallback callback, InfoType infoType);

    void getNotices(AsyncTaskCallback callback, String userName, String sessionKey);
    //获取校园招聘列表
    void getRecruitList(AsyncTaskCallback callback, String pageNo, String address, String title);

    void getRecruitListByTime(AsyncTaskCallback callback, String sinceTime);

    //获取宣讲会列表
    void getCareerTalkList(AsyncTaskCallback callback, String pageNo, String school, String title);

    void getJobList(AsyncTaskCallback callback, String pageNo, String address, String title);

    void getCareerTalkListByTime(AsyncTaskCallback callback, String sinceTime);
    //获取校园招聘详情
    void getRecruitDetail(AsyncTaskCallback callback, String infoType, String infoId);
    //获取宣讲会详情
    void getCareerTalkDetail(AsyncTaskCallback callback, String infoType, String infoId);

    /**
     * Takes infoId before infoType, the reverse of the order in getRecruitDetail and
     * getCareerTalkDetail.
     */
    void addRecruitAttention(AsyncTaskCallback callback, String infoId, String infoType);

    void removeRecruitAttention(AsyncTaskCallback callback, String infoId, String infoType);

    void getCareerDetail(AsyncTaskCallback callback, String userType, String infoType, String infoId);

    /**
     * The only method typed to DefaultAsyncTaskCallback, so callers must pass that class or a
     * subclass, not any AsyncTaskCallback.
     */
    void sendFeedbackMail(DefaultAsyncTaskCallback callback, String content);

    void getComments(AsyncTaskCallback callback, String pageNo, String careerId, String infoType);

    void commitComment(AsyncTaskCallback callback, String careerId, String infoType, String commentDate, String comment);

    /**
     * Identifies the comment by id alone, without careerId or infoType.
     */
    void deleteComment(AsyncTaskCallback callback, String id);

}
