/*
 * Supports only the auto-start request, by opening a boot-speed screen in the safe-center package;
 * the other three methods return false.
 */
package com.iflytek.phoneshow.permission;

import android.content.Context;
import android.content.Intent;

import com.iflytek.phoneshow.utils.AppTools;

public class LenovoPermissionOpen implements IPermissionOpen{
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
        // Explicit component with no action or extras.
        Intent i = new Intent();
        i.setClassName("com.lenovo.safecenter",
                "com.lenovo.performancecenter.performance.BootSpeedActivity");
        if (AppTools.isIntentAvailable(context, i) && AppTools.isActivityCanJump(context, i)) {
            try {
                context.startActivity(i);
                return true;
            } catch (Throwable e) {
               // A throw from startActivity is reported as false at once, the same result as a
               // failed check.
               return false;
            }
        }
        return false;
    }

    @Override
    public boolean openWhiteNameListPermissionActivity(Context context) {
        return false;
    }
}
