/*
 * Stores, for each logged-in user, the time of the last recorded daily visit in the private
 * preferences file dayregister_cache.xml, and checks whether that time falls on today. The key is
 * "register_time_" plus the user id; for example, user 42 uses "register_time_42".
 */
package com.iflytek.ui.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.utility.DateUtils;

/**
 * 记录用户的每日签到统计
 * 
 *
 */
public final class DayRegisterHelper
{

    /**
     * 记录用户当天登录
     * @param context
     */
    public static void recordRegisterTime(Context context)
    {
        ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
        // Without config info or a login nothing is written, so a later check for that user still
        // reads the old time.
        if (configInfo != null && configInfo.isLogin())
        {
            SharedPreferences sp = context.getSharedPreferences("dayregister_cache.xml", Context.MODE_PRIVATE);
            android.content.SharedPreferences.Editor editor = sp.edit();
            editor.putLong((new StringBuilder()).append("register_time_").append(configInfo.getUserId()).toString(), System.currentTimeMillis());
            editor.commit();
        }
    }

    /**
     * 当天是否已经签到
     * @param context
     * @return
     */
    public static boolean isRegisteredToday(Context context)
    {
        ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
        if (configInfo != null && configInfo.isLogin())
        {
            SharedPreferences sp = context.getSharedPreferences("dayregister_cache.xml", Context.MODE_PRIVATE);
            // A missing key reads as 0, and that 0 is what DateUtils.isSameDay receives when
            // nothing was ever recorded.
            long result = sp.getLong((new StringBuilder()).append("register_time_").append(configInfo.getUserId()).toString(), 0L);
            return DateUtils.isSameDay(result);
        } else
        {
            return false;
        }
    }

}
