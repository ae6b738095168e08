/*
 * Opens the security-center app's launcher screen so the user can grant permissions by hand.
 * Contact and auto-start requests build the same launch intent, and float-window requests delegate
 * to the contact method. The white-list request always reports false.
 */
package com.iflytek.phoneshow.permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.iflytek.phoneshow.utils.AppTools;

/**
 * 锤子手机权限设置界面
 * */
public class ChuiZiPermissionOpen implements IPermissionOpen {

    @Override
    public boolean openContactPermissonActivity(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher activity; that result is passed unchanged to the AppTools checks.
        Intent i = packageManager.getLaunchIntentForPackage("com.smartisanos.securitycenter");
        if (AppTools.isIntentAvailable(context, i) && AppTools.isActivityCanJump(context, i)) {
            try{
                context.startActivity(i);
                return true;
            } catch (Throwable e) {

            }
        }
        // Reached when either AppTools check fails or startActivity throws; callers read false as
        // no screen having been opened.
        return false;
    }

    @Override
    public boolean openFloatWindowPermissionActivity(Context context) {
        return openContactPermissonActivity(context);
    }

    @Override
    public boolean openAutoStartPermissionActivity(Context context) {
        PackageManager packageManager = context.getPackageManager();
        Intent i = packageManager.getLaunchIntentForPackage("com.smartisanos.securitycenter");
        if (AppTools.isIntentAvailable(context, i) && AppTools.isActivityCanJump(context, i)) {
            try{
                context.startActivity(i);
                return true;
            } catch (Throwable e) {

            }
        }
        return false;
    }

    @Override
    public boolean openWhiteNameListPermissionActivity(Context context) {
        return false;
    }
}
