/*
 * Classifies the current connection for display. getNetworkName gives "Wifi" or the APN name from
 * APNMgr, and the is... predicates match an APN name against fixed carrier APN lists.
 * getNetworkTypeIndex maps the connection to an index into the wifi, 2G, 3G name table. Both paths
 * detect Wi-Fi through NetworkMonitor.getConnectedNetworkType, and the mobile generation comes
 * from the telephony network type held by PhoneInfoMgr.
 */
package com.iflytek.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

public final class NetworkTypes {
	/** 联通3G net */
	public static final String APN_3G_NET[] = { "3gnet", "uninet" };
	/** 联通3G wap */
	public static final String APN_3G_WAP[] = { "3gwap", "uniwap" };
	/** 移动 net */
	public static final String APN_CMNET[] = { "cmnet" };

	/** 移动 wap */
	public static final String APN_CMWAP[] = { "cmwap" };
	/** 电信 net */
	public static final String APN_CTNET[] = { "ctnet" };
	/** 电信 wap */
	public static final String APN_CTWAP[] = { "ctwap" };
	
	/**
	 * 获得当前的网络信息。<br>
	 * 当网络类型为WiFi时，返回"Wifi"；<br>
	 * 否则，如果不能获取到apnName，返回"Wifi"，能则返回apnName。
	 */
	public static final String getNetworkName(Context context) {
		int netType = NetworkMonitor.getInstance(context).getConnectedNetworkType();
		String netName = null;
		
		// Any result other than Wi-Fi goes to the APN lookup, including -1 for no connection. A
		// missing proxy info or APN name also yields "Wifi".
		if (netType == ConnectivityManager.TYPE_WIFI) {
			netName = "Wifi";
		} else {
			APNMgr.ProxyInfo pi = APNMgr.getInstance().getProxyInfo(context);
			if (pi == null || pi.apnName == null) {
				netName = "Wifi";
			} else {
				netName = pi.apnName;
			}
		}
		
		return netName;
	}

	public static final boolean is3GNet(String apnName) {
		return containsIgnoreCase(apnName, NetworkTypes.APN_3G_NET);
	}

	public static final boolean is3GWap(String apnName) {
		return containsIgnoreCase(apnName, NetworkTypes.APN_3G_WAP);
	}

	public static final boolean isCmNet(String apnName) {
		return containsIgnoreCase(apnName, NetworkTypes.APN_CMNET);
	}

	public static final boolean isCmWap(String apnName) {
		return containsIgnoreCase(apnName, NetworkTypes.APN_CMWAP);
	}

	public static final boolean isCtNet(String apnName) {
		return containsIgnoreCase(apnName, NetworkTypes.APN_CTNET);
	}

	public static final boolean isCtWap(String apnName) {
		return containsIgnoreCase(apnName, NetworkTypes.APN_CTWAP);
	}

	/**
	 * The match ignores case, so the "Wifi" returned by getNetworkName counts as Wi-Fi here.
	 */
	public static final boolean isWifi(String apnName) {
		return "wifi".equalsIgnoreCase(apnName);
	}

	/**
	 * Compares the whole string against each entry, ignoring case, rather than testing for a
	 * substring; a null apnName matches nothing and gives false.
	 */
	private static final boolean containsIgnoreCase(String apnName, String[] apnNames) {
		boolean result = false;
		
		for (int i = 0; i < apnNames.length; i++)
		{
			if (apnNames[i].equalsIgnoreCase(apnName))
			{
				result = true;
				break;
			}
		}
		
		return result;
	}
	
	// 用于保存显示的网络类型的文字信息
    private static final String[] NETWORK_TYPE_NAMES = { "wifi", "2G", "3G" };

    /**
     * 拨号类型名称。<br>
     * 结果可能为："wifi", "2G", "3G"
     */
    public static String getNetworkTypeName(Context context)
    {
        int index = getNetworkTypeIndex(context);
        // getNetworkTypeIndex only returns 0, 1 or 2, so the lookup stays within the three names.
        return NETWORK_TYPE_NAMES[index];
    }
    
    /**
     * 获取当前网络类型的索引，可与{@link #NETWORK_TYPE_NAMES}对照进行理解以参考代码中各种类型的意义。
     */
    public static int getNetworkTypeIndex(Context context)
    {
        // The result stays 1 ("2G") for a null context, a missing telephony manager and any mobile
        // type not listed below.
        int index = 1;

		if (null != context)
		{
			NetworkMonitor networkMonitor = NetworkMonitor.getInstance(context);
			PhoneInfoMgr phoneMgr = PhoneInfoMgr.getInstance();
			int currentNetworkType = networkMonitor.getConnectedNetworkType();
			int mobileNetWorkType = -1;

			if (null != phoneMgr.telephonyManager)
			{
				mobileNetWorkType = phoneMgr.telephonyManager.getNetworkType();
			}

			switch (currentNetworkType)
			{
			case ConnectivityManager.TYPE_WIFI:
				System.out.println("CONNECTED VIA WIFI");
				index = 0;
				break;

			default:
				// Reached for every non-Wi-Fi result, including no connection, so the answer then
				// rests on the telephony network type alone; LTE is counted in the 3G group.
				switch (mobileNetWorkType)
				{
				// 3g
				case TelephonyManager.NETWORK_TYPE_UMTS:
					index = 2;
					break;

				case TelephonyManager.NETWORK_TYPE_EVDO_0:
					index = 2;
					break;

				case TelephonyManager.NETWORK_TYPE_EVDO_A:
					index = 2;
					break;

				case TelephonyManager.NETWORK_TYPE_HSDPA:
					index = 2;
					break;

				case TelephonyManager.NETWORK_TYPE_HSUPA:
					index = 2;
					break;

				case TelephonyManager.NETWORK_TYPE_HSPA:
					index = 2;
					break;

				case TelephonyManager.NETWORK_TYPE_EVDO_B:
					index = 2;
					break;

				case TelephonyManager.NETWORK_TYPE_LTE:
					index = 2;
					break;

				case TelephonyManager.NETWORK_TYPE_EHRPD:
					index = 2;
					break;

				case TelephonyManager.NETWORK_TYPE_HSPAP:
					index = 2;
					break;

				// 其余类型按2G处理
				default:
					break;
				}
				break;
			};
		}

        return index;
    }
}
