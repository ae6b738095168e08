/*
 * Hosts one SeekRingDetailFragment built from the "come_from_seekringtab" bundle, and forwards
 * activity results and key presses to it so the fragment can act on them. While resumed it sets
 * the application-wide statSource to "seekring", and it brackets each visit with page statistics.
 */
package com.iflytek.ui.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.BaseTitleFragmentActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.fragment.SeekRingDetailFragment;

/**
 * 求铃声详情页，参数在 "come_from_seekringtab" 中（askring_item / askring_id、answer_info、from_type、
 * formsg_requesturl、tag_loc），原样交给 SeekRingDetailFragment。
 */
public class SeekRingDetailActivity extends BaseTitleFragmentActivity {

	private SeekRingDetailFragment detailFragment;

	@Override
	protected BaseFragment getFragment(Intent intent) {
		Bundle bundle = intent == null ? null : intent.getBundleExtra("come_from_seekringtab");
		// Without the bundle there is no ask to show.
		if (bundle == null) {
			finish();
			// finish() only schedules closing, so an empty Bundle still lets a fragment be
			// returned rather than null.
			bundle = new Bundle();
		}
		detailFragment = new SeekRingDetailFragment();
		detailFragment.setArguments(bundle);
		return detailFragment;
	}

	@Override
	public final String getPageTitle() {
		return getResources().getString(R.string.askring_detail_title);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (detailFragment != null) {
			detailFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The fragment sees the key first; the activity's own handling runs only when the fragment
		// returns false.
		if (detailFragment != null && detailFragment.onKeyDown(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MyApplication.getInstance().statSource = "seekring";
		flowerCollectorPageStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		flowerCollectorPageEnd();
	}
}
