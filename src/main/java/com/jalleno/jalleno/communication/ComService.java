package com.jalleno.jalleno.communication;

import com.jalleno.jalleno.common.AsyncTaskCallback;
import com.jalleno.jalleno.common.DefaultAsyncTaskCallback;
import com.jalleno.jalleno.common.InfoType;

/**
 * Every method returns void, and results reach the caller only through the callback passed in.
 */
public interface ComService {
    //获取验证码
    void sendMsg(AsyncTaskCallback callback, String phoneID);
    //验证验证码
    void msgCheck(AsyncTaskCallback callback, String userName, String msm);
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
    void updateUserInfo(AsyncTaskCallback callback, String userName, String userInfo);

    /**
     * These two overloads differ only by thirdToken. The same pattern of token-taking variants
     * recurs below.
     */
    void getAttentions(AsyncTaskCallback callback, String userName);

    void getAttentions(AsyncTaskCallback callback, String userName, String thirdToken);

    void getTodayAttentions(AsyncTaskCallback callback, String userName, String thirdToken);

    void getMonthInfos(AsyncTaskCallback callback, String date);

    void getMonthNotices(AsyncTaskCallback callback, String date);

    void getRecruitInfos(AsyncTaskCallback callback, String userName, String thirdToken);
    //获取推荐内容
    void getRecommendList(AsyncTaskCallback callback, InfoType infoType);

    /**
     * page and pageSize are passed as strings, not numbers, so no range or sign check happens at
     * this level.
     */
    void getNotices(AsyncTaskCallback callback, String page, String pageSize);
    //获取校园招聘列表
    void getRecruitList(AsyncTaskCallback callback, String page, String pageSize, String user);

    void getRecruitListByTime(AsyncTaskCallback callback, String time);

    //获取宣讲会列表
    void getCareerTalkList(AsyncTaskCallback callback, String page, String pageSize, String user);

    void getJobList(AsyncTaskCallback callback, String page, String pageSize, String user);

    void getCareerTalkListByTime(AsyncTaskCallback callback, String time);
    //获取校园招聘详情
    void getRecruitDetail(AsyncTaskCallback callback, String id, String user);
    //获取宣讲会详情
    void getCareerTalkDetail(AsyncTaskCallback callback, String id, String user);

    void addRecruitAttention(AsyncTaskCallback callback, String id, String user);

    void removeRecruitAttention(AsyncTaskCallback callback, String infoId, String infoType);

    void getCareerDetail(AsyncTaskCallback callback, String id, String user, String thirdToken);

    /**
     * This is the only method that requires the concrete DefaultAsyncTaskCallback, while the
     * others accept any AsyncTaskCallback.
     */
    void sendFeedbackMail(DefaultAsyncTaskCallback callback, String content);

    void getComments(AsyncTaskCallback callback, String page, String pageSize, String user);

    void commitComment(AsyncTaskCallback callback, String comment, String theme, String user, String token);

    void deleteComment(AsyncTaskCallback callback, String id);

}
