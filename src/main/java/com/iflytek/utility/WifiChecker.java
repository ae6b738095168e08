/*
 * Reports Wi-Fi when ApnProvider's name for the context equals "wifi", ignoring case. A null
 * context is replaced by the application's context, and if that is also null the answer is false.
 */
package com.iflytek.utility;

import android.content.Context;

import com.iflytek.clientinfo.ApnProvider;
import com.iflytek.ui.MyApplication;

/**
 * 判断wifi的助手类
 * 
 *
 */
public final class WifiChecker
{
    private static WifiChecker instance = null;

    public static boolean isWifiConnected(Context context)
    {
    	if(context == null){
    		context = MyApplication.getInstance().getApplicationContext();
    		if(context == null){
    			return false;
    		}
    	}
        
        String apnInfo = ApnProvider.getApnName(context);
        
        return "wifi".equalsIgnoreCase(apnInfo);
    }
}
