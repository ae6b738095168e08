/*
 * A sticky background service that owns a BusinessStatusManager and the receivers fed by its alarm
 * broadcasts. It watches storage mount changes and two ring folders, and handles login, ring show
 * release and app download commands sent through onStartCommand. Static methods let screens reach
 * the manager whether or not the service runs: manager returns the service's manager while
 * instance is set, and otherwise builds one application-wide manager on first use. App downloads
 * share one static queue with a single current worker; ring show releases go through the
 * RingShowReleaseManager singleton.
 */
package com.iflytek.ui;

import android.app.AlarmManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.clientinfo.ClientInfo;
import com.iflytek.http.appdownload.DownloadManager;
import com.iflytek.http.appdownload.DownloadTask;
import com.iflytek.http.appdownload.DownloadWorker;
import com.iflytek.http.protocol.ProtocolRequests;
import com.iflytek.http.protocol.ResponseHandler;
import com.iflytek.http.protocol.getcallerbyimsi.GetCallerByImsiProtocol;
import com.iflytek.http.protocol.leaveword.LeaveWordListProtocol;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryapplist.AppItem;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsProtocol;
import com.iflytek.http.protocol.queryrecordexamples.QueryRecordExamplesRequest;
import com.iflytek.http.protocol.querysplashimages.QuerySplashImagesProtocol;
import com.iflytek.http.protocol.queryuid.QueryUidProtocol;
import com.iflytek.http.protocol.queryvoicemodel.QueryVoiceModelProtocol;
import com.iflytek.http.protocol.revbs.QueryRevbsProtocol;
import com.iflytek.http.protocol.ringshow.request.RankListRequest;
import com.iflytek.http.protocol.update.UpdateProtocol;
import com.iflytek.http.releaseringshow.RingShowReleaseItem;
import com.iflytek.http.releaseringshow.RingShowReleaseManager;
import com.iflytek.http.releaseringshow.RingShowUploadTask;
import com.iflytek.push.PushBindPrefs;
import com.iflytek.ringdiyclient.commonlibrary.location.TencentLocator;
import com.iflytek.ui.helper.DownloadDispatcher;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.upgrade.DownloadService;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.MediaScanUtils;
import com.iflytek.utility.Mp3FileObserverGroup;
import com.iflytek.utility.StringUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 后台管理服务：持有业务状态管理器(登录绑定、业务状态轮询、推送账号上报、启动查询)，
 * 监听SD卡与铃声目录，管理应用下载和铃声秀发布任务。
 * 静态方法供界面调用；服务未运行时用应用级的业务状态管理器。
 */
public class KuRingManagerService extends Service {

	/** 用户铃音(彩铃/DIY)状态变化的广播 */
	public static final String RING_CHANGE_ACTION = "com.iflytek.ringdiyclient.ringstatus.changed."
			+ ClientInfo.getInstance().appCode;

	/**
	 * Intent extras that carry a login request from start to onStartCommand.
	 */
	private static final String EXTRA_COMMAND = "kuring_cmd";
	private static final String EXTRA_BIND_MODE = "bind_mode";
	private static final String CMD_LOGIN = "login";

	/** 正在运行的服务 */
	static KuRingManagerService instance;
	/** 服务未运行时使用的业务状态管理器 */
	private static BusinessStatusManager appManager;
	/**
	 * Shared app download queue, created by the first downloadApp call. Every method that touches
	 * it is a synchronized static method, so all of them lock the class.
	 */
	private static DownloadManager appDownloadManager;
	/**
	 * The DownloadDispatcher thread; it is replaced only when absent or finished.
	 */
	private static Thread downloadThread;
	/**
	 * Notification id for the next queued app, starting at 20200 and increased by one per app.
	 */
	private static int nextAppNotifyId = 20200;

	/**
	 * Created in onCreate and cancelled in onDestroy; manager returns it while this service is the
	 * running instance.
	 */
	BusinessStatusManager businessManager;
	Mp3FileObserverGroup observerGroup;
	Thread scanThread;
	/**
	 * The ring folder and the my-works folder, watched for file changes and scanned once at
	 * startup.
	 */
	String[] scanPaths;

	private SdCardReceiver sdCardReceiver;
	private PlayerCallback statusReceiver;
	private PushRegisterReceiver pushReceiver;
	private UserStatusHandler userStatusHandler;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// This is a new manager, separate from appManager; state held by an app manager created
		// earlier is not carried over.
		businessManager = createManager(this);

