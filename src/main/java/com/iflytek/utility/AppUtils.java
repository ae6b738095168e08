/*
 * Checks whether a package is installed and brings a hard-coded app to the foreground. It either
 * moves an already running task of that app to the front or starts the app's launcher activity.
 * Both open methods end in launchApp, which resolves the package's launcher activity through
 * PackageManager and starts it in a new task.
 */
package com.iflytek.utility;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import java.util.Iterator;
import java.util.List;

/**
 * APP相关检测
 * 
 */
public final class AppUtils {

	public static String cancelUpdateVersion = "cacelUpdateVersion";
	public static String cancelUpdateVersionKey = "cancelUpdateVersionKey";

	/**
	 * 检测是否安装指定包
	 * 
	 * @param context
	 *            Context
	 * @param packageName
	 *            包名
	 */
	public static boolean isAppInstalled(Context context, String packageName) {
		// The result depends only on whether getPackageInfo returned a value; a
		// NameNotFoundException leaves packageInfo null, so the method returns false.
		boolean appInstalled = true;
		PackageInfo packageInfo = null;
		try {
			PackageManager pm = context.getPackageManager();
			packageInfo = pm.getPackageInfo(packageName,
					PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (packageInfo == null)
			appInstalled = false;

		return appInstalled;
	}

	/**
	 * 启动qq
	 * 
	 * @param context
	 */
	public static void openQq(Context context) {

		launchApp(context, "com.tencent.mobileqq");
	}

	/**
	 * 启动微信
	 * 
	 * @param context
	 */
	public static void openWeChat(Context context) {
		// On API 11 and later the running tasks are scanned first, so an existing task is resumed
		// instead of being started anew; moveTaskToFront needs API 11.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ActivityManager activityManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);

			// Fetches up to 100 running tasks, and the package of each task's top activity is
			// compared with the target.
			List<ActivityManager.RunningTaskInfo> appTaskList = activityManager
					.getRunningTasks(100);

			Iterator<ActivityManager.RunningTaskInfo> appTaskListIterator = appTaskList
					.iterator();
			while (appTaskListIterator.hasNext()) {
				ActivityManager.RunningTaskInfo currentAppTask = appTaskListIterator.next();
				if (currentAppTask.topActivity.getPackageName().equals(
						"com.tencent.mm")) {
					// Brings the matching task forward and returns, so launchApp is skipped.
					activityManager.moveTaskToFront(currentAppTask.id, 0);
					return;
				}

			}
			// Reached when no running task has the target package on top.
			launchApp(context, "com.tencent.mm");

		} else {
			launchApp(context, "com.tencent.mm");
		}
	}

	private static void launchApp(Context context, String packageName) {
		Intent intent = null;
		// PackageManager用于查找APK信息
		PackageManager pm = context.getPackageManager();
		PackageInfo pi = null;

		try {
			// 用包名尝试获取PackageInfo实例，如果能够获取到，就说明这个包名的APK已经安装了
			pi = pm.getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
		}

		// Intent：android-应用程序之间进行通信的机制
		intent = new Intent(Intent.ACTION_MAIN, null);
		// The MAIN/LAUNCHER query limited to one package makes queryIntentActivities return only
		// that package's launcher entries.
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setPackage(pi.packageName);

		// if应用程序被安装则打开
		List<ResolveInfo> apps = pm.queryIntentActivities(intent, 0);
		Iterator<ResolveInfo> iterator = apps.iterator();
		// Only the first resolved activity is used.
		ResolveInfo ri = iterator.next();

		if (ri != null) {
			String className = ri.activityInfo.name;
			Intent intent2 = new Intent(Intent.ACTION_MAIN);
			intent2.addCategory(Intent.CATEGORY_LAUNCHER);
			// 设置ComponentName参数1:packagename参数2:MainActivity路径
			ComponentName cn = new ComponentName(packageName, className);
			intent2.setComponent(cn);
			// FLAG_ACTIVITY_NEW_TASK is needed because context may be a non-Activity context such
			// as the application.
			intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent2);
		}
	}

}
