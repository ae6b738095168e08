/*
 * Both public queries read the active network through getActiveNetwork. That method returns null
 * for a null context or a missing ConnectivityManager, so these cases read as not connected (false
 * or -1) instead of throwing.
 */
package com.iflytek.ringdiyclient.commonlibrary.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络连接状态
 */
public final class ConnectivityUtils {

    private static NetworkInfo getActiveNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * 当前连接的网络类型：ConnectivityManager.TYPE_MOBILE(0)、TYPE_WIFI(1)等，未连接时为-1
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // For example, connected Wi-Fi gives TYPE_WIFI (1), while a network that exists but is not
        // yet connected gives -1.
        return (info != null && info.isConnected()) ? info.getType() : -1;
    }
}
