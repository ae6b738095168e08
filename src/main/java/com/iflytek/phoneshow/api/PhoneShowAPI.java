/*
 * Gives the call-display module a static entry point: init stores the application context, picks a
 * resource root directory, loads cached window and share flags from AppPreferences and starts the
 * call-show service, and most other public methods first check that init has run. The
 * theme-creation methods build a zip from image or video parameters through ThemeBuilder, unzip it
 * into a per-UUID theme directory and return a ThemeDetailInfo. The cache methods pass paths to
 * FileUtils.delAllFile and clear theme history through ThemeHelper. Resources in the old external
 * cache directory are copied on plain background threads. The nested event classes carry data
 * through EventBusManager's bus.
 */
package com.iflytek.phoneshow.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import com.iflytek.phoneshow.activity.HomeActivity;
import com.iflytek.phoneshow.activity.MyPhoneShowActivity;
import com.iflytek.phoneshow.activity.ThemeDetailActivity;
import com.iflytek.phoneshow.config.URLConfig;
import com.iflytek.phoneshow.constant.FileConstant;
import com.iflytek.phoneshow.db.DbUtils;
import com.iflytek.phoneshow.domain.BaseDomain;
import com.iflytek.phoneshow.domain.ParamsMultiImage;
import com.iflytek.phoneshow.domain.ParamsSingleImage;
import com.iflytek.phoneshow.domain.ParamsVideo;
import com.iflytek.phoneshow.domain.ThemeDetailInfo;
import com.iflytek.phoneshow.ipc.callshow.CallShowService2;
import com.iflytek.phoneshow.services.EventBusManager;
import com.iflytek.phoneshow.services.PhoneNumberLocManager;
import com.iflytek.phoneshow.services.ThemeBuilder;
import com.iflytek.phoneshow.services.ThemeHelper;
import com.iflytek.phoneshow.task.resmovetask.CallShowResFilter;
import com.iflytek.phoneshow.task.resmovetask.ResMoveTask;
import com.iflytek.phoneshow.utils.AppPreferences;
import com.iflytek.phoneshow.utils.CacheUtil;
import com.iflytek.phoneshow.utils.DbHelper;
import com.iflytek.phoneshow.utils.FileUtils;
import com.iflytek.phoneshow.utils.LengthUtils;
import com.iflytek.phoneshow.utils.LoggerEx;
import com.iflytek.phoneshow.utils.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class PhoneShowAPI {

	/**
	 * Values for init's processType; only PROCESS_TYPE_MAIN starts the background resource move,
	 * and any other value skips it.
	 */
	public static final int PROCESS_TYPE_OTHERS = 0;
	public static final int PROCESS_TYPE_MAIN = 1;
	
	public static final String ACTION_DISMISS_FLOAT_VIEW = "action_dismiss_float_view";

	public static final String EXTRA_VIEW_CLOSE_TYPE = "extra_view_close_type";

	public static final String ACTION_SHOW_FLOAT_VIEW = "action_show_float_view";

	/**
	 * Always an application-level context once init has run, so holding it statically does not pin
	 * an Activity; isPkgInstalled and checkAndMkdir read it and need init to have assigned it
	 * first.
	 */
	private static Context mContext;
	private static boolean isInited = false;
	/**
	 * These three flags are loaded from AppPreferences in init and written back by their config
	 * methods, so a value set once survives a restart of the process.
	 */
	private static boolean isShareBtnVisible = false;

	private static boolean isPhoneShowWindowDraggable = false;
	private static boolean isPhoneShowWindowDragScreenLimit = true;

	/**
	 * Starts as true and is only recomputed inside init, so before init it reports true, and
	 * packages installed after init are not seen.
	 */
	private static boolean haveOtherPhoneShow = true;
	
	private static ResMoveTask mMoveTask;

	public static Context getApplicationContext() {
		return mContext;
	}
	
	/**
	 * Cancels the held task and drops the reference, so a second call does nothing.
	 */
	public static void cancelMoveRes() {
		if (mMoveTask != null) {
			mMoveTask.cancelMoveRes();
			mMoveTask = null;
		}
	}

	/**
	 * Runs once: isInited is set only after every step has finished, so if a step throws, a later
	 * call runs the whole sequence again, and any call after a successful init is ignored. The
	 * context is assigned before InstalledPhoneShow and checkAndMkdir because both read mContext.
	 */
	public static void init(Context context, int processType) {
		if (!isInited) {
			if (context == null) {
				throw new IllegalArgumentException("PHoneShowAPI init context不能为null");
			}
			if (context instanceof Application) {
				mContext = context;
			} else {
				mContext = context.getApplicationContext();
			}

			haveOtherPhoneShow = PhoneShowAPI.InstalledPhoneShow();

			checkAndMkdir(processType);
			isShareBtnVisible = AppPreferences.instance(context.getApplicationContext()).getBoolean(
					"is_share_button_visible", false);
			isPhoneShowWindowDraggable = AppPreferences.instance(
					context.getApplicationContext()).getBoolean(
					"is_phone_show_window_draggable", false);
			isPhoneShowWindowDragScreenLimit = AppPreferences.instance(
					context.getApplicationContext()).getBoolean(
					"is_phone_show_window_drag_screen_limit", true);
			PhoneNumberLocManager.getInstance(mContext).initTelNoDB();
			CallShowService2.startService(context);

			isInited = true;
		}
	}

	/**
	 * Chooses the root in order: the public Downloads directory plus "/phoneshow" if it exists;
	 * otherwise external storage root plus "/phoneShow"; otherwise the app files directory plus
	 * "/phoneShow". For example, when Downloads is missing and external storage is available, the
	 * root becomes "<external root>/phoneShow".
	 */
	private static void checkAndMkdir(int processType) {
		File downloadDir = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		String newResPath = null;
		if (downloadDir != null && downloadDir.exists()) {
			newResPath = downloadDir.getAbsolutePath();
		}
		if (TextUtils.isEmpty(newResPath)) {
			File rootPath = Environment.getExternalStorageDirectory();
			if (rootPath != null) {
				newResPath = rootPath.getAbsolutePath() + "/phoneShow";
				FileConstant.setRootFilePath(newResPath);
			} else {
				File appFilePath = mContext.getFilesDir();
				if (appFilePath != null) {
					newResPath = appFilePath.getAbsolutePath() + "/phoneShow";
					FileConstant.setRootFilePath(newResPath);
				}
			}
		} else {
			newResPath += "/phoneshow";
			FileConstant.setRootFilePath(newResPath);
		}
		if (processType == PROCESS_TYPE_MAIN) { // 主进程才做资源移动
			checkAndMoveResource(mContext, newResPath);
		}
	}

	/**
	 * The copy runs on a new unmanaged thread, so init returns before the copy finishes;
	 * completion is signalled only by mFinishedCopyRes and the "copy_res_finished" broadcast.
	 */
	private static void checkAndMoveResource(Context context, String newResPath) {
		File oldDirPath = context.getExternalCacheDir();

		new Thread(new MoveTask(oldDirPath, newResPath)).start();

	}
	
	/**
	 * Set to true by MoveTask when its run ends, whether or not anything was copied or a copy
	 * failed.
	 */
	public static boolean mFinishedCopyRes;

	/**
	 * Copies each entry of the old cache directory that CallShowResFilter accepts into newResPath
	 * under the same name.
	 */
	private static class MoveTask implements Runnable {
		private File oldDirFile;
		private String newResPath;

		public MoveTask(File oldDirFile, String newResPath) {
			this.oldDirFile = oldDirFile;
			this.newResPath = newResPath;
		}

		@Override
		public void run() {
			long starTime = System.currentTimeMillis();
			LoggerEx.e("PhoneShowResMove", "start time = " + starTime);
			// A missing old directory, or one that is not a directory, skips the copy but still
			// reaches the flag and the broadcast below.
			if (oldDirFile != null && oldDirFile.exists() && oldDirFile.isDirectory()) {
				// Locks on the File object handed to this task, so only threads holding that same
				// instance are excluded.
				synchronized (oldDirFile) {
					File[] files = oldDirFile.listFiles(new CallShowResFilter());
					if (files != null && files.length > 0) {
						for (File oldFile : files) {
							// An IOException is caught per entry, so one failed directory is
							// logged and the loop carries on with the next.
							try {
								FileUtils.copyDirectory(oldFile, new File(newResPath, oldFile
										.getName()), true, true);
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
			LoggerEx.e("PhoneShowResMove", "end time = " + (System.currentTimeMillis() - starTime));
			mFinishedCopyRes = true;
			
			Intent intent = new Intent();
			intent.setAction("copy_res_finished");
			// The broadcast is sent only when mContext is set; mFinishedCopyRes is set either way.
			if (mContext != null) {
				mContext.sendBroadcast(intent);
			}
		}
	}
	
	

	/**
	 * @param isPhoneShowWindowDragScreenLimit
	 *            是否设置来电显示窗口不能拖出屏幕
	 */
	public static void configPhoneShowWindowDragScreenLimit(
			boolean isPhoneShowWindowDragScreenLimit) {
		// Updates the cached field and writes it to AppPreferences under the same key that init
		// reads.
		checkInitState();
		PhoneShowAPI.isPhoneShowWindowDragScreenLimit = isPhoneShowWindowDragScreenLimit;
		AppPreferences.instance(getApplicationContext()).putBoolean(
				"is_phone_show_window_drag_screen_limit",
				isPhoneShowWindowDragScreenLimit);
	}

	/**
	 * @return 返回来电显示窗口是否能拖出屏幕
	 */
	public static boolean isPhoneShowWindowDragScreenLimit() {
		// Unlike the other getters it does not call checkInitState, so before init it returns the
		// field's default of true.
		return isPhoneShowWindowDragScreenLimit;
	}

	/**
	 * @param isWindowDraggable
	 *            是否设置来电显示窗口可拖动
	 */
	public static void configPhoneShowWindowDraggable(boolean isWindowDraggable) {
		checkInitState();
		isPhoneShowWindowDraggable = isWindowDraggable;
		AppPreferences.instance(getApplicationContext()).putBoolean(
				"is_phone_show_window_draggable", isWindowDraggable);
	}

	/**
	 * @return 返回来电显示窗口是否能拖动
	 */
	public static boolean isPhoneShowWindowDraggable() {
		checkInitState();
		return isPhoneShowWindowDraggable;
	}

	/**
	 * 
	 * @param isShared
	 *            true: 显示分享按钮 false：不显示分享按钮
	 */
	public static void configShareButtonVisible(boolean isShared) {
		checkInitState();
		isShareBtnVisible = isShared;
		AppPreferences.instance(getApplicationContext()).putBoolean(
				"is_share_button_visible", isShared);
	}

	public static boolean isShareButtonVisible() {
		checkInitState();
		return isShareBtnVisible;
	}

	/**
	 * 
	 * @param isSwitch
	 *            true: 打开日志,false 关闭日志
	 */
	public static void configDebugLogEnable(boolean isSwitch) {
		// Does not check init, so logging can be switched before init is called.
		LoggerEx.log_switch = isSwitch;
	}

	/**
	 * 设置渠道
	 * 
	 * @param channel
	 */
	public static void configChannel(String channel) {
		checkInitState();
		// A null channel leaves the previous URLConfig.channel in place.
		if (channel != null) {
			URLConfig.channel = channel;
		}
	}

	public static void configUserMap(Map<String, String> map) {
		checkInitState();
		// Merges into the existing URLConfig.userInfo: keys already present are overwritten, and
		// none are removed.
		if (map != null) {
			URLConfig.userInfo.putAll(map);
		}
	}

	/**
	 * 预览主题面板
	 * 
	 * @param context
	 * @param detailInfo
	 */
	public static void startPreviewThemeActivity(Context context, ThemeDetailInfo detailInfo) {
		checkInitState();
		// Passes true as the second argument of ThemeDetailActivity.startActivity, which is the
		// flag that separates preview from other entries into that screen.
		ThemeDetailActivity.startActivity(context, true, detailInfo);
	}

	/**
	 * 启动首页
	 * 
	 * @param context
	 */
	public static void startHomeActivity(Context context) {
		checkInitState();
		HomeActivity.startActivity(context);
	}

	public static void startHomeActivity(Context context, boolean flag) {
		checkInitState();
	}

	/**
	 * 打开帮助界面
	 * 
	 * @param context
	 */
	public static void startHelpActivity(Context context) {
		checkInitState();
	}

	public static void startMyPhoneShowActivity(Context context) {
		checkInitState();
		MyPhoneShowActivity.startActivity(context);
	}

	/**
	 * 获得当前系统正在使用的主题
	 * 
	 * @return
	 */
	public static ThemeDetailInfo getCurrentTheme() {
		checkInitState();
		// May return null when no theme is in use; clearThemeCache guards against that case.
		return ThemeHelper.getInstance().findUse();
	}

	/**
	 * 不让来电显示
	 */
	public static void disablePhoneShow() {
		checkInitState();
		ThemeHelper.getInstance().closeTheme();
	}

	/**
	 * 转换单张图片转化为主题
	 * 
	 * @param title
	 *            主题标题
	 * @param desc
	 *            主题描述信息
	 * @param imgUrl
	 *            封面图地址，可为网络地址或本地图片路径
	 * @param imgPath
	 *            用于生成主题的本地图片路径
	 * @return
	 */
	public static ThemeDetailInfo createSingleImageToTheme(String title, String desc,
			String imgUrl, String imgPath) {
		// The poster is the imgUrl itself when it is a network URL, else "poster.jpg" inside this
		// theme's UUID directory. A failed conversion, or a failed unzip (which also deletes the
		// zip), returns null. The zip is kept only when unzip succeeded and imgUrl is a network
		// URL.
		checkInitState();

		ThemeDetailInfo mTheme = new ThemeDetailInfo();

		// A random UUID names the theme directory that CacheUtil.getThemePath resolves, so each
		// call unpacks into its own directory.
		mTheme.uuid = UUID.randomUUID().toString();
		mTheme.name = title;
		mTheme.description = desc;
		mTheme.poster = URLUtil.isNetworkUrl(imgUrl) ? imgUrl : CacheUtil.getThemePath(mTheme.uuid)
				+ "/poster.jpg";
		mTheme.isCustom = ThemeDetailInfo.STATE_TRUE;

		// Built with looping on and an empty audio file name; see convertSingleImageToTheme.
		String zipPath = PhoneShowAPI.convertSingleImageToTheme(imgPath);
		if (zipPath == null) {
			return null;
		}

		boolean isUnzip = ZipUtils.unzip(zipPath, CacheUtil.getThemePath(mTheme.uuid));
		if (!isUnzip) {
			new File(zipPath).delete();
			return null;
		} else if (!URLUtil.isNetworkUrl(imgUrl)) {
			new File(zipPath).delete();
			// For a local cover, the file at imgUrl is copied to the poster path. A copy failure
			// is only logged, so the theme is still returned with a poster path that may not
			// exist.
			try {
				FileUtils.copy(new File(imgUrl), new File(mTheme.poster));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return mTheme;
	}

	/**
	 * 
	 * @param title
	 *            主题标题
	 * @param desc
	 *            主题描述信息
	 * @param imgUrl
	 *            封面图地址，可为网络地址或本地图片路径
	 * @param param
	 *            用于对多张图进行设置，包括设置多张图，标题等
	 * @return
	 */
	public static ThemeDetailInfo createMultiImageToTheme(String title, String desc, String imgUrl,
			ParamsMultiImage param) {
		checkInitState();

		// Follows the same steps as createSingleImageToTheme, but the zip comes from the caller's
		// ParamsMultiImage rather than a single path.
		ThemeDetailInfo mTheme = new ThemeDetailInfo();

		mTheme.uuid = UUID.randomUUID().toString();
		mTheme.name = title;
		mTheme.description = desc;
		mTheme.poster = URLUtil.isNetworkUrl(imgUrl) ? imgUrl : CacheUtil.getThemePath(mTheme.uuid)
				+ "/poster.jpg";
		mTheme.isCustom = ThemeDetailInfo.STATE_TRUE;

		String zipPath = PhoneShowAPI.convertMultiImageToTheme(param);
		// As for a single image: no zip, or a failed unzip (the zip is then deleted), returns
		// null. The zip is left in place only when unzip succeeded and the cover is a network URL.
		if (zipPath == null) {
			return null;
		}
		boolean isUnzip = ZipUtils.unzip(zipPath, CacheUtil.getThemePath(mTheme.uuid));
		if (!isUnzip) {
			new File(zipPath).delete();
			return null;
		} else if (!URLUtil.isNetworkUrl(imgUrl)) {
			new File(zipPath).delete();
			try {
				FileUtils.copy(new File(imgUrl), new File(mTheme.poster));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return mTheme;
	}

	/**
	 * 
	 * @param title
	 *            主题标题
	 * @param desc
	 *            主题描述信息
	 * @param imgUrl
	 *            封面图地址，可为网络地址或本地图片路径
	 * @param array
	 *            图片文件地址的数组
	 * @return
	 */
	public static ThemeDetailInfo createMultiImageToTheme(String title, String desc, String imgUrl,
			List<String> array) {
		checkInitState();

		// Fills in looping on and an empty audio file name, then delegates, so checkInitState runs
		// again inside the delegate.
		ParamsMultiImage param = new ParamsMultiImage(array);
		param.setLoop(true);
		param.setAudioFile("");

		return createMultiImageToTheme(title, desc, imgUrl, param);
	}

	/**
	 * 将视频转化为主题
	 * 
	 * @param title
	 *            视频标题
	 * @param desc
	 *            视频描述信息
	 * @param imgUrl
	 *            封面图地址，可为网络地址或本地图片路径
	 * @param param
	 *            用于对视频转换为主题的设置信息
	 * @return
	 */
	public static ThemeDetailInfo createVideoToTheme(String title, String desc, String imgUrl,
			ParamsVideo param) {
		checkInitState();
		// Builds the poster path in the same way as createSingleImageToTheme: a network imgUrl is
		// kept as is, and a local one becomes "poster.jpg" in this theme's UUID directory.
		ThemeDetailInfo mTheme = new ThemeDetailInfo();

		mTheme.uuid = UUID.randomUUID().toString();
		mTheme.name = title;
		mTheme.description = desc;
		mTheme.poster = URLUtil.isNetworkUrl(imgUrl) ? imgUrl : CacheUtil.getThemePath(mTheme.uuid)
				+ "/poster.jpg";
		mTheme.isCustom = ThemeDetailInfo.STATE_TRUE;

		String zipPath = PhoneShowAPI.convertVideoToTheme(param);
		// The caller's ParamsVideo is passed to ThemeBuilder unchanged. As for a single image: no
		// zip, or a failed unzip (the zip is then deleted), returns null. The zip is left in place
		// only when unzip succeeded and the cover is a network URL.
		if (zipPath == null) {
			return null;
		}
		boolean isUnzip = ZipUtils.unzip(zipPath, CacheUtil.getThemePath(mTheme.uuid));

		if (!isUnzip) {
			new File(zipPath).delete();
			return null;
		} else if (!URLUtil.isNetworkUrl(imgUrl)) {
			new File(zipPath).delete();
			try {
				FileUtils.copy(new File(imgUrl), new File(mTheme.poster));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return mTheme;
	}

	/**
	 * 注册事件监听
	 * 
	 * @param subscriber
	 */
	public static void registerEvent(Object subscriber) {
		// Does not check init, so subscribers can register on EventBusManager's bus before init.
		EventBusManager.getEventBusInstance().register(subscriber);
	}

	/**
	 * 取消注册事件监听
	 * 
	 * @param subscriber
	 */
	public static void unregisterEvent(Object subscriber) {
		EventBusManager.getEventBusInstance().unregister(subscriber);
	}

	/**
	 * 注册点击分享按钮监听
	 * 
	 * @param subscriber
	 */
	public static void registerShareBtnEvent(Object subscriber) {
		// Delegates to registerEvent on the same bus; there is no separate share-button channel.
		registerEvent(subscriber);
	}

	/**
	 * 取消注册点击分享按钮监听
	 * 
	 * @param subscriber
	 */
	public static void unregisterShareBtnEvent(Object subscriber) {
		unregisterEvent(subscriber);
	}

	public static void clearCacheTheme() {
		// Deletes cache files as well as clearing history, as clearThemeCache(true).
		clearThemeCache(true);
	}

	/**
	 * Returns false when any of these six packages is among the non-system packages that
	 * getCustomInstallAppInfo lists; the set is the same as PHONESHOW_APPS.
	 */
	private static boolean checkNoDelayShow(Context context) {
		boolean mIsNoDelayShow = true;
		List<String> installAppNameList = getCustomInstallAppInfo(context);
		if (installAppNameList.contains("com.huimao.bobo")
				|| installAppNameList.contains("com.jiexun.hishow")
				|| installAppNameList.contains("com.hongda.ccd")
				|| installAppNameList.contains("com.syezon.pingke")
				|| installAppNameList.contains("com.qihoo360.contacts")
				|| installAppNameList.contains("com.tencent.qqpimsecure")) {
			mIsNoDelayShow = false;
		}
		return mIsNoDelayShow;
	}

	/**
	 * Collects package names whose ApplicationInfo.flags lack the FLAG_SYSTEM bit. Any exception
	 * is logged and the names gathered up to that point are returned, so on failure the list may
	 * be empty or partial.
	 */
	private static List<String> getCustomInstallAppInfo(Context context) {
		List<String> installAppNameList = new ArrayList<String>();
		PackageInfo appInfo = null;
		try {
			List<PackageInfo> packList = context.getPackageManager().getInstalledPackages(
					PackageManager.GET_ACTIVITIES);
			for (int i = 0; i < packList.size(); i++) {
				appInfo = packList.get(i);
				// 非系统程序
				if ((appInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
					installAppNameList.add(appInfo.packageName);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return installAppNameList;

	}

	/**
	 * A NameNotFoundException leaves pi null, so a missing package yields false. It uses mContext,
	 * so it needs init to have assigned it.
	 */
	private static boolean isPkgInstalled(String pkgName) {
		PackageInfo pi = null;
		try {
			pi = mContext.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return pi != null;
	}

	private static String[] PHONESHOW_APPS = { "com.huimao.bobo", "com.jiexun.hishow",
			"com.hongda.ccd", "com.syezon.pingke", "com.qihoo360.contacts",
			"com.tencent.qqpimsecure" };

	/**
	 * Stops at the first installed package; init stores the result in haveOtherPhoneShow.
	 */
	private static boolean InstalledPhoneShow() {
		boolean installed = false;
		for (String appType : PHONESHOW_APPS) {
			if (isPkgInstalled(appType)) {
				installed = true;
				break;
			}
		}
		return installed;
	}

	public static boolean getHaveOtherPhoneShow() {
		return haveOtherPhoneShow;
	}

	/**
	 * 把旧缓存目录中的资源复制到新的资源目录
	 * 
	 * @param context
	 */
	public static void copyOldRes(final Context context) {
		// Runs on its own thread and does not check init. It copies the Image, themeList, bitmap
		// and themeTmp subdirectories from the external cache directory to external storage root
		// plus "/phoneshow"; any subdirectory that does not exist is skipped.
		new Thread(new Runnable() {
			@Override
			public void run() {
				long startTime = System.currentTimeMillis();
				Log.e("PhoneShowResCopy", "start check and copy...");
				File oldDir = context.getExternalCacheDir();
				File rootDir = Environment.getExternalStorageDirectory();
				if (oldDir != null && oldDir.exists()) {
					try {
						String oldPath = oldDir.getAbsolutePath();
						String newPath = rootDir.getAbsolutePath() + "/phoneshow";
						File imageDir = new File(oldPath + "/Image");
						if (imageDir.exists()) {
							FileUtils.copyDirectory(imageDir, new File(newPath + "/Image"), true, true);
						}
						File themeListDir = new File(oldPath + "/themeList");
						if (themeListDir.exists()) {
							FileUtils.copyDirectory(themeListDir, new File(newPath + "/themeList"),
									true, true);
						}
						File bitmapDir = new File(oldPath + "/bitmap");
						if (bitmapDir.exists()) {
							FileUtils.copyDirectory(bitmapDir, new File(newPath + "/bitmap"), true, true);
						}
						File themeTmpDir = new File(oldPath + "/themeTmp");
						if (themeTmpDir.exists()) {
							FileUtils.copyDirectory(themeTmpDir, new File(newPath + "/themeTmp"),
									true, true);
						}
						// The db directory is copied only when the target has none. Otherwise the
						// target is left alone, and phoneShow.db is opened at the old path through
						// DbUtils.create, after which DbHelper's getDb is called.
						File oldDbDir = new File(oldPath + "/db");
						if (oldDbDir.exists()) {
							File newDbDir = new File(newPath + "/db");
							if (!newDbDir.exists()) {
								FileUtils.copyDirectory(oldDbDir, newDbDir, true, true);
							} else {
								DbUtils.create(context.getApplicationContext(), oldPath + "/db",
										"phoneShow.db");
								DbHelper.getInstance(context.getApplicationContext()).getDb();
							}
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				Log.e("PhoneShowResCopy", "check and copy total time:"
						+ (System.currentTimeMillis() - startTime));
			}
		}).start();
	}

	/**
	 * @param needClearFiles
	 *            是否同时删除缓存文件
	 */
	public static void clearThemeCache(boolean needClearFiles) {
		// When needClearFiles is true, the in-use theme's directory, if there is one, is collected
		// as the path list passed to delAllFile with the download cache path. History is cleared
		// in both cases, so false clears only history.
		checkInitState();
		if (needClearFiles) {

			List<String> filesPath = new ArrayList<String>();

			ThemeDetailInfo mInfo = ThemeHelper.getInstance().findUse();
			if (mInfo != null) {
				File file = new File(CacheUtil.getThemePath(mInfo.uuid));
				filesPath.add(file.getAbsolutePath());
			}
			FileUtils.delAllFile(CacheUtil.getCacheDownloadPath(), filesPath);
		}
		ThemeHelper.getInstance().clearHistory();
	}

	public static void clearCustomThemeCache(boolean needClearFiles) {
		checkInitState();
		// Like clearThemeCache, but the path list for delAllFile also holds the directory of each
		// custom theme in history, and only the custom history is cleared afterwards.
		if (needClearFiles) {

			List<String> filesPath = new ArrayList<String>();
			ThemeDetailInfo mInfo = ThemeHelper.getInstance().findUse();
			if (mInfo != null) {
				File file = new File(CacheUtil.getThemePath(mInfo.uuid));
				filesPath.add(file.getAbsolutePath());
			}

			List<ThemeDetailInfo> customHistoryInfo = ThemeHelper.getInstance()
					.findHistoryCustomAll();
			if (!LengthUtils.isEmpty(customHistoryInfo)) {
				for (ThemeDetailInfo historyInfo : customHistoryInfo) {
					File file = new File(CacheUtil.getThemePath(historyInfo.uuid));
					filesPath.add(file.getAbsolutePath());
				}
			}

			FileUtils.delAllFile(CacheUtil.getCacheDownloadPath(), filesPath);
		}
		ThemeHelper.getInstance().clearCustomHistory();
	}

	/**
	 * Defaults for a bare video path: looping on, an empty audio file name and audio disabled.
	 */
	private static String convertVideoToTheme(String path) {

		ParamsVideo param = new ParamsVideo(path);
		param.setLoop(true);
		param.setAudioFile("");
		param.setEnableAudio(false);

		return ThemeBuilder.build(param);
	}

	private static String convertVideoToTheme(ParamsVideo param) {

		// Passes the caller's parameters to ThemeBuilder unchanged; the create methods treat a
		// null result as failure.
		return ThemeBuilder.build(param);
	}

	/**
	 * Defaults for one image: looping on and an empty audio file name, with no audio flag set.
	 */
	private static String convertSingleImageToTheme(String path) {

		ParamsSingleImage param = new ParamsSingleImage(path);
		param.setLoop(true);
		param.setAudioFile("");

		return ThemeBuilder.build(param);
	}

	private static String convertSingleImageToTheme(ParamsSingleImage param) {

		return ThemeBuilder.build(param);
	}

	private static String convertMultiImageToTheme(List<String> array) {

		ParamsMultiImage param = new ParamsMultiImage(array);
		param.setLoop(true);
		param.setAudioFile("");

		return ThemeBuilder.build(param);
	}

	private static String convertMultiImageToTheme(ParamsMultiImage param) {

		return ThemeBuilder.build(param);
	}

	/**
	 * Called first by most public methods. It throws IllegalStateException until init has
	 * completed, so those methods fail fast instead of using a null context.
	 */
	private static void checkInitState() {
		if (!isInited) {
			throw new IllegalStateException("请先调用PhoneShowAPI.init进行初始化");
		}
	}

	/**
	 * Event object carrying the Activity that was created; it holds a direct reference to that
	 * Activity.
	 */
	public static class EventHomeActivityCreated implements BaseDomain {
		public Activity activity;

		public EventHomeActivityCreated(Activity activity) {
			this.activity = activity;
		}
	}

	/**
	 * 点击分享按钮后发出的事件消息
	 * 
	 */
	public static class EventShareBtn implements BaseDomain {

		/**
		 * Context of the screen where the share button was pressed, passed on to share
		 * subscribers.
		 */
		public Context context;

		/**
		 * 当前主题
		 */
		public final ThemeDetailInfo themeDetailInfo;

		public EventShareBtn(Context context, final ThemeDetailInfo themeInfo) {
			this.context = context;
			this.themeDetailInfo = themeInfo;
		}
	}

	/**
	 * Statistics event made of an action name and a data map. The constants are action names and
	 * map keys used with this event.
	 */
	public static class EventStatistics implements BaseDomain {
		public static final String BROADCAST_ACTION_NAME = "broad_cast_action_name";
		public static final String WINDOW_DISAPPEAR = "window_disappear";
		public static final String HOME_TITTLE_COLUMNS_NAME = "home_tittle_columns_names";
		public static final String ONEKEY_SET_SHOW_POSITION = "onekey_set_show_position";
		public static final String BROAD_CAST_PULL_CALLSHOWSERVICE = "broad_cast_pull_callshowservice";
		public static final String DAEMONSERVICE_PULL_CALLSHOWSERVICE = "daemservice_pull_callshowservice";
		public static final String ACTION_PHONE_SHOW_MINEACTIVITY__INTO_PERMISSION = "action_phone_show_mineactivity_into_permission";
		public static final String ACTION_PHONE_SHOW_HOME__INTO_PERMISSION = "action_phone_show_home_into_permission";
		public static final String PERMISSION_JUMP_RESULT = "permission_jump_result";
		/**
		 * 来电显示退出页面
		 */
		public static final String ACTION_PHONE_SHOW_HOME_ACTIVITY_EXIT = "action_phone_show_home_activity_exit";
		/**
		 * 来电显示打开主题
		 */
		public static final String ACTION_PHONE_SHOW_SETTING_THEME = "action_phone_show_setting_theme";
		/**
		 * 来电显示用户关闭主题
		 */
		public static final String ACTION_PHONE_SHOW_SHUTDOWN_THEME = "action_phone_show_shutdown_theme";
		/**
		 * 点击预览来电显示详情
		 */
		public static final String ACTION_PHONE_SHOW_PREVIEW_THEME = "action_phone_show_preview_theme";
		/**
		 * h5页面来调用响铃时的来电显示
		 */
		public static final String ACTION_PHONE_SHOW_CALL_RINGING = "action_phone_show_call_ringing";
		/**
		 * h5页面来调用接通电话时的来电显示
		 */
		public static final String ACTION_PHONE_SHOW_CALL_OFFHOOK = "action_phone_show_call_offhook";
		/**
		 * h5页面来调用接通电话和空闲时候的来电显示
		 */
		public static final String ACTION_PHONE_SHOW_CALL_IDLE_AND_OFFHOOK = "action_phone_show_call_idle_and_offhook";
		/**
		 * h5页面来调用空闲时候的来电显示
		 */
		public static final String ACTION_PHONE_SHOW_CALL_IDLE = "action_phone_show_call_idle";
		/**
		 * 调用来电不同状态
		 */
		public static final String ACTION_PHONE_SHOW_CALL_AND_SHOW = "action_phone_show_call_and_show";
		/**
		 * 联系我们页面
		 */
		public static final String ACTION_CLICK_CONTACT_US_TO_CONTACTUSACTIVITY = "action_click_contact_us_to_contactusactivity";
		/**
		 * 来电显示页面点击出现更多按钮
		 */
		public static final String ACTION_PHONE_SHOW_CLICK_MORE = "action_phone_show_click_more";

		/**
		 * 来电显示入口 ：我的秀秀
		 */
		public static final String ACTION_My_PHONE_SHOW__INTO_MINEACTIVITY = "action_my_phone_show_into_mineactivity";
		/**
		 * 一键设置页面跳转
		 */
		public static final String ACTION_ONEKEY_SET_JUMP = "action_onekey_set_jump";
		/**
		 * 一键设置页面showText
		 */
		public static final String ACTION_ONKEY_SET_BUTTON_SHOW = "action_onekey_set_button_show";
		/**
		 * 来电显示首页选择主题栏目
		 */
		public static final String ACTION_SELECTE_THEME_COLUMNS = "select_theme_columns";

		public static final String ACTION_PHONE_SHOW_HOME_ACTIVITY_ENTER = "action_phone_show_home_activity_enter";
		public static final String ACTION_PERMISSION_FRAGMENT_SHOW_TO_USER = "action_permission_fragment_show_to_user";
		public static final String EXTRA_PHONE_NUMBER = "extra_phone_number";
		public static final String EXTRA_THEME_TYPE = "extra_theme_type";
		public static final String EXTRA_THEME_NAME = "extra_theme_name";
		public static final String SET_THEME_LOC = "set_theme_loc";
		public static final String EXTRA_THEME_UUID = "extra_theme_uuid";
		public static final String IS_INITIIATIVE = "is_initiative";
		public static final String CURRENT_FRAGMET_SHOW_TO_USER = "current_fragment_show_to_user";

		private String action;

		/**
		 * Starts as an empty map, so getData returns null for a missing key instead of failing on
		 * a null map.
		 */
		private Map<String, Object> datas = new HashMap<String, Object>();

		/**
		 * A non-null map is stored by reference, so later changes by the caller show through
		 * getData; a null map keeps the empty default.
		 */
		public EventStatistics(String action, Map<String, Object> datas) {
			this.action = action;
			if (datas != null) {
				this.datas = datas;
			}
		}

		public EventStatistics(String action) {
			this(action, null);
		}

		public String getAction() {
			return action;
		}

		/**
		 * Returns null for an absent key as well as for a key stored with a null value.
		 */
		public Object getData(String key) {
			return datas.get(key);
		}
	}
}
