/*
 * Opens a Meizu security-app page for this package. The contact, floating-window and auto-start
 * requests all go through openAppSec. The white-list request has no page and returns false in
 * every case.
 */
package com.iflytek.phoneshow.permission;

import android.content.Context;
import android.content.Intent;

import com.iflytek.phoneshow.utils.AppTools;

/**
 * 魅族手机管家的应用权限页，联系人、悬浮框和自启动都在这一页设置
 */
public class MeiZuPermissionOpen implements IPermissionOpen {

    @Override
    public boolean openContactPermissonActivity(Context context) {
        return openAppSec(context);
    }

    @Override
    public boolean openFloatWindowPermissionActivity(Context context) {
        return openAppSec(context);
    }

    @Override
    public boolean openAutoStartPermissionActivity(Context context) {
        return openAppSec(context);
    }

    @Override
    public boolean openWhiteNameListPermissionActivity(Context context) {
        return false;
    }

    private boolean openAppSec(Context context) {
        Intent i = new Intent("com.meizu.safe.security.SHOW_APPSEC");
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.putExtra("packageName", context.getPackageName());
        // The intent starts only when both AppTools checks pass; any Throwable from startActivity
        // is logged and reported as false.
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
