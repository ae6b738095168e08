package com.iflytek.ui.ringshow;

import android.content.Intent;
import android.view.KeyEvent;

import com.iflytek.ui.BaseFragmentActivity;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.ringshow.fragment.RingshowPhoneshowFragment;

/**
 * 把铃声MV设为来电秀的界面。启动参数 key_bundle 原样交给 Fragment（key_ringshow、key_ringres、
 * key_index、tag_loc）。
 */
public class RingshowPhoneshowActivity extends BaseFragmentActivity {

	@Override
	protected BaseFragment getFragment(Intent intent) {
		RingshowPhoneshowFragment fragment = new RingshowPhoneshowFragment();
		fragment.setArguments(intent.getBundleExtra("key_bundle"));
		return fragment;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back leaves through the fragment, which stops its download before closing the page.
		if (keyCode == KeyEvent.KEYCODE_BACK && mFragment != null) {
			((RingshowPhoneshowFragment) mFragment).exitPage();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
