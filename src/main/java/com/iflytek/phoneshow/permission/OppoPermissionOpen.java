/*
 * Opens permission screens of the phone's security-center apps by explicit component, trying one
 * target per request with no fallback. The contact request sends a MAIN-action intent into one
 * safe package with no extras. Float-window and auto-start requests target two different
 * activities of another security-center package and attach this app's package name and, when
 * available, its uid. Each method returns true only after startActivity succeeds; the white list
 * returns false.
 */
package com.iflytek.phoneshow.permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.iflytek.phoneshow.utils.AppTools;

public class OppoPermissionOpen implements IPermissionOpen {
    @Override
    public boolean openContactPermissonActivity(Context context) {
        Intent i = new Intent("android.intent.action.MAIN");
        // Unlike the other two requests, this intent carries no extras.
        i.setClassName("com.oppo.safe", "com.oppo.safe.permission.PermissionTopActivity");
        if (AppTools.isIntentAvailable(context, i) && AppTools.isActivityCanJump(context, i)) {
            try {
                context.startActivity(i);
                return true;
            } catch (Throwable e) {
            }
        }
        return false;
    }

    @Override
    public boolean openFloatWindowPermissionActivity(Context context) {
        // The action string names an activity from the other package, while the component points
        // at a permission-manager activity; the explicit component decides which activity receives
        // the intent.
        Intent i = new Intent("com.oppo.safe.permission.PermissionTopActivity");
        i.setClassName("com.color.safecenter", "com.color.safecenter.permission.PermissionManagerActivity");
        PackageInfo pkgInfo = null;
        try {
            pkgInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (pkgInfo != null && pkgInfo.applicationInfo != null) {
            i.putExtra("extra_package_uid",
                    pkgInfo.applicationInfo.uid);
        }
        i.putExtra("extra_pkgname", context.getPackageName());
        if (AppTools.isIntentAvailable(context, i) && AppTools.isActivityCanJump(context, i)) {
            try {
                context.startActivity(i);
                return true;
            } catch (Throwable e) {
            }
        }
        return false;
    }

    @Override
    public boolean openAutoStartPermissionActivity(Context context) {
        Intent i = new Intent("com.oppo.safe.permission.PermissionTopActivity");
        // Auto start targets a different activity from the float-window one, with the same action
        // and extras.
        i.setClassName("com.color.safecenter", "com.color.safecenter.permission.PermissionTopActivity");
        PackageInfo pkgInfo = null;
        try {
            pkgInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (pkgInfo != null && pkgInfo.applicationInfo != null) {
            i.putExtra("extra_package_uid",
                    pkgInfo.applicationInfo.uid);
        }
        i.putExtra("extra_pkgname", context.getPackageName());
        if (AppTools.isIntentAvailable(context, i) && AppTools.isActivityCanJump(context, i)) {
            try {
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
