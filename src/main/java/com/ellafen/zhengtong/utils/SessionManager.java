/*
 * Holds the signed-in user's session in a lazily created singleton backed by SharedPrefs strings.
 * It stores user info and the keyword list as JSON, the login token as a ready "Bearer" value, and
 * a csbv string. Getters check memory first and fall back to SharedPrefs, so writes have to go
 * through this class to keep the two in step. Clearing writes an empty string instead of removing
 * a key, and the getters treat that as absent.
 */
package com.ellafen.zhengtong.utils;

import android.text.TextUtils;

import com.ellafen.zhengtong.bean.KeyWordBean;
import com.ellafen.zhengtong.bean.LoginBean;
import com.ellafen.zhengtong.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户信息管理类
 */

public class SessionManager {

    private UserInfo userInfo;
    private KeyWordBean keyWordBean;
    public static final String KEY_USER_INFO = "user_info";
    public static final String KEY_USER_MEETING = "user_meeting";//会议记录保存的关键词
    public static final String KEY_USER_LOGIN = "user_login";
    public static final String KEY_CSBV = "csbv";

    private SessionManager() {

    }

    /**
     * The holder class loads on the first getInstance call, so class initialisation creates the
     * instance lazily and only once.
     */
    private static class SingletonHolder {
        private static final SessionManager INSTANCE = new SessionManager();
    }

    public static SessionManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public UserInfo getUserInfo() {
        if (userInfo != null) {
            return userInfo;
        }

        String userStr = SharedPrefs.getString(KEY_USER_INFO);
        // A missing or empty value returns null without caching anything, so each call reads
        // SharedPrefs again until user info is saved.
        if (TextUtils.isEmpty(userStr))
            return null;

        userInfo = JsonUtils.fromJson(userStr, UserInfo.class);
        return userInfo;
    }

    public UserInfo setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        SharedPrefs.putString(KEY_USER_INFO, JsonUtils.toJson(userInfo, false));
        return this.userInfo;
    }

    /**
     * 清除关键字
     */
    public void clearKeyWords() {
        keyWordBean = null;
        // The empty value makes getKeyWordBean return null, so the next addKeyWord starts a new
        // list.
        SharedPrefs.putString(KEY_USER_MEETING, "");
    }
    /**
     * 添加本地关键字
     */
    public void addKeyWord(String name) {
        // With no list, or an empty one, a new bean holding just this word replaces whatever was
        // cached and is saved.
        if (null == getKeyWordBean() || getKeyWordBean().list.size() == 0) {
            keyWordBean = new KeyWordBean();
            keyWordBean.list = new ArrayList<>();
            keyWordBean.list.add(name);
            //保存添加流程关键词实体类
            SharedPrefs.putString(KEY_USER_MEETING, JsonUtils.toJson(keyWordBean, false));
        } else {
            List<String> newWords = new ArrayList<>();
            KeyWordBean saved = getKeyWordBean();
            //判断是否存在,
            for (int i = 0; i < saved.list.size(); i++) {
                String s = saved.list.get(i);
                if (s.equals(name)) {
                    return;
                }
                if (i == saved.list.size() - 1) {
                    newWords.add(0, name);
                }
            }
            //向之前的list元素中加入新元素
            getKeyWordBean().list.addAll(newWords);
            keyWordBean = getKeyWordBean();
            //保存添加新元素后的list实体类元素
            SharedPrefs.putString(KEY_USER_MEETING, JsonUtils.toJson(getKeyWordBean(), false));
        }
    }

    /**
     * 本地会议流程,关键字
     */
    public KeyWordBean getKeyWordBean() {
        if (keyWordBean != null) {
            return keyWordBean;
        }
        String keyWords = SharedPrefs.getString(KEY_USER_MEETING);
        if (TextUtils.isEmpty(keyWords)) {
            return null;
        }
        keyWordBean = JsonUtils.fromJson(keyWords, KeyWordBean.class);
        return keyWordBean;
    }

    /**
     * 用户登录
     */
    public void saveLogin(LoginBean loginBean) {
        // Stored with the "Bearer " prefix, so getToken returns the whole header value and not the
        // bare token.
        SharedPrefs.putString(KEY_USER_LOGIN, "Bearer " + loginBean.token);
    }

    /**
     * 用户退出登录
     */
    public void clearLogin() {
        SharedPrefs.putString(KEY_USER_LOGIN, "");
    }

    public String getToken() {
        return SharedPrefs.getString(KEY_USER_LOGIN);
    }

    /**
     * Keywords and csbv are left in place.
     */
    public void clearUser() {
        SharedPrefs.putString(KEY_USER_INFO, "");
        SharedPrefs.putString(KEY_USER_LOGIN, "");
        userInfo = null;
    }


    public boolean isLoggedIn() {
        String token = getToken();
        // Both null and "" count as logged out.
        return token != null && !"".equals(token);
    }


    private String csbvCache;
    /**
     * 获取 csbv，未保存时返回空字符串
     */
    public String getCsbv() {
        // Only setCsbv fills this cache. A value read from SharedPrefs is returned but not cached,
        // so every call reads it again until setCsbv runs.
        if (csbvCache != null) {
            return csbvCache;
        }
        String csbv = SharedPrefs.getString(KEY_CSBV);
        if (TextUtils.isEmpty(csbv)) {
            return "";
        }
        return csbv;
    }

    /**
     * 保存 csbv
     */
    public void setCsbv(String csbv) {
        csbvCache = csbv;
        SharedPrefs.putString(KEY_CSBV, csbv);
    }

}
