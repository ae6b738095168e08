/*
 * Blocks third-party authorization on WAP access points other than ctwap and offers to open the
 * APN settings.
 */
package com.iflytek.ui.sharehelper;

import android.content.Context;

import com.iflytek.clientinfo.ApnProvider;
import com.iflytek.control.dialog.ConfirmDialog;

public final class WapNetworkChecker {
    /**
     * 检测APN
     * 
     */
    public static boolean checkApnAndPrompt(Context context) {
        boolean result = true;
        String apnType = ApnProvider.getApnType(context);
        // A null APN type passes the check.
        if (apnType != null)
        {
            //当前为wap接入点且不是电信ctwap时不支持
            if (apnType.contains("wap") && !apnType.equalsIgnoreCase("ctwap"))
            {
                result = false;
                ConfirmDialog dialog = new ConfirmDialog(context, "提示", "不支持wap网络接入方式，请设置接入点(APN)为net方式，是否进行网络设置？", "设置", "取消");
                // Confirming opens the system APN settings; either way the caller has already
                // received false.
                dialog.callback = new ApnSettingsListener(context);
                dialog.show();
            }
        }
        return result;
    }
}
