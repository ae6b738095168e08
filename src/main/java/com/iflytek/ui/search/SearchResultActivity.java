/*
 * Picks the result fragment from the launch intent. With original_search_result it is an
 * OriginalSearchResultFragment; otherwise it is a TextSearchFragment with search_key (built from
 * msg_key when search_key is absent) and request_url under formsg_requesturl. The fragment is kept
 * so activity results and key presses can be forwarded to it.
 */
package com.iflytek.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.iflytek.http.protocol.querysearchmatchword.SearchKey;
import com.iflytek.http.protocol.searchringandsuit.SearchRingResult;
import com.iflytek.ui.BaseFragmentActivity;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.utility.StringUtils;

/**
 * 搜索结果页。推送按热词搜索时带 "search_key"（SearchKey）或 "msg_key"（关键字）与 "request_url"；
 * 语音搜索得到结果时带 "original_search_result"，显示第一首的原声结果页。
 */
public class SearchResultActivity extends BaseFragmentActivity {

	private BaseFragment resultFragment;

	@Override
	protected BaseFragment getFragment(Intent intent) {
		Bundle bundle = new Bundle();
		SearchRingResult original = (SearchRingResult) intent.getSerializableExtra("original_search_result");
		if (original != null) {
			bundle.putSerializable("original_search_result", original);
			resultFragment = new OriginalSearchResultFragment();
		} else {
			SearchKey key = (SearchKey) intent.getSerializableExtra("search_key");
			String word = intent.getStringExtra("msg_key");
			// search_key wins over msg_key, and a blank msg_key is ignored.
			if (key == null && StringUtils.isNotBlank(word)) {
				key = new SearchKey(word);
			}
			if (key == null) {
				finish();
			}
			bundle.putSerializable("search_key", key);
			bundle.putString("formsg_requesturl", intent.getStringExtra("request_url"));
			resultFragment = new TextSearchFragment();
		}
		resultFragment.setArguments(bundle);
		return resultFragment;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultFragment != null) {
			resultFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The fragment may consume a key before the activity's default handling.
		if (resultFragment != null && resultFragment.onKeyDown(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		flowerCollectorPageStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		flowerCollectorPageEnd();
	}
}
