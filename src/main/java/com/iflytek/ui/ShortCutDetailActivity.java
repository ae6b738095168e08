/*
 * Hosts a ShortCutDetailFragment whose arguments are the intent's "key_bundle" extra, and finishes
 * immediately when that bundle or its Colres is missing.
 */
package com.iflytek.ui;

import android.content.Intent;
import android.os.Bundle;

import com.iflytek.http.VolleyRequests;
import com.iflytek.http.bean.Colres;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.fragment.ShortCutDetailFragment;

public class ShortCutDetailActivity extends BaseFragmentActivity
{
	
	private ShortCutDetailFragment detailFragment;
	
	@Override
	protected BaseFragment getFragment(Intent intent)
	{
		Bundle bundle = intent.getBundleExtra("key_bundle");

		// Both checks call finish() and return null, so no fragment is created without a Colres.
		if (bundle == null)
		{
			// 没有传入参数
			finish();
			return null;
		}

		Colres colres = (Colres) bundle.getSerializable("colres");
		if (colres == null)
		{
			finish();
			return null;
		}
		
		detailFragment = new ShortCutDetailFragment();
		detailFragment.setArguments(bundle);
		return detailFragment;
	}
	
	
	

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Cancels any requests still queued under the string tag "1011" or the tag 254 when the
		// screen is destroyed.
		VolleyRequests.cancelAllByTags("1011", Integer.valueOf(254));
	}

}
