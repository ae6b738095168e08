/*
 * About screen that shows the installed version. When its action area is tapped, it offers an
 * upgrade based on the version check result held by MyApplication. The UpgradeChecker it creates
 * is kept in a field so onDestroy can deactivate it.
 */
package com.iflytek.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.iflytek.http.protocol.update.CheckVersionResult;
import com.iflytek.ringdiyclient.R;
import com.iflytek.upgrade.UpgradeChecker;
import com.iflytek.utility.AppVersionUtils;
import com.iflytek.utility.NumberUtils;

/**
 * 关于：显示当前版本，点“检查更新”按启动时取得的版本检查结果提示升级
 */
public class AboutContentActivity extends AnimationActivity {

	private UpgradeChecker mUpgradeChecker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutview);
		findViewById(R.id.title_goback).setOnClickListener(new AboutCloseClickListener(this));
		findViewById(R.id.about_layout).setOnClickListener(new AboutActionClickListener(this));
		TextView versionView = (TextView) findViewById(R.id.version_info);
		versionView.setText("V" + AppVersionUtils.getVersionName(this));
	}

	/**
	 * 功能：检查更新
	 */
	final void onActionClicked() {
		CheckVersionResult result = MyApplication.getInstance().checkVersionResult;
		// A null result counts as 0; any value other than 1 or 2, for example 3, shows the
		// up-to-date toast.
		int needUpdate = result == null ? 0 : NumberUtils.parseIntOrDefault(result.getNeedUpdate(), 0);
		if (needUpdate != 1 && needUpdate != 2) {
			toast("当前已是最新版本");
			return;
		}
		mUpgradeChecker = new UpgradeChecker(this, getString(R.string.apk_name), result.getUpdateVersion(), needUpdate);
		mUpgradeChecker.action = new AboutContentUpgradeListener(this, mUpgradeChecker);
		mUpgradeChecker.handleCheckResult(result, needUpdate == 2);
	}

	final void closeAbout() {
		finish();
	}

	@Override
	protected void onDestroy() {
		// Deactivates the most recently created checker, if there is one.
		if (mUpgradeChecker != null) {
			mUpgradeChecker.deactivate();
		}
		super.onDestroy();
	}
}
