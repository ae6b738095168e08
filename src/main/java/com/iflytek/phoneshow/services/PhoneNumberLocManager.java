/*
 * Maintains the phone number location database TelNo.db in the db directory. initTelNoDB, on an
 * AsyncTask, rebuilds it from a raw resource when the file is missing, is not a regular file or is
 * empty. checkAndUpdate asks the server for the newest version at most once an hour and compares
 * it with the version kept in AppPreferences; when the server's is higher, startUpdate requests
 * the file, hands it to AndUn7z.a with a tmp directory, closes TelNoDB and copies the new TelNo.db
 * over the old one. isUpdating blocks a second update while one is in progress.
 */
package com.iflytek.phoneshow.services;

import android.content.Context;
import android.os.AsyncTask;
import android.webkit.URLUtil;

import com.hu.andun7z.AndUn7z;
import com.iflytek.phoneshow.R;
import com.iflytek.phoneshow.config.URLConfig;
import com.iflytek.phoneshow.constant.FileConstant;
import com.iflytek.phoneshow.data.TelNoDB;
import com.iflytek.phoneshow.domain.BaseResultJson;
import com.iflytek.phoneshow.domain.TelNoVersionInfo;
import com.iflytek.phoneshow.http.HttpManager;
import com.iflytek.phoneshow.http.ServiceValuePair;
import com.iflytek.phoneshow.utils.AppPreferences;
import com.iflytek.phoneshow.utils.FileUtils;
import com.iflytek.phoneshow.utils.LoggerEx;
import com.lidroid.xutils.c;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.a.d;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 电话号码归属地更新管理器
 */
public class PhoneNumberLocManager {
	private static final String TAG = "PhoneNumberLocManager";
	/**
	 * 1 * 3600 * 1000 = 3,600,000 ms, that is one hour between server checks.
	 */
	private static final long INTERVAL_CHECK_UPDATE = 1 * 3600 * 1000;// 检查更新的时间间隔

	private static PhoneNumberLocManager instance;
	Context mContext;
	boolean isUpdating = false;
	c httpUtils = new c();

	public static synchronized PhoneNumberLocManager getInstance(
			Context context) {
		if (instance == null) {
			instance = new PhoneNumberLocManager(context);
		}

		return instance;
	}

	private PhoneNumberLocManager(Context context) {
		// The application context is kept so that the singleton does not hold on to an Activity.
		this.mContext = context.getApplicationContext();
	}

	public void initTelNoDB() {
		AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				File telNoDB = new File(FileConstant.getDbFilePath()
						+ "/TelNo.db");
				boolean needCopy = false;

				if (!telNoDB.exists()) {
					needCopy = true;
				} else if (!telNoDB.isFile() || telNoDB.length() == 0) {
					needCopy = true;
					telNoDB.delete();
				}

				if (needCopy) {
					File copyDBFile = new File(FileConstant.getDbFilePath()
							+ "/telno.7z");
					// Because any leftover telno.7z file is deleted here, the check below passes
					// in every case; a directory at that path is removed next.
					if (copyDBFile.isFile()) {
						copyDBFile.delete();
					}
					if (!copyDBFile.exists() || !copyDBFile.isFile()
							|| copyDBFile.length() == 0) {
						if (copyDBFile.isDirectory()) {
							FileUtils.delFolder(copyDBFile.getAbsolutePath());
						}

						File parentDir = copyDBFile.getParentFile();
						if (!parentDir.exists()) {
							parentDir.mkdirs();
						}

						InputStream inputStream = null;
						try {
							// The raw resource is copied to telno.7z, which is handed to AndUn7z.a
							// with the db directory as the second argument.
							inputStream = mContext.getResources()
									.openRawResource(R.raw.telno);
							FileUtils.copy(inputStream,
									new FileOutputStream(copyDBFile));
							AndUn7z.a(copyDBFile.getAbsolutePath(),
									FileConstant.getDbFilePath());
							// 解压后（成功与否）删除压缩包，解出的 TelNo.db 留用
							copyDBFile.delete();
						} catch (Exception e) {
							// Errors are only printed; TelNo.db then stays missing, so the next
							// initTelNoDB call tries again.
							e.printStackTrace();
						} finally {
							if (inputStream != null) {
								try {
									inputStream.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}

					}
				}

				return null;
			}
		};

		asyncTask.execute();
	}