		// 业务状态轮询与推送账号上报都由闹钟广播触发
		statusReceiver = new PlayerCallback(this);
		registerReceiver(statusReceiver, new IntentFilter("query_business_status_task"));
		pushReceiver = new PushRegisterReceiver(this);
		registerReceiver(pushReceiver, new IntentFilter("update_baidu_push_account"));

		IntentFilter sdFilter = new IntentFilter();
		sdFilter.addAction(Intent.ACTION_MEDIA_EJECT);
		sdFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		// Media mount broadcasts carry a file URI, so without the file scheme this filter would
		// match none of them.
		sdFilter.addDataScheme("file");
		sdCardReceiver = new SdCardReceiver(this);
		registerReceiver(sdCardReceiver, sdFilter);

		userStatusHandler = new UserStatusHandler(businessManager);

		// The result is discarded; the call is made for its setup before the static path getters
		// run.
		StoragePaths.getInstance();
		scanPaths = new String[] { StoragePaths.getRingDir(), StoragePaths.getMyWorksDir() };
		// Without an available SD card, neither observers nor the scan thread start, and both
		// fields stay null for onDestroy to skip.
		if (StoragePaths.getInstance().isSdCardAvailable()) {
			// A failure creating or starting the observers is only printed; the scan still runs.
			try {
				observerGroup = new Mp3FileObserverGroup(scanPaths);
				observerGroup.startAll();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The scan runs on its own thread. onDestroy interrupts it, and scanPath checks the
			// flag between files.
			scanThread = new Thread(new PathIterateTask(this));
			scanThread.start();
		}
		// 检查令牌是否需要更新
		businessManager.postHandler.postDelayed(new LoginCheckTask(businessManager), 5000L);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent comes when the system restarts the sticky service. The service just stays
		// alive without running any command.
		if (intent == null) {
			return START_STICKY;
		}
		String cmd = intent.getStringExtra(EXTRA_COMMAND);
		if (CMD_LOGIN.equals(cmd)) {
			String mode = intent.getStringExtra(EXTRA_BIND_MODE);
			// A missing bind mode defaults to login.
			businessManager.bindMode = mode != null ? mode : "login";
			businessManager.scheduleQuery(0, true);
			return START_STICKY;
		}
		// Without task_type the value is 0, and neither task branch runs.
		int taskType = intent.getIntExtra("task_type", 0);
		if (taskType == 1) {// 铃声秀发布任务
			RingShowReleaseManager releaseManager = RingShowReleaseManager.getInstance();
			if (intent.hasExtra("rm_ringshow_uuid")) {
				// Acts only when the uuid matches the release held now, so a request for an older
				// release does nothing. A missing uuid reads as -1.
				if (isCurrentRelease(releaseManager, intent.getLongExtra("rm_ringshow_uuid", -1))) {
					releaseManager.cancelTask();
				}
			} else if (intent.hasExtra("retry_ringshow_uuid")) {
				if (isCurrentRelease(releaseManager, intent.getLongExtra("retry_ringshow_uuid", -1))) {
					releaseManager.startTask();
				}
			}
		} else if (taskType == 2) {// 应用下载任务
			String appId = intent.getStringExtra("rm_appid");
			// A null app id returns at once inside removeAppDownload.
			removeAppDownload(appId);
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		// These three receivers match the three registered in onCreate; unregistering one that was
		// never registered would throw.
		unregisterReceiver(statusReceiver);
		unregisterReceiver(pushReceiver);
		unregisterReceiver(sdCardReceiver);
		if (observerGroup != null) {
			observerGroup.stopAll();
			observerGroup = null;
		}
		if (scanThread != null) {
			scanThread.interrupt();
			scanThread = null;
		}
		// A null token removes every pending message and callback on this handler.
		userStatusHandler.removeCallbacksAndMessages(null);
		businessManager.cancelStatusTask();
		businessManager.cancelPendingRequests();
		businessManager.cancelCallbacks();
		// Clears instance only if it still points to this service, so a different instance set
		// meanwhile is kept.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	private static boolean isCurrentRelease(RingShowReleaseManager manager, long uuid) {
		// False when no release task is held.
		return manager.task != null && manager.task.getUuid() == uuid;
	}

	private static BusinessStatusManager createManager(Context context) {
		// Holds the application context, so the manager does not keep the calling service or
		// activity alive.
		Context app = context.getApplicationContext();
		ClientInfo info = ClientInfo.getInstance();
		return new BusinessStatusManager(app, info.getSubscriberId2(), info.getSessionKey(),
				(AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	/**
	 * 取得业务状态管理器：服务运行时用服务的，否则用应用级的(须在主线程首次调用)。
	 */
	static BusinessStatusManager manager(Context context) {
		// Both checks are needed because during onCreate, instance is set before businessManager
		// is.
		if (instance != null && instance.businessManager != null) {
			return instance.businessManager;
		}
		// A null context falls back to the application. Once created, the app manager is kept, but
		// it is not returned while the service runs.
		if (appManager == null) {
			appManager = createManager(context != null ? context : MyApplication.getInstance());
		}
		return appManager;
	}

	private static BusinessStatusManager manager() {
		return manager(MyApplication.getInstance());
	}

	// ------------------------------------------------------------------ 登录与状态

	/**
	 * 以给定方式("login"、"bind_force")查询用户信息完成登录绑定，结果以
	 * BusinessStatusManager.loginSuccessAction/loginFailedAction 广播。
	 */
	public static void start(Context context, String bindMode) {
		// The login itself runs in onStartCommand; startService creates the service first if it is
		// not running.
		Intent intent = new Intent(context, KuRingManagerService.class);
		intent.putExtra(EXTRA_COMMAND, CMD_LOGIN);
		intent.putExtra(EXTRA_BIND_MODE, bindMode);
		context.startService(intent);
	}

	/** 用户登录后：重新开始业务状态轮询并同步账号与状态 */
	public static void onUserLogin() {
		BusinessStatusManager m = manager();
		// Resets polling to 60 seconds as update and queryPendingTasks do, then also syncs the
		// account and business status.
		m.statusIntervalSeconds = 60;
		m.scheduleStatusTask();
		startAccountSync(m.context);
		startStatusSync(m.context);
	}

	/** 同步推送账号绑定 */
	public static void startAccountSync(Context context) {
		// Schedules a push account update only while PushBindPrefs reports no binding, so a bound
		// account is not reported again.
		if (!PushBindPrefs.isBound(context)) {
			manager(context).schedulePushAccountUpdate(0);
		}
	}

	/** 查询当前号码的彩铃/DIY业务状态 */
	public static void startStatusSync(Context context) {
		manager(context).queryUserBusinessStatus();
	}

	/** 提交了开通/设置任务，开始轮询任务状态 */
	public static void update() {
		BusinessStatusManager m = manager();
		m.statusIntervalSeconds = 60;
		m.scheduleStatusTask();
	}

	/** 有短期免费体验的提示时打开免费体验界面 */
	public static void refresh() {
		BusinessStatusManager m = manager();
		// freeTips is static, so the check is the same whichever manager was returned.
		if (BusinessStatusManager.freeTips != null) {
			m.postHandler.post(new StartFreeDiyRunnable(m));
		}
	}

	/** 登记"开通后通知我"，并立即查询一次业务状态 */
	public static void registerOpenRemind(Context context) {
		ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
		if (configInfo != null && configInfo.hasCaller()) {
			// The flag is stored under the caller number as its key, one entry per number. Without
			// a known caller nothing is stored, but the status query still runs.
			SharedPreferences.Editor editor = context.getSharedPreferences("open_remind", Context.MODE_PRIVATE).edit();
			editor.putBoolean(configInfo.getCaller(), true);
			editor.commit();
		}
		manager(context).queryUserBusinessStatus();
	}

	/** 查询正在处理的任务状态 */
	public static void queryPendingTasks(Context context) {
		BusinessStatusManager m = manager(context);
		m.statusIntervalSeconds = 60;
		m.scheduleStatusTask();
	}

	/** 上报用户下载铃音状态(取消推荐次数等) */
	public static void queryDownloadRingStatus(Context context) {
		ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
		if (configInfo == null) {
			return;
		}
		// Returns earlier with no message if no config is loaded. When the service is not running,
		// each call creates a fresh handler on the chosen manager.
		if (instance != null && instance.userStatusHandler != null) {
			instance.userStatusHandler.sendEmptyMessage(0);
		} else {
			new UserStatusHandler(manager(context)).sendEmptyMessage(0);
		}
	}

	// ------------------------------------------------------------------ 推送

	/** 推送账号未绑定：稍后重新上报 */
	public static void retryPushBind(Context context) {
		BusinessStatusManager m = manager(context);
		// Removing any pending 172 message first leaves only one retry queued. Repeated calls push
		// the retry to 60000 ms (one minute) after the latest call instead of stacking them.
		m.weakHandler.removeMessages(172);
		m.weakHandler.sendEmptyMessageDelayed(172, 60000L);
	}

	// ------------------------------------------------------------------ 启动时的查询

	public static void queryStartupInfo(Context context) {
		BusinessStatusManager m = manager(context);
		QuerySplashImagesProtocol splash = new QuerySplashImagesProtocol();
		// The splash request is stored on the manager; the update query keeps no handle.
		m.splashImagesRequest = ProtocolRequests.buildPostRequest(splash, m, splash.getContent());
		ResponseHandler.execute(new UpdateProtocol(), m).start();
	}

	public static void queryUid(Context context) {
		ResponseHandler.execute(new QueryUidProtocol(), manager(context)).start();
	}

	public static void queryUserConfig(Context context) {
		ResponseHandler.execute(new QueryConfigsProtocol(), manager(context)).start();
	}

	/** 后台信息：定位一次，查询推荐背景 */
	public static void queryBackgroundInfo(Context context) {
		BusinessStatusManager m = manager(context);
		// The locator is created once per manager and reused; each call starts a new round of
		// location updates.
		if (m.locationProvider == null) {
			m.locationProvider = new TencentLocator();
			m.locationProvider.setCallback(new LocationResultHandler(m));
		}
		m.locationProvider.startUpdates(m.context);
		ResponseHandler.execute(new QueryRevbsProtocol(), m).start();
	}

	/** 未登录时按IMSI取号码并自动登录 */
	public static void queryUserAccountInfo(Context context) {
		manager(context).queryCallerByImsi();
	}

	/** 拉取自己留言板的留言，存入留言板读取的缓存 */
	public static void queryLeaveWordCount(Context context) {
		ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
		// Runs only for a logged-in user with a non-blank user id.
		if (configInfo != null && configInfo.isLogin() && StringUtils.isNotBlank(configInfo.getUserId())) {
			ResponseHandler.execute(new LeaveWordListProtocol(configInfo.getUserId()), manager(context)).start();
		}
	}

	public static void queryVoiceModels(Context context) {
		BusinessStatusManager m = manager(context);
		QueryVoiceModelProtocol protocol = new QueryVoiceModelProtocol();
		// The request is stored on the manager, which receives its result.
		m.voiceModelRequest = ProtocolRequests.buildPostRequest(protocol, m, protocol.getContent());
	}

	public static void queryRecordExamples(Context context) {
		BusinessStatusManager m = manager(context);
		QueryRecordExamplesRequest protocol = new QueryRecordExamplesRequest();
		m.recordExamplesRequest = ProtocolRequests.buildPostRequest(protocol, m, protocol.getContent());
	}

	public static void queryRankList(Context context) {
		ResponseHandler.execute(new RankListRequest(), manager(context)).start();
	}

	/** 重置重试次数后初始化移动SDK并取业务状态 */
	public static void initCmmSdk(Context context) {
		BusinessStatusManager m = manager(context);
		// Posted to callbackHandler, so the reset runs on that handler's thread rather than the
		// caller's.
		m.callbackHandler.post(new ResetHelperRunnable(m));
	}

	// ------------------------------------------------------------------ 下载

	/** 开始执行下载队列中的任务 */
	public static synchronized void startDownloads() {
		// Class-level synchronization stops two callers from both starting a dispatcher thread; a
		// finished thread is replaced.
		if (downloadThread == null || !downloadThread.isAlive()) {
			downloadThread = new Thread(DownloadDispatcher.getInstance());
			downloadThread.start();
		}
	}

	/** 把应用加入下载队列；当前没有下载时立即开始 */
	public static synchronized void downloadApp(Context context, AppItem item) {
		// An item with no download link is ignored.
		if (item == null || StringUtils.isBlank(item.mLinkUrl)) {
			return;
		}
		Context app = MyApplication.getInstance();
		// Built with the application context and an empty list on first use.
		if (appDownloadManager == null) {
			appDownloadManager = new DownloadManager(app);
			appDownloadManager.taskList = new ArrayList<DownloadWorker>();
		}
		for (DownloadWorker worker : appDownloadManager.taskList) {
			// An app already queued with status above 0 is not added again. Entries with status 0
			// or less stay in the list, and a new worker is appended.
			if (worker.task.appId.equals(item.mAppId) && worker.task.status > 0) {
				return;// 已在队列中
			}
		}
		DownloadTask task = new DownloadTask(item.mAppId, item.mAppName, item.mLinkUrl);
		// Each worker gets its own notification id: 20200 for the first, then 20201, and so on.
		DownloadWorker worker = new DownloadWorker(app, task, appDownloadManager,
				nextAppNotifyId++);
		appDownloadManager.taskList.add(worker);
		// The new worker starts only when there is no current worker or the current one's status
		// is 0 or less. Otherwise it waits in the list.
		if (appDownloadManager.currentTask == null || appDownloadManager.currentTask.task.status <= 0) {
			appDownloadManager.currentTask = worker;
			worker.restart();
		}
	}

	private static synchronized void removeAppDownload(String appId) {
		if (appDownloadManager == null || appId == null) {
			return;
		}
		// Loops over a copy, so removing from taskList inside the loop does not throw
		// ConcurrentModificationException.
		for (DownloadWorker worker : new ArrayList<DownloadWorker>(appDownloadManager.taskList)) {
			if (appId.equals(worker.task.appId)) {
				worker.cancel();
				appDownloadManager.taskList.remove(worker);
				// If the removed worker was current, the first remaining worker with status 1
				// becomes current and restarts. If there is none, currentTask stays null.
				if (appDownloadManager.currentTask == worker) {
					appDownloadManager.currentTask = null;
					for (DownloadWorker next : appDownloadManager.taskList) {
						if (next.task.status == 1) {
							appDownloadManager.currentTask = next;
							next.restart();
							break;
						}
					}
				}
			}
		}
	}

	public static void startUpgradeDownload(Context context, String url) {
		// The URL reaches DownloadService through its static field, which must be set before the
		// service starts.
		DownloadService.downloadUrl = url;
		context.startService(new Intent(context, DownloadService.class));
	}

	public static void stopUpgradeDownload(Context context) {
		context.stopService(new Intent(context, DownloadService.class));
	}

	// ------------------------------------------------------------------ 铃声秀发布

	/** 发布铃声秀：保存待发布内容(重启后可续传)并开始上传 */
	public static void startRelease(Context context, RingShowReleaseItem item) {
		RingShowReleaseManager manager = RingShowReleaseManager.getInstance();
		// Any running release is cancelled before the new task replaces it.
		manager.cancelTask();
		CacheForEverHelper.save("release_ringshow", item, -1);
		manager.task = new RingShowUploadTask(manager.context, item, manager, RingShowReleaseManager.notifyId);
		manager.startTask();
	}

	public static void retryRelease(Context context, String id) {
		RingShowReleaseManager manager = RingShowReleaseManager.getInstance();
		// The id arrives as text and is compared with the uuid's string form; for example, "42"
		// matches uuid 42.
		if (manager.task != null && String.valueOf(manager.task.getUuid()).equals(id)) {
			manager.startTask();
		}
	}

	// ------------------------------------------------------------------ 本地铃声扫描

	/** 把目录中的mp3文件交给媒体库扫描 */
	public static void scanPath(String path) {
		if (path == null) {
			return;
		}
		File dir = new File(path);
		File[] files = dir.listFiles();
		// listFiles returns null when the path is not a readable folder, and the scan ends there.
		if (files == null) {
			return;
		}
		for (File file : files) {
			// Checking the interrupt flag for each file lets onDestroy stop a long scan.
			if (Thread.currentThread().isInterrupted()) {
				return;
			}
			// The name is lowercased first, so .MP3 also matches; files in subfolders are not
			// scanned.
			if (file.isFile() && file.getName().toLowerCase().endsWith(".mp3")) {
				MediaScanUtils.scanMediaFile(file.getAbsolutePath());
			}
		}
		LogUtil.logDebug("KuRingManagerService", "scanned " + path);
	}

	public static void stopManagerService(Context context) {
		context.stopService(new Intent(context, KuRingManagerService.class));
	}
}
