/*
 * Opens MIUI security-center pages for this package. Contact and floating-window requests share
 * openPermissionEditor, auto-start goes to a fixed management activity, and the white-list request
 * returns false. Every launch goes through start, which checks the intent and catches failures.
 */
package com.iflytek.phoneshow.permission;

import android.content.Context;
import android.content.Intent;

import com.iflytek.phoneshow.utils.AppTools;

/**
 * 小米安全中心：权限编辑页（联系人、悬浮框）和自启动管理页
 */
public class XiaoMiPermissionOpen implements IPermissionOpen {

    @Override
    public boolean openContactPermissonActivity(Context context) {
        return openPermissionEditor(context);
    }

    @Override
    public boolean openFloatWindowPermissionActivity(Context context) {
        return openPermissionEditor(context);
    }

    @Override
    public boolean openAutoStartPermissionActivity(Context context) {
        Intent i = new Intent();
        // An explicit component, so no other app can answer this intent.
        i.setClassName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
        return start(context, i);
    }

    @Override
    public boolean openWhiteNameListPermissionActivity(Context context) {
        return false;
    }

    /**
     * MIUI 6 及以上的编辑页优先，不行再试 MIUI 5 的
     */
    private boolean openPermissionEditor(Context context) {
        Intent i = new Intent("miui.intent.action.APP_PERM_EDITOR");
        i.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
        i.putExtra("extra_pkgname", context.getPackageName());
        if (start(context, i)) {
            return true;
        }
        // The same Intent is reused: only the component changes, while the action and
        // extra_pkgname stay.
        i.setClassName("com.miui.securitycenter", "com.miui.securitycenter.permission.AppPermissionsEditor");
        return start(context, i);
    }

    private boolean start(Context context, Intent i) {
        // The activity launches only when both AppTools checks pass. A Throwable from
        // startActivity is logged and gives false, which lets openPermissionEditor try its second
        // page.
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
