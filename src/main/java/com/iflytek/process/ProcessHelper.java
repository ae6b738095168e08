/*
 * Classifies the current process by its name suffix and provides checks and starters for the app's
 * background processes and services. initProcessInfo must run before getProcessType or
 * startPushService can see a real type; until then the type stays 0. isProcessRunning and
 * isServiceRunning query the platform, and the start methods use them to launch only what is
 * missing. On Lollipop and later, startKuYinService also registers a job with JobScheduler.
 */
package com.iflytek.process;

import android.app.ActivityManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.iflytek.ipc.daemon.KYJobSchedulerService;
import com.iflytek.ipc.kyremoteservice.core.CoreService;
import com.iflytek.ipc.kyremoteservice.nodisturb.NoDisturbLocalManager;
import com.iflytek.phoneshow.ipc.callshow.CallShowLocalManager;
import com.iflytek.process.utils.ProcessUtils;
import com.iflytek.utility.LogUtil;

import java.util.Arrays;
import java.util.List;

/**
 * 进程管理类，进程信息初始化，进程是否在后台等相关的业务都可以转移到此类
 */
public class ProcessHelper {
	public static final String TAG = "ProcessHelper";

	/**
	 * 进程分类的后缀
	 */
	public final static String PROCESS_SUFFIX_DAEMON = ":daemon";
	public final static String PROCESS_SUFFIX_SERVICE = ":kybg_service";
	public final static String PROCESS_SUFFIX_FLOATING = ":floating";
	public final static String PROCESS_SUFFIX_MULTIDEX = ":multidex";
	public final static String PROCESS_SUFFIX_PUSH = ":bdservice_v1";

	/**
	 * 主界面进程的名字
	 */
	public final static int PROCESS_TYPE_MAIN = 1;
	/**
	 * 进程名字以":daemon"为后缀的进程名
	 */
	public final static int PROCESS_TYPE_DAEMON = 2;
	/**
	 * 进程名字以":kybg_service"为后缀的进程名
	 */
	public final static int PROCESS_TYPE_SERVICE = 3;
	/**
	 * 进程名字以":floating"为后缀的进程名
	 */
	public final static int PROCESS_TYPE_FLOATING = 4;
	/**
	 * 进程名字以":multidex"为后缀的进程名
	 */
	public final static int PROCESS_TYPE_MULTIDEX = 5;
	/**
	 * 进程名字以":bdservice_v1"为后缀的进程名
	 */
	public final static int PROCESS_TYPE_PUSH = 6;


	/**
	 * Created when the class loads. Every static method reads or writes this instance's
	 * processType.
	 */
	public static ProcessHelper instance;
	static {
		if (instance == null) {
			instance = new ProcessHelper();
		}
	}

	/**
	 * 当前进程的类型
	 */
	private int processType = 0;

	private ProcessHelper(){}

	public static void initProcessInfo(Context context) {
		String currentProcessName = ProcessUtils.getCurProcessName(context);
		// An empty name returns early, and an unknown name only logs an error. In both cases
		// processType keeps its previous value, which is 0 if it was never set.
		if(TextUtils.isEmpty(currentProcessName)) {
			return;
		}
		String packageName = context.getPackageName();
		if (currentProcessName.endsWith(PROCESS_SUFFIX_DAEMON)) {
			instance.processType = PROCESS_TYPE_DAEMON;
		} else if (currentProcessName.endsWith(PROCESS_SUFFIX_SERVICE)) {
			instance.processType = PROCESS_TYPE_SERVICE;
		} else if (currentProcessName.endsWith(PROCESS_SUFFIX_FLOATING)) {
			instance.processType = PROCESS_TYPE_FLOATING;
		} else if (currentProcessName.endsWith(PROCESS_SUFFIX_MULTIDEX)) {
			instance.processType = PROCESS_TYPE_MULTIDEX;
		} else if (currentProcessName.endsWith(PROCESS_SUFFIX_PUSH)) {
			instance.processType = PROCESS_TYPE_PUSH;
		} else if (packageName.equals(currentProcessName)) {
			instance.processType = PROCESS_TYPE_MAIN;
		}else{
			LogUtil.logError(TAG, "register unknown process name:"+currentProcessName+" in manifests.xml, please fix it");
		}
	}

	public static int getProcessType() {
		return instance.processType;
	}

	public static boolean isProcessRunning(Context context, String processName) {
		// The argument must be one of the five suffix constants itself. A full name such as
		// package plus ":daemon" is not in this list.
		List<String> bgProcess = Arrays.asList( new String[]{PROCESS_SUFFIX_DAEMON,
				PROCESS_SUFFIX_SERVICE,
				PROCESS_SUFFIX_FLOATING,
				PROCESS_SUFFIX_MULTIDEX,
				PROCESS_SUFFIX_PUSH
		});
		boolean isBgProcess = false;
		for (String bg : bgProcess) {
			if (bg.equals(processName)) {
				isBgProcess = true;
			}
		}
		// A null or blank name checks the main process, which is named after the package. A known
		// suffix is checked by suffix, and any other name returns false.
		if (!isBgProcess && (processName == null || processName.trim().equals(""))) {
			return ProcessUtils.isProcessRunning(context, context.getPackageName());
		} else {
			if (isBgProcess) {
				return ProcessUtils.isProcessRunningByProcessSuffix(context, processName);
			} else {
				return false;
			}
		}
	}

