/*
 * Answers process questions from ActivityManager's list of running app processes: the current
 * process's name, found by pid, and whether a process with a given name is running. A missing
 * ActivityManager or list makes each query report not found.
 */
package com.iflytek.process.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

/**
 * 进程信息
 */
public final class ProcessUtils {

	private static List<ActivityManager.RunningAppProcessInfo> getRunningProcesses(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Null when the service is unavailable or no list is returned; both callers treat that as
		// not found.
		return am == null ? null : am.getRunningAppProcesses();
	}

	/**
	 * 当前进程名，找不到时返回null
	 */
	public static String getCurProcessName(Context context) {
		List<ActivityManager.RunningAppProcessInfo> processes = getRunningProcesses(context);
		if (processes == null) {
			return null;
		}
		int pid = Process.myPid();
		for (ActivityManager.RunningAppProcessInfo info : processes) {
			// Matched by Process.myPid, so the name is the calling process's own, including any
			// ":name" suffix of a secondary process.
			if (info.pid == pid) {
				return info.processName;
			}
		}
		return null;
	}

	/**
	 * 名为processName的进程是否在运行
	 */
	public static boolean isProcessRunning(Context context, String processName) {
		List<ActivityManager.RunningAppProcessInfo> processes = getRunningProcesses(context);
		if (processes == null || processName == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo info : processes) {
			// Exact, case-sensitive name match.
			if (processName.equals(info.processName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 本应用以suffix（如":daemon"）结尾的进程是否在运行
	 */
	public static boolean isProcessRunningByProcessSuffix(Context context, String suffix) {
		// E.g. package "com.example.app" with suffix ":daemon" looks for "com.example.app:daemon".
		return isProcessRunning(context, context.getPackageName() + suffix);
	}
}
