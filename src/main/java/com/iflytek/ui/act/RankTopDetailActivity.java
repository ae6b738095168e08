/*
 * Hosts a RankTopDetailFragment for a RankTop passed in the serializable ranktop extra. The rank
 * entry, from_pid and tag_loc extras are copied into the fragment's arguments, and key presses are
 * forwarded to the fragment before default handling.
 */
package com.iflytek.ui.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.iflytek.http.protocol.rank.RankTop;
import com.iflytek.ui.BaseFragmentActivity;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.fragment.RankTopDetailFragment;
import com.iflytek.utility.StringUtils;

public class RankTopDetailActivity  extends BaseFragmentActivity {

	private RankTopDetailFragment rankTopFragment;

	@Override
	protected BaseFragment getFragment(Intent intent) {
		rankTopFragment = new RankTopDetailFragment();
		if (intent == null) {
			finish();
		}

		RankTop categroy = (RankTop) intent.getSerializableExtra("ranktop");
		// A missing rank entry, or one with a blank id, closes the activity. finish() only
		// requests closing, so the bundle is still built and the fragment is still returned.
		if (categroy == null || StringUtils.isBlank(categroy.id)) {
			finish();
		}

		// from_pid and tag_loc are passed through unchanged and are null when the intent lacks
		// them.
		String from_pid = intent.getStringExtra("from_pid");
		Bundle bundle = new Bundle();
		bundle.putSerializable("ranktop", categroy);
        bundle.putString( "from_pid", from_pid);
        bundle.putString( "tag_loc", intent.getStringExtra("tag_loc"));

        rankTopFragment.setArguments(bundle);
        
		return rankTopFragment;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The fragment sees every key first, but its return value is ignored, so only the base
		// activity's result decides consumption.
		if (rankTopFragment != null) {
			(rankTopFragment).onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}
}
