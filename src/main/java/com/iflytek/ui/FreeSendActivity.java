/*
 * Hosts a FreeSendFragment with all intent extras as its arguments. Each key press goes to the
 * fragment first; default handling runs when the fragment returns false or there is no fragment.
 */
package com.iflytek.ui;

import android.content.Intent;
import android.view.KeyEvent;

import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.fragment.FreeSendFragment;

/**
 * 免费送歌界面，启动参数整体交给 FreeSendFragment
 */
public class FreeSendActivity extends BaseFragmentActivity {

	@Override
	protected BaseFragment getFragment(Intent intent) {
		FreeSendFragment fragment = new FreeSendFragment();
		fragment.setArguments(intent.getExtras());
		return fragment;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (mFragment != null && mFragment.onKeyDown(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