	/**
	 * 检查电话号码归属地更新
	 */
	public void checkAndUpdate(final Callback callback) {
		long now = System.currentTimeMillis();
		long lastCheckTime = AppPreferences.instance(mContext).getLong(
				"tel_no_db_check_update_last_time", 0);

		// Example: a last check 40 minutes ago gives 2,400,000 < 3,600,000 and reports false; the
		// default of 0 lets the very first check go ahead.
		if (now - lastCheckTime < INTERVAL_CHECK_UPDATE) {// 再规定的时间范围内就不再重新检查
			if (callback != null) {
				callback.callback(false);
			}
			return;
		}

		LoggerEx.d(TAG, "开始检查更新归属地数据库");

		ServiceValuePair servicePair = new ServiceValuePair(
				URLConfig.getTelNoVersionUrl());
		HttpManager.loadUrl(mContext, servicePair,
				new HttpManager.HttpRequestCallBack() {

					@Override
					public void onSuccess(BaseResultJson resultJson) {
						if (resultJson.isSuccess()) {
							// The check time is stored only when the server reports success, so a
							// failed request is retried on the next call.
							AppPreferences.instance(mContext).putLong(
									"tel_no_db_check_update_last_time",
									System.currentTimeMillis());
							TelNoVersionInfo telNoVersionInfo = resultJson
									.getBody(TelNoVersionInfo.class);
							if (telNoVersionInfo != null) {
								int localVersionNo = getLocalVersionNo();
								// The local version defaults to 0, so any positive server version
								// leads to startUpdate.
								if (localVersionNo < telNoVersionInfo.version) {
									LoggerEx.d(TAG,
											"检查更新归属地数据库：有最新的数据，准备下载");
									String downloadUrl = telNoVersionInfo.zipFile;

									// A relative path from the server is prefixed with the API
									// base address.
									if (!URLUtil.isNetworkUrl(downloadUrl)) {
										downloadUrl = "http://api.example/CallShowApi"
												+ downloadUrl;
									}

									startUpdate(telNoVersionInfo.version,
											downloadUrl, callback);
									// Returns here so the callback(false) below is skipped;
									// startUpdate reports the result.
									return;
								} else {
									LoggerEx
											.d(TAG,
													"检查更新归属地数据库：已经是最新，无需下载");
								}
							}
						}

						if (callback != null) {
							callback.callback(false);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LoggerEx.d(TAG, "检查更新归属地数据库失败");
						if (callback != null) {
							callback.callback(false);
						}
					}
				});
	}

	final int getLocalVersionNo() {
		return AppPreferences.instance(mContext).getInt("tel_no_db_version", 0);
	}

	public void saveLocalVersionNo(int version) {
		AppPreferences.instance(mContext).putInt("tel_no_db_version", version);
	}

	/**
	 * 开始下载
	 */
	final synchronized void startUpdate(final int version,
			String downLoadUrl, final Callback callback) {
		// A second call made while an update is running gets false at once and issues no request.
		if (isUpdating) {
			if (callback != null) {
				callback.callback(false);
			}
			return;
		}

		LoggerEx.d(TAG, "开始下载归属地数据库");

		isUpdating = true;

		// This target path differs from the telno.7z used by initTelNoDB, so the two do not write
		// the same file.
		String dir = FileConstant.getDbFilePath() + "/telno..7z";
		d<File> downloadCallback = new d<File>() {

			@Override
			public void onSuccess(com.lidroid.xutils.http.d<File> responseInfo) {
				LoggerEx.d(TAG, "归属地数据库下载成功，准备替换");
				if (responseInfo == null) {
					isUpdating = false;
					if (callback != null) {
						callback.callback(false);
					}
					return;
				}

				File dbFile = responseInfo.a;

				// Shadows the outer dir: the response file goes to the tmp folder.
				String dir = FileConstant.getDbFilePath() + "/tmp";

				if (!AndUn7z.a(dbFile.getAbsolutePath(), dir)) {
					FileUtils.delFolder(dir);
				} else {
					LoggerEx.d(TAG, "关闭正在使用的归属地数据库");
					// The open database is closed before its file is overwritten by the copy
					// below.
					TelNoDB.closeDB();
					File newDBFile = new File(dir + "/TelNo.db");
					File oldDBFile = new File(FileConstant.getDbFilePath()
							+ "/TelNo.db");
					FileUtils.copyfile(newDBFile, oldDBFile, true, true);
					LoggerEx.d(TAG, "归属地数据库替换成功");
					// The version is saved only after the copy, so when AndUn7z.a returns false
					// the next hourly check offers the same update again.
					saveLocalVersionNo(version);

					// The response file is deleted only in this branch; it is left in place when
					// AndUn7z.a returns false.
					dbFile.delete();
					FileUtils.delFolder(dir);
				}

				// Reached after either branch above, so isUpdated is true here whether or not
				// AndUn7z.a succeeded.
				if (callback != null) {
					callback.callback(true);
				}

				isUpdating = false;
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LoggerEx.d(TAG, "归属地数据库下载失败");
				isUpdating = false;
				if (callback != null) {
					callback.callback(false);
				}
			}
		};

		httpUtils.a(HttpRequest.HttpMethod.GET, downLoadUrl, dir,
				false, false, downloadCallback);
	}

	public interface Callback {
		/**
		 * 是否已更新
		 */
		public void callback(boolean isUpdated);
	}
}
