/*
 * Contract for jumping to a system settings screen per permission kind; each method returns
 * whether an activity was actually started.
 */
package com.iflytek.phoneshow.permission;

import android.content.Context;

/**
 * 跳转到系统权限设置界面
 * */
public interface IPermissionOpen {
    boolean openContactPermissonActivity(Context context);
    boolean openFloatWindowPermissionActivity(Context context);
    boolean openAutoStartPermissionActivity(Context context);
    boolean openWhiteNameListPermissionActivity(Context context);
}
