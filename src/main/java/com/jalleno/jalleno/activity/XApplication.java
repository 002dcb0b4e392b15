/*
 * Keeps app-wide state in memory for the life of the process: the login session key and user name,
 * the chosen and located city (static) and province (per instance), the current user type, a
 * shared thread pool and the QQ login object. Static fields can be read without the instance;
 * instance fields go through getInstance.
 */
package com.jalleno.jalleno.activity;

import android.app.Application;

import com.jalleno.jalleno.common.AppUserType;
import com.tencent.tauth.Tencent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 应用对象: 保存登录会话、当前用户、选择和定位的城市，以及网络请求用的线程池。
 */
public class XApplication extends Application {

    // QQ互联的应用ID
    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    /**
     * Set in onCreate, so getInstance returns null until the application object has been created.
     */
    private static XApplication instance;

    // 当前登录的用户类型，未登录时为游客
    public static AppUserType appUserType = AppUserType.OTHER;

    // RestfulClientUtil的AsyncTask在这里执行；每个任务轮询等待自己的请求，所以线程数不设上限
    public static final ExecutorService executorService = Executors.newCachedThreadPool();

    // 选择的城市和定位的城市
    private static String cityChoose;
    private static String cityLocate;

    /**
     * Session key and user name are plain fields that start as null in each new process.
     */
    private String sessionKey;
    private String currentUserName;

    // 选择的省份和定位的省份
    private String province_choose;
    private String province_locate;

    private Tencent mTencent;

    public static XApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getCurrentUserName() {
        return currentUserName;
    }

    public void setCurrentUserName(String currentUserName) {
        this.currentUserName = currentUserName;
    }

    public static String getCityChoose() {
        return cityChoose;
    }

    public static void setCityChoose(String city) {
        cityChoose = city;
    }

    public static String getCityLocate() {
        return cityLocate;
    }

    public static void setCityLocate(String city) {
        cityLocate = city;
    }

    public String getProvince_choose() {
        return province_choose;
    }

    public void setProvince_choose(String province_choose) {
        this.province_choose = province_choose;
    }

    public String getProvince_locate() {
        return province_locate;
    }

    public void setProvince_locate(String province_locate) {
        this.province_locate = province_locate;
    }

    /**
     * QQ登录用的Tencent对象，第一次用时创建。
     */
    public Tencent getTencentInstance() {
        // Created on the first call with the app ID and this context, then returned again on later
        // calls.
        if (mTencent == null) {
            mTencent = Tencent.createInstance(QQ_APP_ID, this);
        }
        return mTencent;
    }
}
