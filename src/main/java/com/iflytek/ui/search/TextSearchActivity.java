/*
 * Hosts a TextSearchFragment whose arguments are the SETRINGTONE_SEARCHKEY bundle, or an empty
 * Bundle when there is none. Activity results and key presses are forwarded to the fragment, and
 * the fragment is given the first chance at a key.
 */
package com.iflytek.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.iflytek.ui.BaseFragmentActivity;
import com.iflytek.ui.fragment.BaseFragment;

/**
 * 文本搜索页。调用方把参数放在 SETRINGTONE_SEARCHKEY 的 Bundle 里（key_psrc 入口、show 选铃返回、
 * key_is_from_set_ringtone_search 设置铃声入口）；选铃时以 RESULT_OK 带回 "search_item"。
 */
public class TextSearchActivity extends BaseFragmentActivity {

	/**
	 * The extra under which callers such as RingShowSelectActivity put the argument bundle.
	 */
	public static final String SETRINGTONE_SEARCHKEY = "setringtone_searchkey";

	private TextSearchFragment searchFragment;

	@Override
	protected BaseFragment getFragment(Intent intent) {
		// Both a null intent and a missing bundle end up as empty arguments.
		Bundle bundle = intent == null ? null : intent.getBundleExtra(SETRINGTONE_SEARCHKEY);
		searchFragment = new TextSearchFragment();
		searchFragment.setArguments(bundle == null ? new Bundle() : bundle);
		return searchFragment;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (searchFragment != null) {
			searchFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (searchFragment != null && searchFragment.onKeyDown(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		flowerCollectorPageStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		flowerCollectorPageEnd();
	}
}
