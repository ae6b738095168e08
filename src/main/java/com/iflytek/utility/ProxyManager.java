/*
 * Keeps the JVM-wide HTTP proxy system properties in step with the current network. updateProxy
 * asks APNMgr for the network type and acts only when it differs from the last type seen. It then
 * copies the APN proxy host and port into http.proxyHost and http.proxyPort, or clears them
 * through resetProxy. The last type is held by a lazily created singleton.
 */
package com.iflytek.utility;

import android.content.Context;

import java.util.Properties;

public final class ProxyManager {
    private APNMgr.NetworkType networkType;
    private String proxyHost = null;

    public static ProxyManager instance = null;

    private ProxyManager() {
    }

    public static ProxyManager getInstance() {
        if (instance == null) {
            instance = new ProxyManager();
        }
        return instance;
    }

    public final void updateProxy(Context context) {
        APNMgr.NetworkType networkType = APNMgr.getInstance().getNetworkType(context);
        // The same network type as on the last call leaves the properties untouched.
        if (this.networkType != networkType) {
            this.networkType = networkType;
            if (context != null) {
                LogUtil.logDebug("debug", "setProxy");
                APNMgr.ProxyInfo proxyInfo = APNMgr.getInstance().getProxyInfo(context);
                // A proxy is set only with a non-null host and a positive port; otherwise the
                // properties are removed.
                if (proxyInfo != null && proxyInfo.host != null && proxyInfo.port > 0) {
                    Properties props = System.getProperties();
                    props.put("proxySet", "true");
                    props.setProperty("http.proxyHost", proxyInfo.host);
                    props.setProperty("http.proxyPort", String.valueOf(proxyInfo.port));
                    LogUtil.logInfo("debug", "proxy:" + proxyInfo.host);
                    LogUtil.logInfo("debug", "port:" + proxyInfo.port);
                    return;
                } else {
                    resetProxy();
                }
            } else {
                resetProxy();
                proxyHost = null;
            }
        }
    }

    public final void resetProxy() {
        // Recording NET means that a later updateProxy which also sees NET changes nothing.
        networkType = APNMgr.NetworkType.NET;
        Properties props = System.getProperties();
        props.remove("http.proxyHost");
        props.remove("http.proxyPort");
        proxyHost = null;
    }
}
