/*
 * Shows a NoDisturbSettingFragment under the base title bar, with a fixed page title. The launch
 * intent is ignored.
 */
package com.iflytek.ui;

import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.fragment.NoDisturbSettingFragment;

/**
 * 来电免打扰设置
 */
public class NoDisturbSettingsActivity extends BaseTitleFragmentActivity {

	@Override
	protected BaseFragment getFragment(android.content.Intent intent) {
		return new NoDisturbSettingFragment();
	}

	@Override
	public String getPageTitle() {
		return "来电免打扰";
	}
}
