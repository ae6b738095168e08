/*
 * Runnable that routes a finished protocol result to its handler by the request code held in what.
 * Most codes go to static BusinessStatusManager handlers, with the result cast to the matching
 * result type. The user-info case is handled inline. On success it merges the current ring
 * statuses into the new account info, saves the token, expiry time and config, clears the query
 * request and broadcasts login success. On failure it passes the description and code to
 * handleLoginFailure. Codes with no case do nothing.
 */
package com.iflytek.ui;

import android.content.Intent;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querycolumnres.QueryColumnResResult;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.queryrecordexamples.QueryRecordExamplesResult;
import com.iflytek.http.protocol.querysplashimages.QuerySplashImagesResult;
import com.iflytek.http.protocol.querytaskstatus.QueryTaskStatusResult;
import com.iflytek.http.protocol.queryuserinfo.QueryUserInfoResult;
import com.iflytek.http.protocol.queryuserringstatus.QueryUserRingStatusResult;
import com.iflytek.http.protocol.updateuserdownloadringstatus.UpdateUserDownloadRingStatusResult;
import com.iflytek.ringdiyclient.cordova.plugin.UserInfoHelper;
import com.iflytek.ui.viewentity.SettingsViewEntity;

import java.io.IOException;

/**
 * 按请求类型分发请求结果的处理。
 */
final class ResultDispatchTask implements Runnable {

	ResultDispatchTask(BusinessStatusManager parent, int source,
			BaseResult result) {
		service = parent;
		what = source;
		this.result = result;
	}

	final BusinessStatusManager service;
	final int what;
	final BaseResult result;

	@Override
	public final void run() {
		// Each cast assumes the code was paired with the matching result subclass; a mismatched
		// pair throws ClassCastException on this thread.
		switch (what) {
		case 157:// 查询用户铃音状态
			BusinessStatusManager.handleUserRingStatus(service, (QueryUserRingStatusResult) result);
			break;

		case 167:// 更新用户下载铃音状态
			BusinessStatusManager.applyDownloadRingStatus((UpdateUserDownloadRingStatusResult) result);
			break;

		case 156:// 查询任务状态
			BusinessStatusManager.handleTaskStatus(service, (QueryTaskStatusResult) result);
			break;

		case 150:// 查询录音示例
			BusinessStatusManager.saveRecordExamples((QueryRecordExamplesResult) result);
			break;

		case 243:// 查询栏目资源
			BusinessStatusManager.saveColumnResResult((QueryColumnResResult) result);
			break;

		case 172:// 上报推送账号
			BusinessStatusManager.bindPushAccount(service, result);
			break;

		// User-info query result: on success it completes the login flow below.
		case 118: {
			if (result.requestSuccess()) {// 查询成功
				// Other pending requests are cancelled before the login state is rebuilt from this
				// result.
				service.cancelPendingRequests();

				QueryUserInfoResult infoResult = (QueryUserInfoResult) result;
				// 通知前台刷新用户信息
				ConfigInfo configInfo = UserInfoManager.getInstance()
						.getConfigInfo();
				if (configInfo != null) {
					// Ring statuses are read from the existing config before the account info is
					// replaced, and written into the new info, so the fresh account keeps the
					// locally known values.
					String diyRingStatus = configInfo.getUserDiyRingStatus2();
					String userRingStatus = configInfo.getUserRingStatus2();
					AccountInfo info = infoResult.getAccountInfo();
					if (info != null) {
						info.setUserDIYRingStatus2(diyRingStatus, true,
								service.context);
						info.setUserRingStatus2(userRingStatus, true);
					}
					// This runs even when the result has no account info, which sets the config's
					// account to null. The token and expiry save below is then skipped.
					configInfo.setAccountInfo(info);
					configInfo.setUserBussnessInfo(infoResult
							.getUserBussnessInfo());
					if (configInfo.getAccountInfo() != null) {
						// 保存令牌
						UserInfoHelper.saveToken(service.context, configInfo
								.getAccountInfo().mH5Token);
						// 保存过期时间
						UserInfoHelper.saveExpireTime(service.context, configInfo
								.getAccountInfo().mExpireTime);
					}

					// A failed save is only printed; the request is still cleared and the login
					// broadcasts are still sent.
					try {
						ConfigInfo.save(service.context, configInfo);
					} catch (IOException e) {
						e.printStackTrace();
					}

					BusinessStatusManager.clearQueryRequest(service);
					// Without a context no broadcast is sent, but the config has already been
					// updated and saved.
					if (null != service.context) {
						Intent loginSuccessIntent = new Intent(
								BusinessStatusManager.loginSuccessAction);// 用户登录成功
						// Receivers of the login-success broadcast get the server return code and
						// business info as extras.
						loginSuccessIntent.putExtra(
								"com.iflytek.ringdiyclient.login.returncode",
								infoResult.getReturnCode());
						loginSuccessIntent.putExtra(
								"com.iflytek.ringdiyclient.login.return_info",
								infoResult.getUserBussnessInfo());
						service.context.sendBroadcast(loginSuccessIntent);
						// A second, separate broadcast notifies the settings view of the login.
						Intent entityLoginIntent = new Intent(
								SettingsViewEntity.BROADCAST_LOGIN);
						service.context.sendBroadcast(entityLoginIntent);
					}

				}
			} else {
				// The failure path only forwards the description and code; the existing config is
				// left as it was.
				BusinessStatusManager.handleLoginFailure(service, result.getReturnDesc(),
						result.getReturnCode());
			}
			break;
		}

		// The raw result is passed uncast, so handleVoiceModels decides its type.
		case 142:
			BusinessStatusManager.handleVoiceModels(service, result);
			break;

		case 143:
			// 处理返回的开机启动图
			QuerySplashImagesResult res = (QuerySplashImagesResult) result;
			BusinessStatusManager.handleSplashImages(service, res);
			break;
		}// switch
	}
}
