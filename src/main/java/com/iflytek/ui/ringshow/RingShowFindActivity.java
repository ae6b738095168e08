/*
 * Hosts a single RingShowFindFragment under the fixed title "找人", passing it this activity's
 * authorize manager before returning it.
 */
package com.iflytek.ui.ringshow;

import android.content.Intent;

import com.iflytek.ui.BaseTitleFragmentActivity;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.ringshow.fragment.RingShowFindFragment;

/**
 * 铃声MV找人界面：按用户ID查找作者
 */
public class RingShowFindActivity extends BaseTitleFragmentActivity {

	@Override
	protected BaseFragment getFragment(Intent intent) {
		RingShowFindFragment fragment = new RingShowFindFragment();
		fragment.setAuthorizeManager(mAuthorizeManager);
		return fragment;
	}

	@Override
	public String getPageTitle() {
		return "找人";
	}

}
