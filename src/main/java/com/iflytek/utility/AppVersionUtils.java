/*
 * Reads an installed package's version name from the PackageManager, defaulting to the calling
 * app's own package name. A package that is not installed is logged and yields null instead of an
 * exception.
 */
package com.iflytek.utility;

import android.content.Context;
import android.content.pm.PackageManager;

public final class AppVersionUtils {

    public static final String getVersionName(Context context) {
        return getVersionName(context, context.getPackageName());
    }

    public static final String getVersionName(Context context, String pkgName) {
        String versionName = null;
        try {
            versionName = context.getPackageManager().getPackageInfo(pkgName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
