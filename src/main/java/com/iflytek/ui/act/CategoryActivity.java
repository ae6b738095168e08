/*
 * Hosts a CategoryFragment and forwards key presses to it before default handling. The fragment is
 * set up with a back button, an optional title from the launch intent and a fixed from_pid of 20.
 */
package com.iflytek.ui.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.iflytek.ui.BaseFragmentActivity;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.fragment.CategoryFragment;
import com.iflytek.utility.StringUtils;

public class CategoryActivity extends BaseFragmentActivity {
	@Override
	protected BaseFragment getFragment(Intent intent) {
		mFragment = new CategoryFragment();
		// Init logic runs on the new fragment before its arguments are set.
		mFragment.handleInitLogic();

		Bundle bundle = new Bundle();
		bundle.putBoolean("key_show_back", true);
		Intent mIntent = getIntent();
		// The title is added only when the intent carries a non-blank key_title, so a blank title
		// leaves the key out of the arguments entirely.
		if (mIntent != null) {
			String title = mIntent.getStringExtra("key_title");
			if (StringUtils.isNotBlank(title)) {
				bundle.putString("key_title", title);
			}
		}
		bundle.putString("from_pid", "20");
		mFragment.setArguments(bundle);

		return mFragment;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The fragment's own key result is ignored; the value returned always comes from the base
		// activity.
		if (mFragment != null) {
			(mFragment).onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

}