	public static boolean isServiceRunning(Context context, String serviceName) {
		boolean isRunning = false;
		ActivityManager servicesManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);

		// Integer.MAX_VALUE asks for every running service. The match is on the exact fully
		// qualified class name.
		List<ActivityManager.RunningServiceInfo> rServiceList = servicesManager
				.getRunningServices(Integer.MAX_VALUE);
		if (rServiceList.size() > 0) {
			for (int i = 0; i < rServiceList.size(); i++) {
				if (rServiceList.get(i).service.getClassName().equals(
						serviceName)) {
					isRunning = true;
					break;
				}
			}
		}

		return isRunning;
	}

	/**
	 * 核心服务进程未运行时启动核心服务
	 * @param context
	 */
	public static void startCoreService(Context context) {
		// Starts CoreService only when no process ending in the service suffix is reported
		// running.
		if(!isProcessRunning(context, ProcessHelper.PROCESS_SUFFIX_SERVICE)) {
			Intent intent = new Intent(context, CoreService.class);
			context.startService(intent);
		}
	}

	/**
	 * 启动核心服务
	 * @param context
	 * @param isInit 为true时，已在运行的服务不再重复启动；为false时，无论是否已运行都启动各服务
	 */
	public static void startKuYinService(final Context context, boolean isInit){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
			ComponentName mServiceComponent = new ComponentName(context.getPackageName(), KYJobSchedulerService.class.getName());
			// Every attempt uses job id 1, so a successful schedule replaces any job already
			// registered under that id.
			int jobId = 1;
			// 依次尝试各种任务条件，直到有一个调度成功
			for (int i = 1; ; i++) {
				JobInfo.Builder builder = new JobInfo.Builder(jobId, mServiceComponent);
				switch (i) {
					// 定时
					case 1:
						builder.setPersisted(true);
						// 10 * 60 * 1000 = 600000 ms. The later cases use the same value as a
						// minimum delay rather than a period.
						builder.setPeriodic(10 * 60 * 1000L);// 十分钟
						break;
					// 充电
					case 2:
						builder.setPersisted(true);
						builder.setMinimumLatency(10 * 60 * 1000L);// 十分钟
						builder.setRequiresCharging(true);
						break;
					// 待机
					case 3:
						builder.setPersisted(true);
						builder.setMinimumLatency(10 * 60 * 1000L);// 十分钟
						builder.setRequiresDeviceIdle(true);
						break;
					// wifi
					case 4:
						builder.setPersisted(true);
						builder.setMinimumLatency(10 * 60 * 1000L);// 十分钟
						builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED);
						break;
					// 定时
					case 5:
						builder.setPeriodic(10 * 60 * 1000L);// 十分钟
						break;
					// 充电
					case 6:
						builder.setMinimumLatency(10 * 60 * 1000L);// 十分钟
						builder.setRequiresCharging(true);
						break;
					// 待机
					case 7:
						builder.setMinimumLatency(10 * 60 * 1000L);// 十分钟
						builder.setRequiresDeviceIdle(true);
						break;
					// wifi
					case 8:
						builder.setMinimumLatency(10 * 60 * 1000L);// 十分钟
						builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED);
						break;

					default:
						builder = null;
						break;
				}
				if (builder == null) {
					break;
				}
				try{
					if (jobScheduler.schedule(builder.build()) > 0) {
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// 启动其他服务
		boolean isNodistrubRunning = ProcessHelper.isServiceRunning(context, "com.iflytek.ipc.kyremoteservice.nodisturb.NoDisturbService");
		if (!isInit || !isNodistrubRunning) {
			// 勿扰模式服务
			NoDisturbLocalManager.init();
		}
		// Each check matches a running service by class name alone, wherever it is hosted.
		boolean isCallshowRunning = ProcessHelper.isServiceRunning(context, "com.iflytek.phoneshow.ipc.callshow.CallShowService2");
		if (!isInit || !isCallshowRunning) {
			// 来电秀服务
			CallShowLocalManager.getInstance().forceReBindRemoteService();
		}
		if (!isInit || !ProcessHelper.isServiceRunning(context, "com.iflytek.ipc.kyremoteservice.core.CoreService")) {
			// 启动核心服务
			Intent intent = new Intent(context, CoreService.class);
			context.startService(intent);
		}
	}

	/**
	 * 当前为后台服务进程时，重新启动核心服务
	 * @param context
	 */
	public static void startKuYinServiceOnException(Context context) {
		// Only the background service process restarts CoreService here, and only when no process
		// with that suffix is reported running.
		String name = ProcessUtils.getCurProcessName(context);
		if(!TextUtils.isEmpty(name)) {
			if (name.endsWith(PROCESS_SUFFIX_SERVICE)) {
				startCoreService(context);
			}
		}
	}

	public static void startPushService(Context context) {
		// Push starts only when its process is absent and the current process is the service, main
		// or daemon process. Floating, multidex, push and unclassified (0) processes never start
		// it.
		if(!isProcessRunning(context, ProcessHelper.PROCESS_SUFFIX_PUSH)
				&& (instance.processType==PROCESS_TYPE_SERVICE || instance.processType== PROCESS_TYPE_MAIN
				|| instance.processType==PROCESS_TYPE_DAEMON)) {
			PushStarter.getInstance().startPushService(context);
		}
	}

	@Override
	public String toString() {
		return "process type:"+processType;
	}
}
