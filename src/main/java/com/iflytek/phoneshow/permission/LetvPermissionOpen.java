/*
 * Opens screens of the phone's safe-center package. Contact and float-window requests share one
 * permission-and-apps component, auto start goes to a separate autoboot manager, and the white
 * list has none. Each method fills a new explicit intent with a custom action, this app's package
 * name and, when the own-package lookup succeeds, its uid. It starts that intent only if both
 * AppTools checks pass. True means startActivity returned without throwing; any failure gives
 * false, with no fallback component.
 */
package com.iflytek.phoneshow.permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.iflytek.phoneshow.utils.AppTools;

public class LetvPermissionOpen implements IPermissionOpen {

    @Override
    public boolean openContactPermissonActivity(Context context) {
        // The custom action and the explicit component together pick one activity; the two extras
        // added below identify this app to it by uid and package name.
        Intent i = new Intent("com.letv.android.permissionandapps");
        i.setClassName("com.letv.android.letvsafe",
                "com.letv.android.letvsafe.PermissionAndApps");
        PackageInfo pkgInfo = null;
        try {
            // If this lookup throws, pkgInfo stays null and only the package-name extra is sent.
            pkgInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (pkgInfo != null && pkgInfo.applicationInfo != null) {
            i.putExtra("extra_package_uid",
                    pkgInfo.applicationInfo.uid);
        }
        i.putExtra("extra_pkgname", context.getPackageName());
        // Logs at error level with tag "aa" on every contact request, before either check runs.
        Log.e("aa", "click");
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

    @Override
    public boolean openFloatWindowPermissionActivity(Context context) {
        // Builds the same intent as the contact method; the two differ only in that this one logs
        // nothing and drops the caught throwable silently.
        Intent i = new Intent("com.letv.android.permissionandapps");
        i.setClassName("com.letv.android.letvsafe",
                "com.letv.android.letvsafe.PermissionAndApps");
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
        // Auto start uses its own action and activity inside the same package.
        Intent i = new Intent("com.letv.android.permissionautoboot");
        i.setClassName("com.letv.android.letvsafe",
                "com.letv.android.letvsafe.AutobootManageActivity");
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
        // No white-list screen, so always false.
        return false;
    }
}
