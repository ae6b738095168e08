/*
 * A text search screen. A typed word, a history entry or a start key leads to searchKeyWord, which
 * records the key, cancels any request for more, stops playback and sends a first-page request
 * under code -1 behind a wait dialog. onVolleyResponse routes replies by request type.
 * onSearchRingResult handles the first page, using the cache as a fallback, and builds a new list
 * adapter. Further pages are requested by pulling from the end (code -2) and appended in
 * onSearchMoreResult. mSearchKey, mRingResult and mIsRequestingMore are the state these steps
 * share.
 */
package com.iflytek.ui.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.TimeoutDialog;
import com.iflytek.http.VolleyRequests;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ResponseHandler;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.querysearchmatchword.SearchKey;
import com.iflytek.http.protocol.searchringandsuit.SearchRingProtocol;
import com.iflytek.http.protocol.searchringandsuit.SearchRingResult;
import com.iflytek.player.PlayableItem;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.StatItem;
import com.iflytek.ui.fragment.BaseBLIVFragment;
import com.iflytek.ui.search.searchhint.SearchHint;
import com.iflytek.ui.search.searchhint.SearchHintManager;
import com.iflytek.utility.KeyWordHistory;
import com.iflytek.utility.KeyboardUtils;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 文本搜索：输入框、搜索历史、结果列表（分页、试听、彩铃、下载、详情）。
 * 参数：TextSearchActivity.SETRINGTONE_SEARCHKEY 里的 key_psrc / show / key_is_from_set_ringtone_search，
 * 以及可选的 "search_key"（进入即搜）。选铃模式（show 或设置铃声入口）下点结果即带 "search_item" 返回。
 */
