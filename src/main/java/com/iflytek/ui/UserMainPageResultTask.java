/*
 * Handles the reply to the user main page query. A successful reply to request 0x80 fills in the
 * page, while a failed one shows the server's message.
 */
package com.iflytek.ui;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.querymainpage.QueryMainPageResult;

final class UserMainPageResultTask implements Runnable {
	final UserMainPageActivity activity;
	final BaseResult result;
	final int code;
	UserMainPageResultTask(UserMainPageActivity activity, BaseResult result, int code) {
		this.activity = activity;
		this.result = result;
		this.code = code;
	}
	@Override
	public final void run() {
		if (result.requestSuccess()) {
			switch (code) {
			case 0x80:
				// The cast assumes a successful request 0x80 always comes with a
				// QueryMainPageResult.
				UserMainPageActivity.onMainPageLoaded(activity, (QueryMainPageResult) result);
				break;
			default:
				break;
			}
		} else if (code == 0x80) {
			activity.toast(result.getReturnDesc());
		}
	}
}
