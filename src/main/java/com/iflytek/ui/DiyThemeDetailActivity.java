/*
 * Hosts a DiyThemeDetailFragment under a title bar. The fragment gets its arguments from the
 * intent, sees key presses first, and can hide or show the title layout through
 * setTitleLayoutVisibility.
 */
package com.iflytek.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.fragment.DiyThemeDetailFragment;

/**
 * DIY主题详情界面，参数包 "diy_theme_bundle"（diy_theme 或 diy_act）交给 DiyThemeDetailFragment。
 * 横屏全屏播放时由 Fragment 隐藏标题栏。
 */
public class DiyThemeDetailActivity extends BaseTitleFragmentActivity {

	@Override
	protected BaseFragment getFragment(Intent intent) {
		Bundle args = intent.getBundleExtra("diy_theme_bundle");
		// If the nested bundle is absent, all intent extras are used instead, so callers may put
		// the keys directly on the intent.
		if (args == null) {
			args = intent.getExtras();
		}
		DiyThemeDetailFragment fragment = new DiyThemeDetailFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public String getPageTitle() {
		return "主题详情";
	}

	public final void setTitleLayoutVisibility(int visibility) {
		findViewById(R.id.title_layout).setVisibility(visibility);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The fragment gets the key first. Default handling, such as finishing on back, runs only
		// when there is no fragment or it returns false.
		if (mFragment != null && mFragment.onKeyDown(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
