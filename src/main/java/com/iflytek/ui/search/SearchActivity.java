/*
 * A voice search screen in which CircleMoveView runs recognition and the keyword labels, and
 * reports back through the listener callbacks. A recognised result, or a tapped label (which is
 * also saved to history), opens SearchResultActivity. onChangeTitleStatus drives the title; with
 * autoClear, mTitleResetTask restores the default title 3000 ms later. A new status, a press of
 * the centre button, a cancel or onDestroy removes any pending reset. The engine is interrupted on
 * pause and destroyed on destroy.
 */
package com.iflytek.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.querykeywords.QueryKeywordsResult;
import com.iflytek.http.protocol.querysearchmatchword.SearchKey;
import com.iflytek.http.protocol.searchringandsuit.SearchRingResult;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.utility.KeyWordHistory;

/**
 * 语音搜索页：按住话筒说出歌名/歌手，或点周围的热词标签。识别到结果后打开搜索结果页。
 */
public class SearchActivity extends AnimationActivity implements View.OnClickListener,
		CircleMoveView.CircleMoveViewListener {

	/** 标题自动恢复的延时 */
	private static final int TITLE_RESET_DELAY = 3000;

	private CircleMoveView mCircleView;
	private TextView mTitleTv;
	private TextView mSubTitleTv;
	private final Handler mHandler = new Handler();
	/**
	 * Restores the default title in light text with a new random subtitle from the circle view.
	 */
	private final Runnable mTitleResetTask = new Runnable() {
		@Override
		public void run() {
			showTitle(getString(R.string.voice_search_title), mCircleView.getSubTitleRandom(), false);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voice_search_layout);
		findViewById(com.iflytek.phoneshow.R.id.go_back).setOnClickListener(this);
		mTitleTv = (TextView) findViewById(R.id.voice_search_title);
		mSubTitleTv = (TextView) findViewById(R.id.voice_search_sub_title);
		mCircleView = (CircleMoveView) findViewById(R.id.voice_search);
		mCircleView.setListener(this);
		QueryKeywordsResult keywords = CacheForEverHelper.loadKeyWords();
		// A missing or empty keyword cache gives the view null instead of a list.
		mCircleView.setLabelList(keywords == null || keywords.isEmpty() ? null : keywords.getList());
		showTitle(getString(R.string.voice_search_title), mCircleView.getSubTitleRandom(), false);
	}

	private void showTitle(String title, String subTitle, boolean isDarkText) {
		// A null title keeps the current title text; a null subtitle clears the subtitle.
		if (title != null) {
			mTitleTv.setText(title);
		}
		mSubTitleTv.setText(subTitle == null ? "" : subTitle);
		// The colour is applied even when the title text was kept.
		mTitleTv.setTextColor(getResources().getColor(isDarkText ? R.color.voice_search_label_text_color : R.color.white));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == com.iflytek.phoneshow.R.id.go_back) {
			finish();
		}
	}

	@Override
	public void onSpeechSearchResult(SearchRingResult result) {
		Intent intent = new Intent(this, SearchResultActivity.class);
		intent.putExtra("original_search_result", result);
		startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
	}

	@Override
	public void onClickLabelTv(String label) {
		// A null label does nothing.
		if (label == null) {
			return;
		}
		SearchKey key = new SearchKey(label);
		KeyWordHistory.getInstance().addKeyWord(key);
		Intent intent = new Intent(this, SearchResultActivity.class);
		intent.putExtra("search_key", key);
		startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
	}

	@Override
	public void onClickCenterBtn() {
		// Cancelling the pending reset keeps it from overwriting the title while the user is
		// speaking.
		mHandler.removeCallbacks(mTitleResetTask);
	}

	@Override
	public void onCancelSearch() {
		mHandler.removeCallbacks(mTitleResetTask);
		// Resets at once on the calling thread instead of waiting for the delay.
		mTitleResetTask.run();
	}

	@Override
	public void onChangeTitleStatus(String title, String subTitle, boolean isDarkText, boolean autoClear) {
		// Removing first keeps at most one reset pending. For example, two autoClear updates 1 s
		// apart reset the title 3 s after the second one.
		mHandler.removeCallbacks(mTitleResetTask);
		showTitle(title, subTitle, isDarkText);
		if (autoClear) {
			mHandler.postDelayed(mTitleResetTask, TITLE_RESET_DELAY);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		flowerCollectorPageStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Recognition is interrupted whenever the page leaves the foreground.
		mCircleView.InterruptEngine();
		flowerCollectorPageEnd();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removed so the reset task cannot run after the activity is destroyed.
		mHandler.removeCallbacks(mTitleResetTask);
		mCircleView.destoryEngine();
	}
}
