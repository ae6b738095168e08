/*
 * Shows one column list by giving the "key_bundle" launch extra to a RecommendColumnFragment.
 */
package com.iflytek.ui.editorrecommend;

import android.content.Intent;
import android.os.Bundle;

import com.iflytek.ui.BaseFragmentActivity;
import com.iflytek.ui.editorrecommend.fragment.RecommendColumnFragment;
import com.iflytek.ui.fragment.BaseFragment;

/**
 * 专辑列表：启动参数 "key_bundle"（"key_colres"、"key_res_id"、"tag_loc"）原样交给 RecommendColumnFragment
 */
public class RecommendColumnActivity extends BaseFragmentActivity {

	@Override
	protected BaseFragment getFragment(Intent intent) {
		Bundle bundle = intent == null ? null : intent.getBundleExtra("key_bundle");
		if (bundle == null) {
			finish();
			// With no bundle the activity closes, and getFragment returns null instead of a
			// fragment.
			return null;
		}
		RecommendColumnFragment fragment = new RecommendColumnFragment();
		fragment.setArguments(bundle);
		return fragment;
	}
}
