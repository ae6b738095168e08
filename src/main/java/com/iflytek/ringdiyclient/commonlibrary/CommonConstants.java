package com.iflytek.ringdiyclient.commonlibrary;

/**
 * 常量
 */
public class CommonConstants {
    /**
     * 是否显示天气闹钟
     */
    public final static boolean SHOW_WEATHER_ALARM = false;

    /**
     * 免打扰服务名
     */
    public static final String NO_DISTURB_REMOTE_SERVICE = "com.iflytek.ipc.kyremoteservice.nodisturb.NoDisturbService";
}
