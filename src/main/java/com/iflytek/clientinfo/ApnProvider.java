/*
 * Reports the active network through ConnectivityManager as a short lowercase label. The label is
 * "wifi" for Wi-Fi; otherwise it is the network's extra info, or its type name when that is empty.
 * The alias getters all return that same label, and the no-argument checks use the application
 * context from MyApplication.
 */
package com.iflytek.clientinfo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.iflytek.ui.MyApplication;

/**
 * 当前网络接入点信息
 */
public final class ApnProvider {

    private ApnProvider() {
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        // A null context or a missing service gives null, which getApn passes on as "no network".
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm != null ? cm.getActiveNetworkInfo() : null;
    }

    /**
     * 当前接入点：wifi 时为 "wifi"，移动网络时为小写的接入点名（如 cmnet、cmwap），无网络时为 null
     */
    public static String getApn(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        if (info == null) {
            return null;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // When extra info is null or empty the type name is used instead, e.g. "MOBILE" becomes
        // "mobile".
        String extra = info.getExtraInfo();
        if (extra != null && extra.length() > 0) {
            return extra.toLowerCase();
        }
        String typeName = info.getTypeName();
        return typeName != null ? typeName.toLowerCase() : null;
    }

    public static String getApnType(Context context) {
        return getApn(context);
    }

    public static String getApnName(Context context) {
        return getApn(context);
    }

    public static String getNetworkType(Context context) {
        return getApn(context);
    }

    /**
     * 是否在 wifi 网络下
     */
    public static boolean isWifi() {
        return "wifi".equals(getApn(MyApplication.getInstance()));
    }

    public static boolean isWifiNetwork() {
        return isWifi();
    }

    /**
     * 是否有已连接的网络接入点
     */
    public static boolean isApnAvailable() {
        NetworkInfo info = getActiveNetwork(MyApplication.getInstance());
        // An active network that is not yet connected counts as unavailable.
        return info != null && info.isConnected();
    }
}
