/*
 * Reports whether the app may use the overlay-window or read-contacts operation by calling
 * AppOpsManager.checkOp through reflection and mapping the integer mode it returns to
 * CheckPermissionResultType. Both public checkers delegate to checkOp. checkOp returns
 * RESULT_TYPE_UNKNOWN on older systems, for a null context, for an unmapped mode, or when the
 * reflective call fails in any way.
 */
package com.iflytek.phoneshow.utils;

import android.content.Context;
import android.os.Binder;
import android.os.Build;

import java.lang.reflect.Method;

/**
 * 通过 AppOpsManager.checkOp 查询权限状态（4.4 起可用）
 */
public class PermissionUtil {

	/**
	 * Outcome of a check; UNKNOWN means the state could not be read, not that the operation was
	 * denied.
	 */
	public enum CheckPermissionResultType {
		RESULT_TYPE_ALLOW,
		RESULT_TYPE_ASK,
		RESULT_TYPE_REFUSE,
		RESULT_TYPE_UNKNOWN
	}

	/** 悬浮窗 */
	private static final int OP_SYSTEM_ALERT_WINDOW = 24;
	/** 读联系人 */
	private static final int OP_READ_CONTACTS = 4;

	public static boolean isCanUse() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	public static CheckPermissionResultType checkFloatWindowAllowed(Context context) {
		return checkOp(context, OP_SYSTEM_ALERT_WINDOW);
	}

	public static CheckPermissionResultType checkReadContactAllowed(Context context) {
		return checkOp(context, OP_READ_CONTACTS);
	}

	/**
	 * MODE_ALLOWED(0) 为允许，MODE_IGNORED(1)、MODE_ERRORED(2) 为拒绝，部分 ROM 的 4 为询问。
	 */
	public static CheckPermissionResultType checkOp(Context context, int op) {
		if (!isCanUse() || context == null) {
			return CheckPermissionResultType.RESULT_TYPE_UNKNOWN;
		}
		try {
			Object manager = context.getSystemService("appops");
			// The method is looked up by its (op, uid, package) signature, so a system without it
			// throws and ends in the catch below with UNKNOWN.
			Method method = manager.getClass().getMethod("checkOp", int.class, int.class, String.class);
			// Outside an incoming binder call, getCallingUid returns this process's own uid, so
			// the query is about this app.
			int mode = (Integer) method.invoke(manager, op, Binder.getCallingUid(), context.getPackageName());
			switch (mode) {
				case 0:
					return CheckPermissionResultType.RESULT_TYPE_ALLOW;
				case 1:
				case 2:
					return CheckPermissionResultType.RESULT_TYPE_REFUSE;
				case 4:
					return CheckPermissionResultType.RESULT_TYPE_ASK;
				default:
					return CheckPermissionResultType.RESULT_TYPE_UNKNOWN;
			}
		} catch (Exception e) {
			LoggerEx.e("PermissionUtil", LoggerEx.getExceptionStackTrace(e));
			return CheckPermissionResultType.RESULT_TYPE_UNKNOWN;
		}
	}
}
