/*
 * Chooses the detail fragment from the arguments, preferring the key_item bundle and falling back
 * to all extras, then offers key presses to that fragment first.
 */
package com.iflytek.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.fragment.KuRingDetailFragment;
import com.iflytek.ui.fragment.SuitDetailFragment;

/**
 * 酷铃详情界面，参数包 "key_item" 交给 KuRingDetailFragment（套装交给 SuitDetailFragment）
 */
public class KuRingDetailActivity extends BaseFragmentActivity {

	@Override
	protected BaseFragment getFragment(Intent intent) {
		Bundle args = intent.getBundleExtra("key_item");
		// If key_item is missing, all extras are used, so the type key can sit directly on the
		// intent.
		if (args == null) {
			args = intent.getExtras();
		}
		// 类型 "2" 为套装，其余为专辑
		BaseFragment fragment = args != null && "2".equals(args.getString("kuring_res_type"))
				? new SuitDetailFragment() : new KuRingDetailFragment();
		// With no arguments at all, args is null, the type test fails, and KuRingDetailFragment
		// gets null arguments.
		fragment.setArguments(args);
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
