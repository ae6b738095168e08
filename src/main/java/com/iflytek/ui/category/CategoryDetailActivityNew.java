/*
 * Shows a category detail page by handing the "key_bundle" launch extra to a
 * CategoryDetailFragmentNew, and passes key presses to that fragment.
 */
package com.iflytek.ui.category;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.iflytek.ui.BaseFragmentActivity;
import com.iflytek.ui.category.fragment.CategoryDetailFragmentNew;
import com.iflytek.ui.fragment.BaseFragment;

/**
 * 分类详情：启动参数 "key_bundle" 原样交给 CategoryDetailFragmentNew（"key_category" 分类，"tag_loc" 来源）
 */
public class CategoryDetailActivityNew extends BaseFragmentActivity {

	private CategoryDetailFragmentNew detailFragment;

	@Override
	protected BaseFragment getFragment(Intent intent) {
		Bundle bundle = intent == null ? null : intent.getBundleExtra("key_bundle");
		if (bundle == null) {
			finish();
			// With no bundle the activity closes and no fragment is created, so detailFragment
			// stays null and onKeyDown skips it.
			return null;
		}
		detailFragment = new CategoryDetailFragmentNew();
		detailFragment.setArguments(bundle);
		return detailFragment;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (detailFragment != null) {
			// The fragment's return value is not used; the activity's own handling always runs
			// afterwards.
			detailFragment.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}
}
