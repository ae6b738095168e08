/*
 * Reports connectivity through Android's ConnectivityManager. A lazily created single instance
 * tells which network type is connected, preferring Wi-Fi. Static helpers check, for a given
 * context, whether Wi-Fi or mobile is connected and whether the active network is available. The
 * instance keeps the manager from the context it was first created with, and reads the network
 * list afresh on each getConnectedNetworkType call.
 */
package com.iflytek.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络监视器
 * 
 *
 */
public final class NetworkMonitor
{
	private static NetworkMonitor instance = null;
	private ConnectivityManager connectivityManager;
	/**
	 * A snapshot of the active network, taken once when the instance is built; nothing in this
	 * class updates it.
	 */
	public NetworkInfo activeNetwork;
	
	public static NetworkMonitor getInstance(Context context)
	{
		if (null == instance)
		{
			instance = new NetworkMonitor(context);
		}
		
		return instance;
	}
	
	private NetworkMonitor(Context context)
	{
		connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        activeNetwork = connectivityManager.getActiveNetworkInfo();
	}
	
	/**
	 * 获取当前联网状态。
	 * 
	 * 从已连接的网络群中判断当前联网状态，如果两种状态同时存在，优先使用{@link ConnectivityManager#TYPE_WIFI}。
	 * 如果没有获取到网络状态，或设备未联网，返回-1。
	 */
	public final int getConnectedNetworkType(){
		int res = -1;
		NetworkInfo[] infos = connectivityManager.getAllNetworkInfo();
		
		if (infos != null && infos.length > 0){
			for (int i = 0; i < infos.length; i++) {
				if (infos[i].isConnected()) {
					// Once res holds TYPE_WIFI, the next connected entry ends the loop, so Wi-Fi
					// is kept; otherwise the last connected entry wins. With a connected mobile
					// entry followed by a connected Wi-Fi entry, res becomes mobile and then
					// Wi-Fi.
					if (res == ConnectivityManager.TYPE_WIFI) {
						break;
					}
					res = infos[i].getType();
				}
				
			}
		}
		
		return res;
	}
	
	/**
	 * 判断wifi或手机网络是否已连接
	 * @return 任一已连接时返回true
	 */
	public static final boolean isAnyNetworkConnected(Context context){
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobileInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		boolean isWifiConnected = (wifiInfo != null && wifiInfo.isConnected());
		boolean isMobileConnected = (mobileInfo != null && mobileInfo.isConnected());
		
		return (isWifiConnected || isMobileConnected);
	}
	
	/**
	 * 判断网络是否可用。
	 * 
	 * @param context 可以为{@link Activity}、{@link Service}、{@link Application}、{@link BroadcastReceiver}...
	 * @return 如果所提供的<tt>context</tt>对象为null，默认没有网络（返回false）。
	 */
	public static boolean isActiveNetworkAvailable(Context context)
	{
		boolean networkAvailable = false;
		
		if (null != context)
		{
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo info = cm.getActiveNetworkInfo();
	        
	        if (null != info)
	        {
	        	networkAvailable = info.isAvailable();
	        }
		}

		return networkAvailable;
	}
}
