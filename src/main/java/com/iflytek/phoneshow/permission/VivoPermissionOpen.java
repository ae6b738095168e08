/*
 * Opens the launcher entry of the com.iqoo.secure app for three of the four permission kinds,
 * leaving the user to find the setting there. The white-list request returns false every time.
 */
package com.iflytek.phoneshow.permission;

import android.content.Context;
import android.content.Intent;

import com.iflytek.phoneshow.utils.AppTools;

/**
 * vivo i管家：只能打开它的首页，由用户在里面找到对应设置
 */
public class VivoPermissionOpen implements IPermissionOpen {

    @Override
    public boolean openContactPermissonActivity(Context context) {
        return openSecure(context);
    }

    @Override
    public boolean openFloatWindowPermissionActivity(Context context) {
        return openSecure(context);
    }

    @Override
    public boolean openAutoStartPermissionActivity(Context context) {
        return openSecure(context);
    }

    @Override
    public boolean openWhiteNameListPermissionActivity(Context context) {
        return false;
    }

    private boolean openSecure(Context context) {
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher entry, and that result goes straight to the AppTools checks.
        Intent i = context.getPackageManager().getLaunchIntentForPackage("com.iqoo.secure");
        if (AppTools.isIntentAvailable(context, i) && AppTools.isActivityCanJump(context, i)) {
            try {
                context.startActivity(i);
                return true;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
