/*
 * Hosts a FeedBackFragment whose arguments are the intent's databundle extra. When that extra is
 * missing, the fragment gets null arguments.
 */
package com.iflytek.ui;

import android.content.Intent;

import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.fragment.FeedBackFragment;

/**
 * 意见反馈：启动参数 "databundle"（提示语 hint、前缀 prefix）交给 FeedBackFragment
 */
public class FeedbackActivity extends BaseFragmentActivity {

	@Override
	protected BaseFragment getFragment(Intent intent) {
		FeedBackFragment fragment = new FeedBackFragment();
		fragment.setArguments(intent.getBundleExtra("databundle"));
		return fragment;
	}
}
