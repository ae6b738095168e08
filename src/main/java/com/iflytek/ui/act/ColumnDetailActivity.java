/*
 * Hosts a ColumnDetailFragment for a Column passed in the serializable category extra. The
 * category, from_pid and tag_loc extras are copied into the fragment's arguments, and key presses
 * are forwarded to the fragment before default handling.
 */
package com.iflytek.ui.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.iflytek.http.protocol.querycolumnlist.Column;
import com.iflytek.ui.BaseFragmentActivity;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.fragment.ColumnDetailFragment;
import com.iflytek.utility.StringUtils;

public class ColumnDetailActivity extends BaseFragmentActivity {

	private ColumnDetailFragment detailFragment;

	@Override
	protected BaseFragment getFragment(Intent intent) {
		detailFragment = new ColumnDetailFragment();
		if (intent == null) {
			finish();
		}

		Column categroy = (Column) intent.getSerializableExtra("category");
		// A missing category, or one with a blank id, closes the activity. finish() only requests
		// closing, so the code below still runs and the fragment is still returned.
		if (categroy == null || StringUtils.isBlank(categroy.id)) {
			finish();
		}

		// from_pid and tag_loc are copied as they are, so either is null when the extra is absent.
		String from_pid = intent.getStringExtra("from_pid");
		Bundle bundle = new Bundle();
		bundle.putString( "from_pid", from_pid);
        bundle.putSerializable("category", categroy);
        bundle.putString( "tag_loc", intent.getStringExtra("tag_loc"));

        detailFragment.setArguments(bundle);
        
		return detailFragment;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Whatever the fragment returns is discarded, and the base activity decides whether the
		// key was consumed.
		if (detailFragment != null) {
			(detailFragment).onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}
}
