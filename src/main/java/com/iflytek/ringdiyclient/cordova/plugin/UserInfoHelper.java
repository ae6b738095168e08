/*
 * Stores and reads a per-user token and its expiry time in the private "userinfo_cache.xml"
 * preferences file. Each key is suffixed with the current user id, for example "token_" + userId.
 * Every method does nothing, or returns null, when the user id is blank. getToken returns the
 * stored token only while the saved expiry is later than the current time.
 */
package com.iflytek.ringdiyclient.cordova.plugin;

import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.ui.UserInfoManager;
import com.iflytek.utility.StringUtils;

/**
 * 用户信息
 *
 */
public class UserInfoHelper {

    private static final String USERINFO_CACHEFILE = "userinfo_cache.xml";
    /**
     * 个人token
     */
    private static final String TOKEN = "token_";
    /**
     * 过期时间
     */
    private static final String EXPIRETIME = "expiretime_";

    public static void saveToken(Context context, String token) {

        String userId = UserInfoManager.getInstance().getUserId();
        if (StringUtils.isNotBlank(userId)) {
            SharedPreferences.Editor editor = context.getSharedPreferences(USERINFO_CACHEFILE, Context.MODE_PRIVATE).edit();
            editor.putString(TOKEN + userId, token);
            // commit writes synchronously, so a getToken call straight after this one sees the new
            // value.
            editor.commit();
        }
    }

    /**
     * time is compared with System.currentTimeMillis in getToken, so it must be epoch
     * milliseconds.
     */
    public static void saveExpireTime(Context context, long time) {

        String userId = UserInfoManager.getInstance().getUserId();

        if (StringUtils.isNotBlank(userId)) {
            SharedPreferences.Editor editor = context.getSharedPreferences(USERINFO_CACHEFILE, Context.MODE_PRIVATE).edit();
            editor.putLong(EXPIRETIME + userId, time);
            editor.commit();
        }
    }

    public static String getToken(Context context) {

        String userId = UserInfoManager.getInstance().getUserId();
        if (StringUtils.isNotBlank(userId)) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(USERINFO_CACHEFILE, Context.MODE_PRIVATE);
            // A missing expiry reads as 0, which is never later than the current time. So a token
            // saved without an expiry is never returned.
            long expireTime = sharedPreferences.getLong(EXPIRETIME + userId, 0);
            if (expireTime > System.currentTimeMillis()) {
                return sharedPreferences.getString(TOKEN + userId, null);
            }
        }

        return null;
    }
}
