/*
 * Activity showing SeekringSquareFragment under the ask-ring tab title, with a right button that
 * opens PostSeekRingActivity for posting a question. That screen's result comes back under request
 * code 1001 and is passed on to the fragment held in the field. Resume and pause tag the
 * statistics source as seekring and mark page start and end.
 */
package com.iflytek.ui.seekring;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.BaseTitleFragmentActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.PostSeekRingActivity;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.sharehelper.ShareLoginHelper;

public class SeekRingActivityNew extends BaseTitleFragmentActivity {

	protected ShareLoginHelper shareHelper = new ShareLoginHelper();

	/**
	 * Kept so onActivityResult can reach the fragment created in getFragment.
	 */
	private BaseFragment fragment;

	@Override
	protected BaseFragment getFragment(Intent intent) {
		fragment = new SeekringSquareFragment();
		fragment.handleInitLogic();
		return fragment;
	}

	@Override
	public final String getPageTitle() {
		return getResources().getString(R.string.askring_tab_title);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String string = getResources().getString(R.string.post_ask_ring);
		// The right button is labelled from resources and made visible only on this page.
		mRightButton.setText(string);
		mRightButton.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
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

	@Override
	public final void onRightButtonClick() {
		// 发布提问
		Intent intent = new Intent(this, PostSeekRingActivity.class);
		// Request code 1001 must match the case in onActivityResult, or the fragment never sees
		// the result.
		startActivityForResult(intent, 1001, R.anim.push_left_in, R.anim.push_right_out);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the post-question result is passed to the fragment; other request codes stop here.
		switch (requestCode) {
		case 1001:
			if (fragment != null) {
				fragment.onActivityResult(requestCode, resultCode, data);
			}
			break;
		default:
			break;
		}
	}

}