public class TextSearchFragment extends BaseBLIVFragment implements View.OnClickListener,
		TextView.OnEditorActionListener, PullToRefreshBase.OnRefreshListener<ListView>,
		SearchRingListAdapter.OnSearchRingClickListener, ResponseHandler.ResponseListener {

	/**
	 * Negative codes tell the two requests apart in onVolleyResponse and onTimeout, and are used
	 * as the timer id and the Volley cancel tag.
	 */
	private static final int SEARCH_RING_REQUEST_CODE = -1;
	private static final int SEARCH_MORE_RING_REQUEST_CODE = -2;

	private EditText mEditText;
	private View mClearBtn;
	private TextView mSearchBtn;
	private ListView mHistoryListView;
	/**
	 * Parallel lists: index i of the words is displayed, and index i of the keys is what a tap
	 * searches.
	 */
	private List<String> mHistoryWords = new ArrayList<String>();
	private List<SearchKey> mHistoryKeys = new ArrayList<SearchKey>();
	private ArrayAdapter<String> mHistoryAdapter;
	private PullToRefreshListView mRefreshView;
	private View mSearchFailedLayout;
	private TextView mSearchFailedView;
	private SearchRingListAdapter mAdapter;

	/**
	 * The key of the current results; clear resets it to null. onSearchRingResult relies on
	 * searchKeyWord having set it before the request.
	 */
	private SearchKey mSearchKey;
	/**
	 * Null when the last search gave no usable rows; later pages are merged into it.
	 */
	SearchRingResult mRingResult;
	/**
	 * True while a request for more is pending, so only one runs at a time.
	 */
	private boolean mIsRequestingMore = false;
	/** 选铃模式：点结果即返回给调用方 */
	private boolean mSelectMode = false;
	private SearchKey mStartKey;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			// Either flag turns on select mode.
			mSelectMode = args.getBoolean("show", false) || args.getBoolean("key_is_from_set_ringtone_search", false);
			mStartKey = (SearchKey) args.getSerializable("search_key");
		}
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.text_search_layout, null);
		root.findViewById(com.iflytek.phoneshow.R.id.go_back).setOnClickListener(this);
		mEditText = (EditText) root.findViewById(com.iflytek.phoneshow.R.id.search_edit);
		mClearBtn = root.findViewById(com.iflytek.phoneshow.R.id.clear_edit);
		mSearchBtn = (TextView) root.findViewById(com.iflytek.phoneshow.R.id.search_btn);
		mHistoryListView = (ListView) root.findViewById(com.iflytek.phoneshow.R.id.history_text_listview);
		mRefreshView = (PullToRefreshListView) root.findViewById(com.iflytek.phoneshow.R.id.search_list_view);
		mSearchFailedLayout = root.findViewById(com.iflytek.phoneshow.R.id.search_failed_layout);
		mSearchFailedView = (TextView) root.findViewById(com.iflytek.phoneshow.R.id.search_failed);
		mClearBtn.setOnClickListener(this);
		mSearchBtn.setOnClickListener(this);
		mEditText.setOnEditorActionListener(this);
		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				mClearBtn.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
			}
		});
		// The current hint becomes the placeholder, and onSearchBtnClick also searches it when the
		// input is blank.
		SearchHint hint = SearchHintManager.getInstance().currentHint;
		if (hint != null && StringUtils.isNotBlank(hint.mHintWord)) {
			mEditText.setHint(hint.mHintWord);
		}
		mHistoryAdapter = new ArrayAdapter<String>(mActivity, com.iflytek.phoneshow.R.layout.textsearchitem, mHistoryWords);
		mHistoryListView.setAdapter(mHistoryAdapter);
		mHistoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Guards against positions outside the key list.
				if (position >= 0 && position < mHistoryKeys.size()) {
					SearchKey key = mHistoryKeys.get(position);
					mEditText.setText(key.mFmtedName);
					searchKeyWord(key);
				}
			}
		});
		mRefreshView.setOnRefreshListener(this);
		// Pulling stays off until a result reports more pages.
		mRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
		return root;
	}

	@Override
	protected void requestOrLoadData() {
		// A start key searches at once; otherwise history is shown.
		if (mStartKey != null) {
			mEditText.setText(mStartKey.mFmtedName);
			searchKeyWord(mStartKey);
		} else {
			showHistory();
		}
	}

	/** 搜索历史，最近的在前。 */
	private void showHistory() {
		mHistoryKeys.clear();
		mHistoryWords.clear();
		// Raw entries from KeyWordHistory are cast to SearchKey and kept in its order.
		for (Object o : KeyWordHistory.getInstance().mKeyWordList) {
			SearchKey key = (SearchKey) o;
			mHistoryKeys.add(key);
			mHistoryWords.add(key.mFmtedName);
		}
		mHistoryAdapter.notifyDataSetChanged();
		// The history list is hidden when there is no history.
		mHistoryListView.setVisibility(mHistoryWords.isEmpty() ? View.GONE : View.VISIBLE);
		mRefreshView.setVisibility(View.GONE);
		mSearchFailedLayout.setVisibility(View.GONE);
	}

	private void onSearchBtnClick() {
		String text = mEditText.getText().toString().trim();
		// A blank box searches the hint word, and does nothing when there is no hint.
		if (StringUtils.isBlank(text)) {
			// 空输入搜提示词
			SearchHint hint = SearchHintManager.getInstance().currentHint;
			if (hint == null || StringUtils.isBlank(hint.mHintWord)) {
				return;
			}
			text = hint.mHintWord;
			mEditText.setText(text);
		}
		// Text equal to the current key, ignoring case (for example "ABC" after "abc"), reuses
		// that SearchKey with its singer and song fields; other text builds a new key.
		if (mSearchKey != null && text.equalsIgnoreCase(mSearchKey.mFmtedName)) {
			searchKeyWord(mSearchKey);
		} else {
			searchKeyWord(new SearchKey(text));
		}
	}

	final void searchKeyWord(SearchKey key) {
		KeyboardUtils.hideKeyboard(mEditText);
		KeyWordHistory.getInstance().addKeyWord(key);
		mSearchKey = key;
		// Drops a pending request for more so a late page cannot be appended to the new results.
		if (mIsRequestingMore) {
			stopTimer(SEARCH_MORE_RING_REQUEST_CODE);
			VolleyRequests.cancelAllByTag(Integer.valueOf(SEARCH_MORE_RING_REQUEST_CODE));
			mRefreshView.onRefreshComplete();
		}
		mIsRequestingMore = false;
		stopPlayer();
		SearchRingProtocol req = new SearchRingProtocol(key.keyword, key.singer, key.song, "1", null, false, "2",
				null, true);
		req.requestType = SEARCH_RING_REQUEST_CODE;
		ResponseHandler.execute(req, this).start();
		// The 60000 ms wait dialog is tied to this request type and closed in onVolleyResponse.
		showWaitDialog(true, 60000, req.requestType);
	}

	private boolean requestMoreRing() {
		// Returns true while already loading, so onRefresh leaves the pull indicator running until
		// the reply.
		if (mIsRequestingMore) {
			return true;
		}
		// False when there are no results or no further page; onRefresh then ends the pull at
		// once.
		if (mSearchKey == null || mRingResult == null || !mRingResult.hasMore(mRingResult.getRingListSize())) {
			return false;
		}
		mIsRequestingMore = true;
		SearchRingProtocol req = new SearchRingProtocol(mSearchKey.keyword, mSearchKey.singer, mSearchKey.song,
				mRingResult.mSearchType, mRingResult.mSearchSid, false, "2", null, true);
		req.setPageId(mRingResult.getPageId());
		req.setPageIndex(mRingResult.getPageIndex() + 1);
		req.requestType = SEARCH_MORE_RING_REQUEST_CODE;
		// The timer is stopped on the reply, or ends the wait in onTimeout.
		startTimer(SEARCH_MORE_RING_REQUEST_CODE, 60000);
		ResponseHandler.execute(req, this).start();
		return true;
	}

	@Override
	public void onVolleyResponse(BaseResult result, int requestType, boolean isVolleyError, StatItem statItem) {
		if (requestType == SEARCH_RING_REQUEST_CODE) {
			dismissWaitDialog();
			// A Volley error arrives as a null result.
			onSearchRingResult(isVolleyError ? null : (SearchRingResult) result);
		} else if (requestType == SEARCH_MORE_RING_REQUEST_CODE) {
			stopTimer(SEARCH_MORE_RING_REQUEST_CODE);
			mIsRequestingMore = false;
			onSearchMoreResult(isVolleyError ? null : (SearchRingResult) result);
		}
	}

	/** 成功的非空结果按关键字缓存；失败时用同一关键字的缓存。 */
	final void onSearchRingResult(SearchRingResult res) {
		String cacheKey = mSearchKey.mFmtedName;
		if (res != null && res.requestSuccess()) {
			// Only successful results with rows are cached, so an empty reply does not overwrite
			// earlier cached rows.
			if (res.ringSize() > 0) {
				CacheForEverHelper.saveSearchRing(cacheKey, res);
			}
		} else {
			SearchRingResult cached = CacheForEverHelper.loadSearchRing(cacheKey);
			if (cached != null) {
				res = cached;
			}
		}
		mHistoryListView.setVisibility(View.GONE);
		// No result at all, meaning an error with no cache, shows the network message; a result
		// with no rows shows the no-result tip.
		if (res == null || !res.requestSuccess() || res.ringSize() <= 0) {
			mRingResult = null;
			mRefreshView.setVisibility(View.GONE);
			mSearchFailedLayout.setVisibility(View.VISIBLE);
			mSearchFailedView.setText(res == null ? getString(com.iflytek.phoneshow.R.string.network_exception_retry_later)
					: getString(R.string.search_no_result_tip));
			return;
		}
		mRingResult = res;
		mSearchFailedLayout.setVisibility(View.GONE);
		mRefreshView.setVisibility(View.VISIBLE);
		mAdapter = new SearchRingListAdapter(mActivity, mRingResult.mRingList,
				mRefreshView.getRefreshableView(), mSearchKey.mFmtedName, -1, -1, this);
		// The download control is hidden in select mode.
		mAdapter.setDownloadVisible(!mSelectMode);
		mRefreshView.setAdapter(mAdapter);
		updateMoreMode();
	}

	final void onSearchMoreResult(SearchRingResult page) {
		mRefreshView.onRefreshComplete();
		// On failure mRingResult is left unchanged and the mode is not updated, so the user can
		// pull again.
		if (page == null || !page.requestSuccess()) {
			toast(com.iflytek.phoneshow.R.string.network_exception_retry_later);
			return;
		}
		// The page's metadata is merged first, then its rows are appended, and updateMoreMode
		// rechecks whether more pages exist.
		mRingResult.merge(page);
		mRingResult.addRingList(page.mRingList);
		mAdapter.notifyDataSetChanged();
		updateMoreMode();
	}

	private void updateMoreMode() {
		// Pulling from the end is enabled only while hasMore holds for the current row count.
		if (mRingResult.hasMore(mRingResult.getRingListSize())) {
			mRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		} else {
			mRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!requestMoreRing()) {
			mRefreshView.onRefreshComplete();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == com.iflytek.phoneshow.R.id.go_back) {
			mActivity.finish();
		} else if (v == mSearchBtn) {
			onSearchBtnClick();
		} else if (v == mClearBtn) {
			// Clearing forgets the current key and shows history again.
			mEditText.setText("");
			mSearchKey = null;
			showHistory();
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// IME_NULL also covers an Enter key from a hardware keyboard.
		if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
			onSearchBtnClick();
			return true;
		}
		return false;
	}

	@Override
	public void onTimeout(TimeoutDialog dlg, int timeoutId) {
		super.onTimeout(dlg, timeoutId);
		// A timeout on a request for more clears the flag so another pull can start; every timeout
		// shows the toast.
		if (timeoutId == SEARCH_MORE_RING_REQUEST_CODE) {
			mIsRequestingMore = false;
			mRefreshView.onRefreshComplete();
		}
		toast(com.iflytek.phoneshow.R.string.network_timeout);
	}

	// ------------------------------------------------------------ 列表操作

	@Override
	public void onClickOpen(int postion, RingResItem item) {
		// In select mode the tapped ring goes back to the caller as search_item and the page
		// closes.
		if (mSelectMode) {
			Intent data = new Intent();
			data.putExtra("search_item", item);
			mActivity.setResult(Activity.RESULT_OK, data);
			mActivity.finish();
		} else {
			mAdapter.setOpenIndex(postion);
		}
	}

	@Override
	public void onClickPlay(int postion, RingResItem item) {
		// Play taps that arrive while the activity is finishing are ignored.
		if (mActivity.isFinishing()) {
			return;
		}
		playOrStop(item, 0, postion);
	}

	@Override
	public void onClickDetail(int postion, RingResItem item) {
		gotoRingDetailActivity(item, 0, postion, false, null, null, null, null, null);
	}

	@Override
	public void onClickLike(int postion, RingResItem item) {
		gotoRingDetailActivity(item, 0, postion, false, null, null, null, null, null);
	}

	@Override
	public void onClickDownload(int postion, RingResItem item) {
		setLocalRing("4", item, postion);
	}

	@Override
	public void onClickOnlyDownload(int postion, RingResItem item) {
		setLocalRing("4", item, postion);
	}

	@Override
	public void onClickShare(int postion, RingResItem item) {
		gotoRingDetailActivity(item, 0, postion, false, null, null, null, null, null);
	}

	@Override
	public void onClickSetColorRing(int postion, RingResItem item) {
		setColorRing(item, false, postion);
	}

	@Override
	public void onClickDownloadCtrl(int postion, RingResItem item) {
		setLocalRing("4", item, postion);
	}

	@Override
	public void onClickRingItem(int postion, RingResItem item) {
		gotoRingDetailActivity(item, 0, postion, false, null, null, null, null, null);
	}

	// ------------------------------------------------------------ 播放

	@Override
	public String formatAudioCacheFileName(Object data) {
		return formatPlayCacheFileByRingItem((RingResItem) data);
	}

	@Override
	public PlayableItem createPlayableItem(Object data, String originFile) {
		return createPlayableItemByRingItem((RingResItem) data, originFile);
	}

	@Override
	public boolean isTheSamePlayableItem(PlayableItem item1, PlayableItem item2, int category, int index) {
		// Two items count as the same only when they are the same object and the category and
		// index match the ones now playing.
		return item1 == item2 && category == mCurPlayCategory && index == mCurPlayIndex;
	}

	@Override
	public void notifySetColorRingAdapter() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onPlayerStarted() {
		if (mAdapter != null) {
			mAdapter.setPlayingIndex(mCurPlayIndex);
		}
	}

	@Override
	public void onPlayerStopped() {
		if (mAdapter != null) {
			mAdapter.setStopPlayIndex(mCurPlayIndex);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Playback stops whenever the fragment pauses.
		stopPlayer();
	}
}
