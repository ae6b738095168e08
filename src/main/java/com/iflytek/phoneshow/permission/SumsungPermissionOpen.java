/*
 * Has no settings screen for any permission kind: all four methods return false without touching
 * the Context, so callers always get false.
 */
package com.iflytek.phoneshow.permission;

import android.content.Context;

public class SumsungPermissionOpen implements IPermissionOpen {
    @Override
    public boolean openContactPermissonActivity(Context context) {
        return false;
    }

    @Override
    public boolean openFloatWindowPermissionActivity(Context context) {
        return false;
    }

    @Override
    public boolean openAutoStartPermissionActivity(Context context) {
        return false;
    }

    @Override
    public boolean openWhiteNameListPermissionActivity(Context context) {
        return false;
    }
}
