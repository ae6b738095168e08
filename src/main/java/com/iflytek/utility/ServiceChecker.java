/*
 * Reports whether ActivityManager.getRunningServices lists a service whose class name and package
 * both equal the given strings exactly. An empty list gives false.
 */
package com.iflytek.utility;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public final class ServiceChecker {

    public static final boolean isServiceRunning(Context context, String className, String pkg) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);

        if (serviceList.size() <= 0) {
            return false;
        }

        int n = serviceList.size();
        for (int k = 0; k < n; ++k) {
            ActivityManager.RunningServiceInfo serviceInfo = serviceList.get(k);
            if (serviceInfo.service.getClassName().equals(className) && serviceInfo.service.getPackageName().equals(pkg)) {
                return true;
            }
        }

        return false;
    }

}
