/*
 * Activity that inflates a layout holding fragment_container and places into it one fragment that
 * the subclass chooses from the launch intent.
 */
package com.iflytek.ui;

import android.content.Intent;
import android.os.Bundle;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.fragment.BaseFragment;

/**
 * 承载单个 Fragment 的界面基类。子类在 getFragment 中按启动参数创建 Fragment，放入 fragment_container。
 */
public abstract class BaseFragmentActivity extends AnimationActivity {

	protected BaseFragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutID());
		BaseFragment fragment = getFragment(getIntent());
		if (fragment != null) {
			mFragment = fragment;
			// commitAllowingStateLoss avoids the exception a plain commit throws when state has
			// already been saved, at the cost of possibly losing this transaction in that case.
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.fragment_container, fragment).commitAllowingStateLoss();
		}
	}

	/**
	 * 功能：界面布局，须含 fragment_container
	 */
	protected int getLayoutID() {
		return R.layout.fragment_activity;
	}

	/**
	 * 功能：按启动参数创建 Fragment，返回 null 时界面不加 Fragment
	 */
	protected abstract BaseFragment getFragment(Intent intent);
}
