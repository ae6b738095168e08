/*
 * Lazily created singleton holding client identity: device signature, IMEI, subscriber ID, OS
 * name, app code and a UUID session id. Most getters forward to the ClientInfoProvider and
 * NetworkTypeProvider passed to init. Until init succeeds with a non-null context and both
 * providers, those getters return null, or "2G" for the network type. init runs once unless force
 * is true. getOsName reads the deviceSignature that init builds. getInstance has no
 * synchronization.
 */
package com.iflytek.clientinfo;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.iflytek.phoneshow.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.StringUtils;

import java.lang.reflect.Field;
import java.util.UUID;

public final class ClientInfo {
    public String deviceSignature;
    public String appCode;
    public String osName;
    public String imei;
    public String imsi;
    public String channelName;
    public String bizId;
    /**
     * A fresh random UUID is set on each successful init; getSessionId does not read it and asks
     * the provider instead.
     */
    public String sessionId = null;
    /** 后台定位得到的城市，统计参数带上 */
    public String city;
    private Context context;
    private String clientVersion;
    private String subscriberId;
    private String channelId;
    private String bizIdValue;
    private String calloutAppId;
    /**
     * Becomes true only when init gets non-null context and providers; a call with any null
     * argument leaves it false, so a later call can retry.
     */
    private boolean initialized = false;
    public interface ClientInfoProvider {
        String getDeviceId();
        String getUserId();
        String getSessionId();
        String getAppVersion();
        String getChannel();
        String getSessionKey();
        String getBizId();
    }

    private static ClientInfo instance;

    public static ClientInfo getInstance() {
        if (instance == null) {
            instance = new ClientInfo();
        }
        return instance;
    }

    private ClientInfo() {
        initialized = false;
    }

    private ClientInfoProvider infoProvider;



    public final void init(Context context, ClientInfoProvider infoProvider,NetworkTypeProvider networkTypeProvider, boolean force) {
        // With force false, every call after a successful one is ignored; with force true, all
        // fields are rebuilt, including a new sessionId.
        if (!initialized || force) {
            if (null != context && null != infoProvider && null!=networkTypeProvider) {
                this.context = context;
                this.sessionId = UUID.randomUUID().toString();
                this.infoProvider = infoProvider;
                this.networkTypeProvider = networkTypeProvider;
                initialized = true;
                clientVersion = "100WMC";
                // initialized is already true here. Reading these telephony IDs requires
                // phone-state permission, and a SecurityException from them is not caught in this
                // method.
                TelephonyManager tm = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                subscriberId = tm.getSubscriberId();
                imei = tm.getDeviceId();
                osName = "Android";
                calloutAppId = context.getString(R.string.callout_appid);
                bizIdValue = context.getString(R.string.biz_id);
                channelId = context.getString(R.string.channel_id);

                // Fields are joined with "|" and the release is appended without a separator:
                // MANUFACTURER M, MODEL X1, PRODUCT P and release 9 give "M|X1|P|ANDROID9".
                deviceSignature = getBuildProperty("MANUFACTURER") + "|" + getBuildProperty("MODEL") + "|"
                        + getBuildProperty("PRODUCT") + "|" + "ANDROID"
                        + android.os.Build.VERSION.RELEASE;
                // getBuildProperty returns "" rather than null, so toLowerCase cannot hit null; a
                // MODEL starting with "oms" in any letter case sets osName to "oms".
                if (getBuildProperty("MODEL").toLowerCase()
                        .startsWith("oms")) {
                    osName = "oms";
                }
                Context applicationContext = MyApplication.getInstance();
                // getAppCode does not read this field; it returns the provider's app version
                // instead.
                appCode = applicationContext == null ? null : applicationContext.getString(com.iflytek.ringdiyclient.commonlibrary.ResourceIds.AppCodeId.appcode);

            }
        }
    }

    /**
     * Reads a public static Build field by reflection; for a static field, get ignores the Build
     * object passed. A missing field, a null value or any other failure gives "".
     */
    private static String getBuildProperty(String name) {
        String property = "";
        try {
            Field field = Build.class.getField(name);
            Build buildObj = new Build();
            property = field != null ? field.get(buildObj).toString() : "";
        } catch (Exception e) {
        }
        return property;
    }

    public final String getChannel() {
        return infoProvider != null ? infoProvider.getChannel() : null;
    }


    public final String getUserId() {
        String userId = null;
        if (infoProvider != null) {
            userId = infoProvider.getUserId();
        }
        return userId;
    }

    /**
     * xt800 需要在用的时候获取
     */
    public final String getSubscriberId2() {
        // Other models return the value cached at init. XT800 re-reads it on each call and updates
        // the cache, which needs context to have been set by init.
        String sid = subscriberId;
        if (android.os.Build.MODEL.equalsIgnoreCase("XT800")) {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            subscriberId = tm.getSubscriberId();
            sid = subscriberId;
        }
        return sid;
    }

    public final String getSessionId() {
        return infoProvider != null ? infoProvider.getSessionId() : null;
    }

    public final String getDeviceId() {
        return infoProvider != null ? infoProvider.getDeviceId() : null;
    }

    public final String getSessionKey() {
        return infoProvider != null ? infoProvider.getSessionKey() : null;
    }

    public final String getBizId() {
        return infoProvider != null ? infoProvider.getBizId() : null;
    }

    public static String getOsName() {
        // Returns the first "|"-separated segment of deviceSignature: "M|X1|P|ANDROID9" gives "M".
        // Returns "Android" before init, or when that segment is blank or no "|" follows it.
        String name = ClientInfo.getInstance().deviceSignature;
        String os = "Android";
        if (StringUtils.isNotBlank(name)) {
            String[] deviceNames = name.split("[|]");
            if (deviceNames != null && deviceNames.length >= 2 && StringUtils.isNotBlank(deviceNames[0])) {
                os = deviceNames[0];
            }
        }
        return os;
    }

    public final String getNetworkType() {
        // Falls back to "2G" when init has not stored a provider.
        return networkTypeProvider==null?"2G":networkTypeProvider.getNetworkType();
    }
    public final String getAppCode() {
        // Before init there is no provider, so this logs an error and returns null.
        if (infoProvider == null) {
            LogUtil.logError("DEVLOG", "------ 出错了 ------");
            return null;
        }
        return infoProvider.getAppVersion();
    }

    public interface NetworkTypeProvider {
        String getNetworkType();
    }

    private NetworkTypeProvider networkTypeProvider;
}
