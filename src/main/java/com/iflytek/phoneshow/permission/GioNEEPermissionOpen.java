/*
 * Sends every request except the white list to one explicit component, the main screen of a
 * software-manager package, so the user has to find the setting there. Each method builds its own
 * intent by package and class name and starts it only when both AppTools checks pass. A method
 * returns true after a successful start; a throw from startActivity yields false.
 */
package com.iflytek.phoneshow.permission;

import android.content.Context;
import android.content.Intent;

import com.iflytek.phoneshow.utils.AppTools;

public class GioNEEPermissionOpen implements IPermissionOpen {
    @Override
    public boolean openContactPermissonActivity(Context context) {
        Intent i = new Intent();
        // setClassName makes the intent explicit, so no action or category matching is used and
        // only that one activity can receive it.
        i.setClassName("com.gionee.softmanager",
                "com.gionee.softmanager.MainActivity");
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
        Intent i = new Intent();
        i.setClassName("com.gionee.softmanager",
                "com.gionee.softmanager.MainActivity");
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
    public boolean openAutoStartPermissionActivity(Context context) {
        Intent i = new Intent();
        i.setClassName("com.gionee.softmanager",
                "com.gionee.softmanager.MainActivity");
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
    public boolean openWhiteNameListPermissionActivity(Context context) {
        // No white-list screen is targeted, so this always reports false.
        return false;
    }
}
