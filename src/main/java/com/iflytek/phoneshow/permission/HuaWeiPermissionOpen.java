/*
 * Tries several explicit components of the system-manager packages in a fixed order for each
 * permission kind. It stops at the first one that passes both AppTools checks and starts without
 * throwing. Where set, the intent carries this app's package name and, when package lookup
 * succeeds, its uid as extras. One Intent object is reused across a method's fallbacks: each
 * setClassName only swaps the component, so any action and extras set earlier stay on later
 * attempts.
 */
package com.iflytek.phoneshow.permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.iflytek.phoneshow.utils.AppTools;

public class HuaWeiPermissionOpen implements IPermissionOpen {

    @Override
    public boolean openContactPermissonActivity(Context context) {
        Intent i = new Intent("huawei.intent.action.HSM_PERMISSION_MANA");
        // The action passed to the constructor is replaced here by ACTION_MAIN, so the
        // permission-manager component is reached with the main action.
        i.setAction(Intent.ACTION_MAIN);
        i.setClassName("com.huawei.systemmanager",
                "com.huawei.permissionmanager.ui.MainActivity");
        PackageInfo pkgInfo = null;
        // If looking up this app's own package throws NameNotFoundException, pkgInfo stays null
        // and the uid extra is left out, while the package-name extra is still added.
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
                e.printStackTrace();
            }
        }
        // Second attempt with the same action and extras but a different package, reached only
        // when the first component failed a check or startActivity threw.
        i.setClassName("com.huawei.permissionmanager",
                "com.huawei.permissionmanager.ui.MainActivity");
        if (AppTools.isIntentAvailable(context, i) && AppTools.isActivityCanJump(context, i)) {
            try {
                context.startActivity(i);
                return true;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // Neither permission-manager component could be opened.
        return false;
    }

    @Override
    public boolean openFloatWindowPermissionActivity(Context context) {
        Intent i = new Intent();
        i.setClassName("com.huawei.systemmanager",
                "com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity");
        if (AppTools.isIntentAvailable(context, i) && AppTools.isActivityCanJump(context, i)) {
            try {
                context.startActivity(i);
                return true;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // Falls back to a notification-management screen; the uid and package extras are attached
        // only from here on, so the first float-window attempt was sent without them.
        i.setClassName("com.huawei.systemmanager",
                "com.huawei.notificationmanager.ui.NotificationManagmentActivity");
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
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public boolean openAutoStartPermissionActivity(Context context) {
        // Auto-start lookup order is the boot-start screen, then a power-manager boot list, then
        // the startup app list; the action and both extras set here ride along on all three
        // attempts.
        Intent i = new Intent("huawei.intent.action.HSM_BOOTAPP_MANAGER");
        i.setClassName("com.huawei.systemmanager","com.huawei.systemmanager.optimize.bootstart.BootStartActivity");
        PackageInfo pkgInfo = null;
        try {
            pkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (pkgInfo != null && pkgInfo.applicationInfo != null) {
            i.putExtra("extra_package_uid", pkgInfo.applicationInfo.uid);
        }
        i.putExtra("extra_pkgname", context.getPackageName());
        if (AppTools.isIntentAvailable(context, i) && AppTools.isActivityCanJump(context, i)) {
            try {
                context.startActivity(i);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        i.setClassName("com.huawei.android.hwpowermanager","com.huawei.android.hwpowermanager.BootApplicationActivity");
        if (AppTools.isIntentAvailable(context, i) && AppTools.isActivityCanJump(context, i)) {
            try {
                context.startActivity(i);
                return true;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        i.setClassName("com.huawei.systemmanager","com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
        if (AppTools.isIntentAvailable(context, i) && AppTools.isActivityCanJump(context, i)) {
            try {
                context.startActivity(i);
                return true;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // None of the three auto-start components opened.
        return false;
    }

    @Override
    public boolean openWhiteNameListPermissionActivity(Context context) {
        // A single protected-apps screen with no action or extras; false when it cannot be opened.
        Intent i = new Intent();
        i.setClassName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity");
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
