/*
 * Runs a ringtone search screen: the user finds a ring, downloads it and sets it as the phone
 * ringtone, and each step is reported to an OnRingCheckChangeRingListener. On load it fetches a
 * paged recommend list. Typing fetches associated words for the drop-down, and a search replaces
 * the list with paged search results, falling back to a cached result for the same keyword when
 * the request fails. Both lists go through one RingListAdapter2 in mAdapter, whose listType (0 for
 * recommend, 5 for search) decides which result the play, set and pull-to-refresh callbacks read.
 * A chosen ring is fetched by a RingDownloadTask whose callbacks update the adapter on the UI
 * thread and, on completion, set the ringtone.
 */
package com.iflytek.ui.viewentity;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.ListHistoryEditText;
import com.iflytek.control.TimeoutDialog;
import com.iflytek.control.dialog.RingCheckupDialog;
import com.iflytek.control.network.AssociateWordHelper;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.RingDownloadTask;
import com.iflytek.http.VolleyRequests;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ResponseHandler;
import com.iflytek.http.protocol.querycolumnres.QueryColumnResProtocol;
import com.iflytek.http.protocol.querycolumnres.QueryColumnResResult;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.protocol.querykeywords.QueryKeywordsResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.querysearchmatchword.QuerySearchMatchWordResult;
import com.iflytek.http.protocol.querysearchmatchword.SearchKey;
import com.iflytek.http.protocol.searchringandsuit.SearchRingProtocol;
import com.iflytek.http.protocol.searchringandsuit.SearchRingResult;
import com.iflytek.player.PlayableItem;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.StatItem;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.data.ContactDataManager;
import com.iflytek.ui.helper.StatEventManager;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.ui.viewentity.adapter.RingListAdapter2;
import com.iflytek.utility.AppUtils;
import com.iflytek.utility.ContactRingtoneSetter;
import com.iflytek.utility.KeyWordHistory;
import com.iflytek.utility.KeyboardUtils;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.SdCardUtils;
import com.iflytek.utility.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The class is itself the click, scroll, editor, refresh, download and adapter-item listener, so
 * the views and tasks wired in initView and startDownload all call back into this one object and
 * share its fields.
 */
public class RingCheckChangeRingEntity extends BaseBLIViewEntity implements
		View.OnClickListener,AbsListView.OnScrollListener,TextView.OnEditorActionListener,
		PullToRefreshBase.OnRefreshListener<ListView>,RingDownloadTask.DownloadListener,
		SelectMusicAdapter.OnPlayItemListener {
	/**
	 * Search box that also hosts the history and associate-word drop-down, bound to
	 * mHistorylistView in initView.
	 */
	ListHistoryEditText mEditText;
	/**
	 * The negative request codes serve as protocol requestType, as Volley cancel tags and as timer
	 * or wait-dialog ids, so one value links a request to its timeout and cancel handling.
	 */
	private static final int SEARCH_RING_REQUEST_CODE = -1;
	private static final int SEARCH_MORE_RING_REQUEST_CODE = -2;
	private static final int REQUESTID_QUERY_MORE_RECOMMEND = -3;

	/**
	 * Hot keyword list, loaded from the permanent cache on the first isHotKey call with a
	 * non-blank key and kept afterwards.
	 */
	private QueryKeywordsResult mKeyWordsResult;
	private ArrayAdapter<String> mHistoryListAdapter ;
	private TextView mSearchBtn;
	private LayoutInflater mInflater;
	/**
	 * Text of the last search, copied from the edit box in startSearch; it is the cache key for
	 * search results and the keyword for plain paging requests.
	 */
	private String mKeyWord;
	private String mClickText;
	/**
	 * Message ids handled in handleOtherUIMessage.
	 */
	private static final int MSG_REFRESH_COMPLETE = 1501;
	private static final int MSG_RELOAD_DATA = 1502;
	/**
	 * Structured key (keyword, singer, song) behind the current search; cleared when the user
	 * searches typed text that differs from its formatted name, and checked by requestMoreRing to
	 * pick the paging request form.
	 */
	private SearchKey mSearchKey;
	private View mClearBtn;
	private ListView mHistorylistView;
	private List<String> mHistoryWordList;
	private PullToRefreshListView mRefreshView;
	private SearchRingResult mTempRingResult;
	RingListAdapter2 mAdapter;
	/**
	 * Search result behind the search list; paging merges each new page into it and appends its
	 * rings to the same list the adapter holds.
	 */
	private SearchRingResult mRingResult;
	/**
	 * Accumulated recommend pages; its wks list is the recommend adapter's data and is kept across
	 * searches so it can be shown again when the text is cleared.
	 */
	private QueryColumnResResult mRecommendResult;
	private RingResItem mPlayingItem;
	private TextView mEmptyTipTv;
	private View mRetryBtn;
	/**
	 * Values stored as the retry button's tag to choose between repeating the recommend query and
	 * repeating the search.
	 */
	private static final int RETRY_TAG_RECOMMEND = 0;
	private static final int RETRY_TAG_SEARCH = 1;
	private View mSearchFailedLayout;
	private TextView mSearchFailedView;
	private BaseRequest mMoreSuitReqHandler;
	/**
	 * Blocks overlapping search paging requests; set in requestMoreRing and cleared when the
	 * response or timeout arrives or no request could be built.
	 */
	boolean mIsRequestingMore = false;
	/**
	 * Item chosen in onSetItem; startDownload, startSetRingtone and onSetOK all read it.
	 */
	RingResItem mDownLoadItem;
	/**
	 * Describes the running download; its file name is joined to the ring directory to find the
	 * finished file.
	 */
	WebMusicItem mMusicItem;
	private RingDownloadTask mWebDownload;
	/**
	 * Source of the current search; wordFrom maps it to a request value and analyseSearchEvt logs
	 * it plus one. The button and editor actions set it to 1.
	 */
	int mFromType;
	/**
	 * Last associate-word result shown; a drop-down click indexes into its key list instead of
	 * reading the clicked text.
	 */
	QuerySearchMatchWordResult mSearchMatchWordResult;
	/**
	 * Cleared by the editor search action so an associate reply arriving late does not reopen the
	 * drop-down; set again on the next non-blank text change.
	 */
	boolean mCanShowAssociate = true;
	OnRingCheckChangeRingListener mChangeRingListener;
	
	/**
	 * With show true, hides the list and the failure pad, shows the retry button with the tip
	 * text, and tags the button with the request to repeat; with show false, shows the list. Both
	 * branches hide the search-failed layout.
	 */
	private void showOrHideEmptyImg(boolean show, String text, int retryTag) {
		if (show) {
			mSearchFailedLayout.setVisibility(View.GONE);
			mRefreshView.setVisibility(View.GONE);
			mRetryBtn.setVisibility(View.VISIBLE);
			mEmptyTipTv.setText(text);
			mRetryBtn.setTag(retryTag);
		} else {
			mSearchFailedLayout.setVisibility(View.GONE);
			mRefreshView.setVisibility(View.VISIBLE);
			mRetryBtn.setVisibility(View.GONE);
		}
	}
	@Override
	protected void onPlayerError(String itemInfo) {
		super.onPlayerError(itemInfo);
		if (mAdapter != null) {
			mAdapter.setPlayIndex(-1);
		}
	}
	@Override
	protected void onPlayerStopped() {
		super.onPlayerStopped();
		if (mAdapter != null) {
			mAdapter.setPlayIndex(-1);
			mAdapter.notifyDataSetChanged();
		}
	}
	@Override
	protected void onPlayerStarted(){
		super.onPlayerStarted();
		mUIHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mAdapter != null && mCurPlayIndex < mAdapter.getCount()) {
					mAdapter.setPlayIndex(mCurPlayIndex);
					mAdapter.notifyDataSetChanged();
				}
			}
		});
	}
	
	/**
	 * 初始化查找界面
	 */
	public RingCheckChangeRingEntity(Context context,
			Application application, AnimationActivity activity, OnRingCheckChangeRingListener listener) {
		// The listener may be null; every use in this class checks it first.
		super(context,application, activity);
		mChangeRingListener = listener;
	}
	
	@Override
	protected String formatAudioCacheFileName(Object item) {
		// Items handed to the player here are RingResItem rows from either list; a null item maps
		// to a null name.
		return item == null ? null : formatPlayCacheFileByRingItem((RingResItem)item);
	}
	@Override
	protected PlayableItem createPlayableItem(Object item, String filePath) {
		return item == null ? null : createPlayableItemByRingItem((RingResItem)item, filePath);
	}
	@Override
	protected boolean isTheSamePlayableItem(PlayableItem playing,
			PlayableItem info, int item_type, int item_index) {
		// Matches by identity and list position together, so the same item at another index counts
		// as different.
		return playing == info && item_index == mCurPlayIndex;
	}
	
	@Override
	public void notifySetColorRingAdapter() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}
	@Override
	protected View createView() {
		return initView();
	}
	
	@SuppressLint("InflateParams")
	private View initView() {
		// Inflates with the application context and no parent. If a keyword is already set, the
		// text is restored and the button reads as search; otherwise the clear button is hidden
		// and the button reads as cancel.
		mInflater = LayoutInflater.from(MyApplication.getInstance());
		View view = mInflater.inflate(R.layout.ringcheck_changering_layout, null);
		mEditText = (ListHistoryEditText) view.findViewById(com.iflytek.phoneshow.R.id.search_edit);
		mHistorylistView = (ListView) view.findViewById(com.iflytek.phoneshow.R.id.history_text_listview);
		mEditText.setAdapterView(mHistorylistView);
		mEditText.setOnItemClickListener(mItemClickListener);
		mEditText.setThreshold(1);//num表示从输入第num个字符就开始显示下拉提示
		mClearBtn = view.findViewById(com.iflytek.phoneshow.R.id.clear_edit);
		mClearBtn.setOnClickListener(this);
		mSearchBtn = (TextView) view.findViewById(com.iflytek.phoneshow.R.id.search_btn);
		// The button label tracks whether there is text, matching onClick: text means search, no
		// text means leave the screen.
		if (StringUtils.isNotBlank(mKeyWord)) {
			mEditText.setText("");
			mEditText.append(mKeyWord);
			mClearBtn.setVisibility(View.VISIBLE);
			mEditText.requestFocus();
			mSearchBtn.setText("搜索");
		} else {
			mClearBtn.setVisibility(View.GONE);
			mSearchBtn.setText("取消");
		}
		
		mEditText.addTextChangedListener(new MyTextWatcher());
		mRefreshView = (PullToRefreshListView) view.findViewById(com.iflytek.phoneshow.R.id.search_list_view);
		// A tap on back-to-top only logs an event.
		mRefreshView.setClickBackTopListener(new PullToRefreshListView.c() {

			@Override
			public void onClickBackTop() {
				FlowerCollector.onEvent(mActivity, "back_top");
			}
		});
		mRefreshView.setOnRefreshListener(this);
		mRefreshView.setOnScrollListener(this);
		mRefreshView.getRefreshableView().setFastScrollEnabled(false);
		mSearchFailedLayout = view.findViewById(com.iflytek.phoneshow.R.id.search_failed_layout);
		mSearchFailedView = (TextView) view.findViewById(com.iflytek.phoneshow.R.id.search_failed);
		mRetryBtn = view.findViewById(com.iflytek.phoneshow.R.id.reload_search_result);
		mRetryBtn.setOnClickListener(this);
		mEmptyTipTv = (TextView) view.findViewById(com.iflytek.phoneshow.R.id.empty_image);
		mEditText.setOnEditorActionListener(this);
		mSearchBtn.setOnClickListener(this);
		return view;
	}
	@Override
	protected void onAsyncAction() {
		super.onAsyncAction();
		QueryConfigsResult result = MyApplication.getInstance().getQueryConfigs();
		if(result != null){
			String text = result.mTextSearchHint;
			if (!StringUtils.isBlank(text)) {
				mEditText.setHint(text);
			}
		}
		mHistoryWordList = new ArrayList<String>();  
		mHistoryListAdapter = new ArrayAdapter<String>(mActivity,com.iflytek.phoneshow.R.layout.textsearchitem , mHistoryWordList);  
		mEditText.setAdapter(mHistoryListAdapter);  
		mHistoryListAdapter.setNotifyOnChange(true);
		mEditText.setOnTextChangedListener(mTextChangeListener);
	}
	public void startLoadData(boolean showWaitDialog) {
		// Loads only when neither list has data, so calls made after content is shown do nothing;
		// any pending first-page recommend request is cancelled first so two cannot race.
		if ((mRecommendResult == null || mRecommendResult.size() <= 0)
				&& (mRingResult == null || mRingResult.ringSize() <= 0)) {
			cancelRequestRecom();
			queryRecommedRes(true, showWaitDialog);
		}
	}
	public void reLoadData() {
		// After 1000 ms, MSG_RELOAD_DATA calls startLoadData(true) with the wait dialog.
		mUIHandler.sendEmptyMessageDelayed(MSG_RELOAD_DATA, 1000);
	}
	/**
	 * Returns false only for a follow-up request when there is no result or no further page;
	 * onRefresh then ends the pull animation itself. A follow-up asks for the next page of the
	 * same page id, e.g. page index 2 gives "3", and is tagged REQUESTID_QUERY_MORE_RECOMMEND. The
	 * wait dialog and the timer are both given 0 as their timeout.
	 */
	private boolean queryRecommedRes(boolean isFirstReq, boolean isShowProgress) {
		showOrHideEmptyImg(false, null, 0);
		QueryColumnResProtocol req = new QueryColumnResProtocol("3002");
		if (!isFirstReq) {
			if (mRecommendResult == null || !mRecommendResult.hasMore()) {
				return false;
			}
			req.setPage(String.valueOf(mRecommendResult.getPageIndex() + 1));
			req.setPageId(mRecommendResult.getPageId());
			req.requestType = REQUESTID_QUERY_MORE_RECOMMEND;
		}
		ResponseHandler.execute(req, new OnRecommendResVolleyListener()).start();
		if (isShowProgress) {
			showWaitDialog(0, true, req.requestType);
		}else {
			startTimer(req.requestType, 0);
		}
		return true;
	}
	private void onReqRecommendSucess(QueryColumnResResult preResult) {
		// 更新数据
		if (mRecommendResult == null) {
			mRecommendResult = preResult;
		} else {
			mRecommendResult.merge(preResult);
			if (preResult.wks == null) {
				toast(com.iflytek.phoneshow.R.string.network_exception_retry_later);
				return ;
			} else {
				mRecommendResult.wks.addAll(preResult.wks);
			}
		}
		// 显示数据
		if (!mRecommendResult.hasMore()) {
			mRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
			mRefreshView.l();
		} else {
			mRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		}
		if (mAdapter == null) {
			mAdapter = new RingListAdapter2(mContext, mRecommendResult.wks,
					this, 0, 1,
					mRefreshView.getRefreshableView(), false);
			mRefreshView.setAdapter(mAdapter);
		}else{
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public CharSequence getTitle() {
		return null;
	}
	final void hideInputMethod() {
		// Hides the soft keyboard using the edit box's window token.
		InputMethodManager manager = (InputMethodManager) mActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
	}
	final void searchKeyWord(SearchKey sk) {
		// Records the key in history and keeps it, so paging can reuse its singer and song.
		KeyWordHistory.getInstance().addKeyWord(sk);
		mSearchKey = sk;
		startSearch(sk.keyword, sk.singer, sk.song);
	}

	/**
	 * Searches only when keyword, singer or song is non-blank. The request uses the current edit
	 * text as the keyword when there is one, not the keyword argument; singer and song come from
	 * the arguments. Paging, suit and recommend requests are cancelled first so their late replies
	 * cannot land in the new list, and a running download is paused.
	 */
	private void startSearch(String keyword, String singer, String song) {
		// The drop-down is closed on every call, including a blank one that starts nothing.
		mEditText.dismissList();
		if (!StringUtils.isBlank(keyword) || !StringUtils.isBlank(singer) || !StringUtils.isBlank(song)) {
			cancelMoreRingRequest();
			cancelMoreSuitRequest();
			cancelRequestRecom();
			mTempRingResult=null;
			Editable editable = mEditText.getText();
			if (editable != null) {
				mKeyWord = editable.toString();
			}
			// Pauses a running download (state 1 becomes 2) and keeps its row, so it can be
			// resumed with onClickDownloadCtl.
			stopDownloadUpdata();
			requestRing(mKeyWord, singer, song);
			FlowerCollector.onEvent(mContext, "ringcheck_search");
		}
	}

	private void cancelMoreRingRequest() {
		// Also ends the refresh animation, since the cancelled page will never report back.
		VolleyRequests.cancelAllByTags(Integer.valueOf(SEARCH_MORE_RING_REQUEST_CODE));
		mRefreshView.onRefreshComplete();
	}
	private void cancelMoreSuitRequest() {
		if (mMoreSuitReqHandler != null) {
			mMoreSuitReqHandler.stop();
			mMoreSuitReqHandler = null;
		}
	}
	@Override
	public void onClick(View v) {
		if (v == mSearchBtn) {
			Editable editable = mEditText.getText();
			if (editable!=null&&!editable.toString().trim().equalsIgnoreCase("")) {
				onSearchBtnClick();
				mFromType = 1;
			}
			else
			{
				if(mChangeRingListener!=null)
				{
					mChangeRingListener.onChangeRingCancel();
				}
				destoryAllRequest();
				hideInputMethod();
			}
		}else if (v == mRetryBtn) {
			Object tagObj = mRetryBtn.getTag();
			// A missing tag counts as 0, which repeats the recommend query.
			int tagInt = tagObj == null ? 0 : ((Integer) tagObj).intValue();
			if (tagInt == RETRY_TAG_RECOMMEND) {
				//retry recommend
				queryRecommedRes(true, true);
			} else {
			// Repeats the search as a plain keyword with empty singer and song, so any structured
			// key is not reused.
			KeyWordHistory.getInstance().addKeyWord(new SearchKey(mKeyWord));
			startSearch(mKeyWord, "", "");
			hideInputMethod();
			}
		}else if (v == mClearBtn) {
			// Clearing the text also fires MyTextWatcher, which may switch the list back to
			// recommendations.
			mEditText.setText("");
			mSearchBtn.setText("取消");
			InputMethodManager imm = (InputMethodManager) mEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(mEditText, 0);
		}
	}
	private void onSearchBtnClick() {
		// Blank text shakes the box. If the trimmed text equals the last structured key's
		// formatted name (ignoring case), that key is searched with its singer and song; otherwise
		// the key is dropped and the text is searched alone. For example, text equal to the key's
		// formatted name keeps the structured search, and any edit makes it plain.
		CharSequence cs = mEditText.getText();
		if (StringUtils.isBlank(cs)) {
			Animation shakeAnim = AnimationUtils.loadAnimation(mActivity, com.iflytek.phoneshow.R.anim.shake);
			mEditText.startAnimation(shakeAnim);
		} else {
			mClickText = cs.toString().trim();
			KeyWordHistory kwh = KeyWordHistory.getInstance();
			if (mSearchKey != null && mClickText.equalsIgnoreCase(mSearchKey.mFmtedName)) {
				kwh.addKeyWord(mSearchKey);	
				startSearch(mSearchKey.keyword, mSearchKey.singer, mSearchKey.song);
			} else {
				mSearchKey = null;
				kwh.addKeyWord(new SearchKey(mClickText));	
				startSearch(mClickText, "", "");
			}
		}
	}
	/**
	 * When an associate result exists, the position indexes its key list and positions outside it
	 * are ignored; otherwise the clicked item is a history string, which is put into the box and
	 * searched.
	 */
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			hideInputMethod();
			KeyWordHistory kwh = KeyWordHistory.getInstance();
			if (mSearchMatchWordResult != null) {
				List<SearchKey> keywords = mSearchMatchWordResult.mSearchKeyList;
				if (keywords != null && position >= 0 && position < keywords.size()) {
					SearchKey sk = keywords.get(position);
					kwh.addKeyWord(sk);
					startSearch(sk.keyword, sk.singer, sk.song);
				}
			} else {
				String word = (String) parent.getItemAtPosition(position);
				kwh.addKeyWord(new SearchKey(word));
				mEditText.setText(word);
				startSearch(word, "", "");
			}
		}
	};
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if (mAdapter == null) {
			return ;
		}
		int listType = mAdapter.listType;
		if (listType == 0) {
			if (!queryRecommedRes(false, false)) {
				mUIHandler.sendEmptyMessageDelayed(MSG_REFRESH_COMPLETE,500);
			}
		} else if (listType == 5) {
			if (!requestMoreRing() && !mIsRequestingMore) {
				mUIHandler.sendEmptyMessageDelayed(MSG_REFRESH_COMPLETE, 500);
			}
		}
	}
	/**
	 * Returns true when a page request is already running or has just been sent, false when there
	 * is nothing to request.
	 */
	private boolean requestMoreRing() {
		if (mIsRequestingMore) {
			return true;
		}
		if ((mSearchKey == null && StringUtils.isBlank(mKeyWord))
				|| mAdapter == null || mRingResult == null || !mRingResult.hasMore(mRingResult.getRingListSize())) {
			return false;
		}
		mIsRequestingMore = true;
		SearchRingProtocol req = null;
		// A structured key pages only when its keyword, singer and song still match the current
		// result, so an old key cannot page a different result.
		if (mSearchKey != null){
			if (StringUtils.isSameText(mSearchKey.keyword, mRingResult.mKeyWord)
					&& StringUtils.isSameText(mSearchKey.singer, mRingResult.mSinger)
					&& StringUtils.isSameText(mSearchKey.song, mRingResult.mSong)) {
				// 说明此次搜索事件与上次为同一事件
				req = new SearchRingProtocol(mSearchKey.keyword,
						mSearchKey.singer, mSearchKey.song,
						mRingResult.mSearchType, mRingResult.mSearchSid, false, wordFrom(), null, true);
			}
		} else if (StringUtils.isNotBlank(mKeyWord)) {
			req = new SearchRingProtocol(mKeyWord, "",
					"", mRingResult.mSearchType, mRingResult.mSearchSid, isHotKey(mKeyWord), wordFrom(), null, true);
		}
		if (req == null) {
			mIsRequestingMore = false;
			return false;
		}
		// Continues the same page id at the next index, under a 60000 ms timer handled in
		// onTimeout.
		req.setPageId(mRingResult.getPageId());
		req.setPageIndex(mRingResult.getPageIndex() + 1);
		req.requestType = SEARCH_MORE_RING_REQUEST_CODE;
		startTimer(SEARCH_MORE_RING_REQUEST_CODE, 60000);
		ResponseHandler.execute(req, mRequestMoreListener).start();
		return true;
	}
	
	final void onSearchMoreResult(SearchRingResult pageRes) {
		// A null page means a timeout or failure and only toasts. A failure with any return code
		// other than 1201 leaves the mode as it is, so the user can pull again.
		mRefreshView.onRefreshComplete();
		if (pageRes == null) {
			toast(com.iflytek.phoneshow.R.string.network_exception_retry_later,"SearchResultViewEntity::1");
		} else if (pageRes.requestSuccess()) {
			mRingResult.merge(pageRes);
			mRingResult.addRingList(pageRes.mRingList);
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			if (mRingResult != null && mRingResult.hasMore(mRingResult.getRingListSize())) {
				mRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			} else {
				mRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
				mRefreshView.l();
			}
		} else {
			if ("1201".equals(pageRes.getReturnCode())) {// 返回码为1201，表明该请求已无更多
				mRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
				mRefreshView.l();
			}
		}
	}
	/**
	 * The busy flag is cleared before the page is handled, so a later pull can start a new
	 * request.
	 */
	private final ResponseHandler.ResponseListener mRequestMoreListener = new ResponseHandler.ResponseListener() {

		@Override
		public void onVolleyResponse(BaseResult result, int requestType, boolean requestTimeout, StatItem statItem) {
			switch (requestType) {
			case SEARCH_MORE_RING_REQUEST_CODE:
				stopTimer(requestType);
				if (requestTimeout || result == null) {
					mIsRequestingMore = false;
					onSearchMoreResult(null);
				} else {
					mIsRequestingMore = false;
					onSearchMoreResult((SearchRingResult) result);
				}
				break;

			default:
				break;
			}
		}
	};
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH
				|| actionId == EditorInfo.IME_NULL) {
			KeyboardUtils.hideKeyboard(mEditText);
			onSearchBtnClick();
			mCanShowAssociate = false;
			mFromType = 1;
			return true;
		}
		return false;
	}
	private void initLayout(SearchRingResult ringResult, boolean isNetError) {
		// A non-empty result becomes the search list under a new type-5 adapter. An empty result
		// shows the retry button tied to the search when it came from a network error, and the
		// search-failed pad otherwise.
		if (ringResult != null && ringResult.ringSize() > 0) {
			// normal display
			mRetryBtn.setVisibility(View.GONE);
			mRingResult = ringResult;
			switchToListViewOrSearchFailedPad(true, mKeyWord);
			setRingListAdapter();
			if (mRingResult != null && mRingResult.hasMore(mRingResult.getRingListSize())) {
				mRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			} else {
				mRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
				mRefreshView.l();
			}
		} else {
			if (isNetError) {
				showOrHideEmptyImg(true, mContext.getString(com.iflytek.phoneshow.R.string.net_fail_tip), RETRY_TAG_SEARCH);
			} else {
				mRetryBtn.setVisibility(View.GONE);
				switchToListViewOrSearchFailedPad(false, mKeyWord);
			}
		}
	}
	private void requestRing(String keyword, String singer, String song) {
		// Sends the first search page under a 60000 ms wait dialog; its timeout and cancel are
		// handled by SEARCH_RING_REQUEST_CODE.
		SearchRingProtocol req = new SearchRingProtocol(keyword, singer, song, "1", null,isHotKey(keyword),wordFrom(),null,true);
		req.requestType = SEARCH_RING_REQUEST_CODE;
		ResponseHandler.execute(req, mRequestListener).start();
		showWaitDialog(60000, true, req.requestType);
	}
	final void onSearchRingResult(SearchRingResult preRes, boolean isNetError) {
		// A successful non-empty result is cached under mKeyWord; a successful empty one is shown
		// as it is and not cached. On failure the cached result for the same keyword is used when
		// present, else the failed or null result. Because initLayout checks the size first, a
		// cached hit still shows as a list even when isNetError is true.
		mEditText.dismissList();
		SearchRingResult lastRes = null;
		if (preRes != null && preRes.requestSuccess()) {
			if (preRes.ringSize() > 0) {
				// 缓存新的数据
				CacheForEverHelper.saveSearchRing(mKeyWord, preRes);
				lastRes = preRes;
			} else {
				lastRes = preRes;// 搜索结果为空
			}
		} else {
			SearchRingResult cachedRes = CacheForEverHelper.loadSearchRing(mKeyWord);
			if (cachedRes != null) {
				lastRes = cachedRes;
			} else {
				lastRes = preRes;
			}
		}
		mRingResult = lastRes;
		mTempRingResult = lastRes;
		initLayout(mTempRingResult, isNetError);
	}

	/**
	 * Dismisses the wait dialog before handling; a timeout or null result counts as a network
	 * error.
	 */
	private final ResponseHandler.ResponseListener mRequestListener = new ResponseHandler.ResponseListener() {
		@Override
		public void onVolleyResponse(BaseResult result, int requestId,
				boolean requestTimeout, StatItem statItem) {
			switch (requestId) {
			case SEARCH_RING_REQUEST_CODE:
				dismissWaitDialog();
				if (requestTimeout || result == null) {
					onSearchRingResult(null, true);
				} else {
					onSearchRingResult((SearchRingResult) result, false);
				}
				break;
			default:
				break;
			}
		}
	};
	private void setRingListAdapter() {
		// Builds a new type-5 adapter for each search and stops playback first, since the old play
		// index refers to the previous list. A null result is replaced with an empty one.
		if (mRingResult == null) {
			mRingResult = new SearchRingResult();
		}
		stopPlayer();
		mAdapter = new RingListAdapter2(mActivity,
				mRingResult.mRingList, this,
				5,
				0,
				mRefreshView.getRefreshableView(), false);
		mRefreshView.setAdapter(mAdapter);
	}
	private void cancelRequest() {
		// Cancels only the first-page search request.
		VolleyRequests.cancelAllByTags(Integer.valueOf(SEARCH_RING_REQUEST_CODE));
	}
	@Override
	public void onPlayItem(int position, int id) {		
		if (mAdapter != null) {
			int type = mAdapter.listType;
			if (type == 0) {
				if (mRecommendResult != null && mRecommendResult.size() > 0 && position >=0 && position < mRecommendResult.size()) {
					mPlayingItem = mRecommendResult.wks.get(position);
				}
			} else if (type == 5) {
				if (mRingResult != null && mRingResult.mRingList != null && !mRingResult.mRingList.isEmpty()) {
					mPlayingItem = mRingResult.mRingList.get(position);
				}
			}
			if (mPlayingItem != null) {
				if (1 == playOrStop(mPlayingItem, 5, position)) {
					mAdapter.setPlayIndex(position);
					analyseSearchEvt("3",mPlayingItem,position);
					FlowerCollector.onEvent(mContext, "ringcheck_listen_resring");
				}
			}
		}
	}
	@Override
	public void onSetItem(int position, int id) {
		FlowerCollector.onEvent(mContext, "ringcheck_click_setring");
		if (mAdapter != null) {
			int type = mAdapter.listType;
			if (type == 0) {
				if (mRecommendResult != null && mRecommendResult.size() > 0 && position >=0 && position < mRecommendResult.size()) {
					mDownLoadItem = mRecommendResult.wks.get(position);
				}
			} else if (type == 5) {
				if (mRingResult != null && mRingResult.mRingList != null && !mRingResult.mRingList.isEmpty()) {
					mDownLoadItem = mRingResult.mRingList.get(position);
				}
			}
			if (mDownLoadItem!=null) {
				stopDownload();
				mAdapter.setDownloadState(0);
				if(mChangeRingListener!=null)
				{
					String fileName = getRingTitle(mDownLoadItem, mDownLoadItem.getAudioUrl());
					if(StringUtils.isNotBlank(fileName)){
						if(fileName.contains("."))
						{
							fileName=fileName.substring(0,fileName.lastIndexOf("."));
						}
					}
					mChangeRingListener.onChangeRingStart(mDownLoadItem.getId(), fileName);
				}
				mAdapter.setDownLoadingIndex(position);
				setLocalRing("0", mDownLoadItem);
			}
		}
	}
	@Override
	public void onClickItem(int position, int id) {
		onPlayItem(position, id);
	}
	@Override
	public void onDownloadRingring(String downUrl) {
		final String url = downUrl;
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (url == null || "".equals(url.trim())) {
					toast("设置失败，请稍后再试");
				}else {
					if (SdCardUtils.checkSdCardStorage(mActivity)) {
						startDownload();
					}
				}  
			}
		});
	}
	@Override
	public void onClickDownloadCtl(int position, int id) {
		if (mAdapter.getDownloadState() == 1) {
			stopDownload();
			mAdapter.setDownloadState(2);
		} else {
			startDownload();
			mAdapter.setDownloadState(1);
		}
	}
	/**
	 * Case-insensitive match against the cached hot words; a blank key or an empty list gives
	 * false.
	 */
	private boolean isHotKey(String key) {
		if (!StringUtils.isBlank(key)) {
			if (mKeyWordsResult == null) {
				mKeyWordsResult = CacheForEverHelper.loadKeyWords();
			}
			if (mKeyWordsResult != null && !mKeyWordsResult.isEmpty()) {
				for (String hotKey : mKeyWordsResult.getList()) {
					if (key.equalsIgnoreCase(hotKey)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	@SuppressLint("NewApi")
	public void changeDataSet(List<String> list){
		if(list!=null&&!list.isEmpty()){
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(mActivity,com.iflytek.phoneshow.R.layout.textsearchitem,list);
        mEditText.setAdapter(arrayAdapter);
        mEditText.showList();
		}
	}
	private ListHistoryEditText.OnTextChangedListener mTextChangeListener = new ListHistoryEditText.OnTextChangedListener() {
		public void beforeEditTextChange(String s) {
		}
		
		@Override
		public void afterEditTextChange(String text) {
			if (!StringUtils.isBlank(text)) {
				mCanShowAssociate = true;
				if(mRequestNetHelper == null)
				{
					mRequestNetHelper = new AssociateWordHelper();
				}
				mRequestNetHelper.requestMatchWords(text.trim(), mNetWorkListener);
			}
		}
		
	};
	AssociateWordHelper mRequestNetHelper;
	/**
	 * A reply is shown only when its keyword equals the current trimmed text, so after typing "ab"
	 * then "abc" the reply for "ab" is dropped.
	 */
	AssociateWordHelper.NetWorkListener mNetWorkListener = new AssociateWordHelper.NetWorkListener() {
		@Override
		public void onNetWorkComplete(QuerySearchMatchWordResult result) {
			if(!mEditText.isListEnabled())
			{
				mEditText.dismissList();
			}
			else
			{
				if (mCanShowAssociate && mEditText.getAdapter()!=null&& mEditText.getText() != null && result.mKeyWord.equals(mEditText.getText().toString().trim())) {
					mSearchMatchWordResult = result;
					changeDataSet(result.mKeyWordList);
					mEditText.refreshList();
				}
			}
		}

		@Override
		public void onNetWorkError(String keyword, String errorCode) {
			if(mEditText.isListEnabled())
			{
				mEditText.refreshList();
			}
		}
	};
	@Override
	public void onDestroy() {
		super.onDestroy();
		stopDownload();
		if (mRequestNetHelper !=null) {
			AssociateWordHelper.cancelAll();
		}
		VolleyRequests.cancelAllByTags(Integer.valueOf(243),Integer.valueOf(REQUESTID_QUERY_MORE_RECOMMEND),Integer.valueOf(SEARCH_MORE_RING_REQUEST_CODE), Integer.valueOf(SEARCH_RING_REQUEST_CODE));
	}
	/**
	 * Goes further than onDestroy: it also ends the refresh animation, stops playback and resets
	 * the download row.
	 */
	public void destoryAllRequest() {
		if (mRequestNetHelper !=null) {
			AssociateWordHelper.cancelAll();
		}
		VolleyRequests.cancelAllByTags(Integer.valueOf(243),Integer.valueOf(REQUESTID_QUERY_MORE_RECOMMEND),Integer.valueOf(SEARCH_MORE_RING_REQUEST_CODE), Integer.valueOf(SEARCH_RING_REQUEST_CODE));
		cancelMoreRingRequest();
		cancelMoreSuitRequest();
		cancelRequest();
		stopPlayer();
		stopDownloadThread();
	}
	/**
	 * A running or paused download is cancelled and its row and state go back to idle.
	 */
	private void stopDownloadThread() {
		if (mAdapter != null) {
			int state = mAdapter.getDownloadState();
			if (state == 1 || state == 2) {
				stopDownload();
				mAdapter.setDownLoadingIndex(-1);
				mAdapter.setDownloadState(0);
			}
		}
	}
	/**
	 * Only a running download is paused; the row index is kept for resuming.
	 */
	private void stopDownloadUpdata() {
		if (mAdapter != null) {
			int state = mAdapter.getDownloadState();
			if (state == 1) {
				stopDownload();
				mAdapter.setDownloadState(2);
			}
		}
	}
	private void stopDownload() {
		if (mWebDownload != null) {
			mWebDownload.cancel();
			mWebDownload = null;
		}
			
	}
	/**
	 * With a blank URL nothing starts and no download callback follows. The file goes into the
	 * ring directory under the ring's title, with this object as listener.
	 */
	final void startDownload() {
		String downLoadUrl = null;
		if (mDownLoadItem != null) {
			 downLoadUrl = getDownloadUrl(mDownLoadItem);
		}
		String fileName = "";
		if (!StringUtils.isBlank(downLoadUrl)) {
			if (mDownLoadItem != null) {
				fileName = getRingTitle(mDownLoadItem, downLoadUrl);
			}
			mMusicItem = new WebMusicItem();
			mMusicItem.setFileDownloadUrl(downLoadUrl);
			mMusicItem.setFileName(fileName);
			mWebDownload = new RingDownloadTask(mMusicItem, mActivity, StoragePaths.getInstance().getRingDir());		
			mWebDownload.setListener(this);
			mWebDownload.start();
		}
	}
	
	@Override
	public void onDownloadStarted(WebMusicItem item) {
		// Task callbacks are moved onto the UI thread before the adapter is touched.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mAdapter.setDownloadState(1);
				mAdapter.notifyDataSetChanged();
			}
		});
	}
	@Override
	public void onProgress(WebMusicItem item) {
		if (item != null && mActivity != null && mAdapter != null) {
			final int cur = item.getCurrentDownloadingSize();
			final int total = item.getFileLength();
			LogUtil.logError("XXXXX", "进度：" + cur + "/" + total);
			mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					mAdapter.updateDownloadProgress(cur, total);
				}
			});
		}
	}
	@Override
	public void onError(final boolean isConnection) {
		if (mAdapter != null) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mAdapter.updateDownloadProgress(0, 0);
					mAdapter.setDownloadState(0);
					mAdapter.setDownLoadingIndex(-1);
					LogUtil.logError("XXXXX", "onError设置为DOWNLOAD_SELECT");
					if (isConnection) {
						toast(com.iflytek.phoneshow.R.string.system_busy, "SearchResultViewEntity::4");
					} else {
						toast(com.iflytek.phoneshow.R.string.network_disable_please_check_it, "SearchResultViewEntity::7");
					}
				}
			});
		}
	}
	@Override
	public void onSdcardSpaceError() {
		if (mAdapter != null) {		
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mAdapter.updateDownloadProgress(0, 0);
					mAdapter.setDownloadState(0);
					mAdapter.setDownLoadingIndex(-1);
					LogUtil.logError("XXXXX", "onSdcardSpaceError设置为DOWNLOAD_SELECT");
					toast(com.iflytek.phoneshow.R.string.sd_no_storage_tips, "SearchResultViewEntity::5");
				}
			});
		}
	}
	@Override
	public void onSdcardInvalid() {
		if (mAdapter != null) {	
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mAdapter.updateDownloadProgress(0, 0);
					mAdapter.setDownloadState(0);
					mAdapter.setDownLoadingIndex(-1);
					LogUtil.logError("XXXXX", "onSdcardInvalid设置为DOWNLOAD_SELECT");
					toast(com.iflytek.phoneshow.R.string.please_check_sd, "SearchResultViewEntity::6");
				}
			});
		}
	}
	public void onProgressMax() {
		
	}
	@Override
	public void onDownloadCompleted() {
		if (mAdapter != null && mMusicItem != null && mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mAdapter.setDownloadState(0);
					mAdapter.setDownLoadingIndex(-1);
					mAdapter.notifyDataSetChanged();
					String fileFullName = mMusicItem.getFileName();
					LogUtil.logError("jdoe", "铃音文件路径：" + fileFullName);
					String fullPath = StoragePaths.getInstance().getRingDir() + fileFullName;
					File f = new File(fullPath);
					if (f.exists()) {
						startSetRingtone(f, fileFullName, fullPath);
					}
				}
			});
		}
	}
	
	/**
	 * The title loses its extension only when a dot follows the first character: "song.mp3" gives
	 * "song", while ".mp3" stays whole. The last argument says whether a given app package is
	 * installed. On success, contacts are rescanned, action "11" is logged and the choice is
	 * saved.
	 */
	final void startSetRingtone(File file, String fileName, String fileFullName) {

		String ringTitle = fileName;
		int index = ringTitle.lastIndexOf('.');
		if (index > 0) {
			ringTitle = ringTitle.substring(0, index);
		}
		String fileDataPath = file.getAbsolutePath();
		boolean isSetOk = ContactRingtoneSetter.setPhoneRingtone(mActivity, fileDataPath, ringTitle, AppUtils
				.isAppInstalled(mActivity, "com.ali.money.shield"));
		if (isSetOk) {
			ContactDataManager.getInstance().rescan();
			// 记录选中的电话铃声的id
			if (mDownLoadItem != null) {
				analyseSearchEvt("11", mDownLoadItem, mAdapter.getDownloadIndex());
			}
			RingCheckupDialog.saveSetPhoneRing(mContext, ringTitle,
					mDownLoadItem.getId(), mDownLoadItem.getAudioUrl(), false);
		}

		if (isSetOk) {
			Toast.makeText(MyApplication.getInstance(), com.iflytek.phoneshow.R.string.set_special_ringring_success, Toast.LENGTH_LONG).show();
			onSetOK(file.getAbsolutePath(), ringTitle);
		} else {
			toast(com.iflytek.phoneshow.R.string.set_ringring_failed, "SelectRingViewEntity::11");
		}
	}
	/**
	 * Stops playback and hides the keyboard, then tells the listener after 500 ms on mUIHandler.
	 */
	private void onSetOK(final String path, final String name) {
		stopPlayer();
		hideInputMethod();
		mUIHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				// 通知设置成功
				if(mChangeRingListener!=null)
				{
					mChangeRingListener.onSetRingSuccess(mDownLoadItem, path, name);
				}
			}
		}, 500);
	}
	/**
	 * Maps the search source to the request value: 0 and 4 give "1", 1 and 5 give "2", 2 gives
	 * "3", 3 gives "4", anything else null. For example, a button search with mFromType 1 sends
	 * "2".
	 */
	private String wordFrom() {
		String keywordFrom = null;

		switch (mFromType) {
		case 0:
			keywordFrom = "1";
			break;
		case 1:
			keywordFrom = "2";
			break;
		case 2:
			keywordFrom = "3";
			break;
		case 3:
			keywordFrom = "4";
			break;
		case 4:
			keywordFrom = "1";
			break;
		case 5:
			keywordFrom = "2";
			break;
		default:
			break;
		}
		return keywordFrom;
	}
	/**
	 * Shows either the list or the search-failed pad, never both; tipWords does not change the
	 * display.
	 */
	private void switchToListViewOrSearchFailedPad(boolean showlist, String tipWords) {
		if (showlist) {
			mSearchFailedLayout.setVisibility(View.GONE);
			mRefreshView.setVisibility(View.VISIBLE);
		} else {
			mSearchFailedLayout.setVisibility(View.VISIBLE);
			mRefreshView.setVisibility(View.GONE);
		}
	}
	/**
	 * Non-blank text shows the clear button and turns the button to search. Blank text turns it to
	 * cancel and restores the recommend list when another view is showing and recommend data
	 * exists, stopping downloads and playback because the row indexes change.
	 */
	private class MyTextWatcher implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (s != null&&!s.toString().trim().equalsIgnoreCase("")) {
				mClearBtn.setVisibility(View.VISIBLE);
				mSearchBtn.setText("搜索");
			}else {
				mClearBtn.setVisibility(View.GONE);
				mSearchBtn.setText("取消");
				// 当前不是推荐列表、搜索失败或显示重试按钮时，直接显示推荐数据
				if (mAdapter == null || (mAdapter != null && mAdapter.listType != 0) 
						|| mSearchFailedLayout.getVisibility() == View.VISIBLE || mRetryBtn.getVisibility() == View.VISIBLE) {
					if (mRecommendResult != null && mRecommendResult.wks != null && !mRecommendResult.wks.isEmpty()) {
						stopDownloadThread();
						stopPlayer();
						showOrHideEmptyImg(false, null, RETRY_TAG_RECOMMEND);
						mAdapter = new RingListAdapter2(mContext, mRecommendResult.wks,
								RingCheckChangeRingEntity.this, 0,
								1,
								mRefreshView.getRefreshableView(), false);
						mRefreshView.setAdapter(mAdapter);
					}
					}
				}
			}
	}
	/**
	 * Recommend paging failures only toast and keep the list. For id 243 the wait dialog is
	 * dismissed, and a failure or empty page shows the retry button tagged 0, which repeats the
	 * recommend query.
	 */
	private class OnRecommendResVolleyListener implements ResponseHandler.ResponseListener {
		@Override
		public void onVolleyResponse(BaseResult result, int requestId,
				boolean requestTimeout, StatItem statItem) {
			if (requestId == REQUESTID_QUERY_MORE_RECOMMEND) {
				mRefreshView.onRefreshComplete();
				stopTimer(requestId);
				if (requestTimeout || result == null) {
					toast(com.iflytek.phoneshow.R.string.network_exception_retry_later);
				} else if (result.requestSuccess()) {
					QueryColumnResResult preRes = (QueryColumnResResult) result;
					if (preRes.size() > 0) {
						onReqRecommendSucess(preRes);
					} else {
						toast(R.string.no_category_res_tip);
					}
				} else {
					toast(result.getReturnDesc());
				}
			} else if (requestId == 243) {
				mRefreshView.onRefreshComplete();
				stopTimer(requestId);
				dismissWaitDialog();
				if (requestTimeout || result == null) {
					showOrHideEmptyImg(true, 
							mContext.getString(com.iflytek.phoneshow.R.string.net_fail_tip), 0);
				} else if (result.requestSuccess()) {
					QueryColumnResResult preRes = (QueryColumnResResult) result;
					if (preRes.size() > 0) {
						showOrHideEmptyImg(false, null, 0);
						onReqRecommendSucess(preRes);
					} else {
						showOrHideEmptyImg(true, 
								mContext.getString(R.string.no_category_res_tip), 0);
					}
				} else {
					showOrHideEmptyImg(true, 
							mContext.getString(R.string.no_category_res_tip), 0);
				}
			}
		}
	}
	
	@Override
	protected void handleOtherUIMessage(Message msg) {
		super.handleOtherUIMessage(msg);
		switch (msg.what) {
		case MSG_REFRESH_COMPLETE:
			mRefreshView.onRefreshComplete();
			toastNoMore();
			break; 
		case MSG_RELOAD_DATA:
			startLoadData(true);
			break; 
		default:
			break;
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		TimeoutDialog timeoutDialog = (TimeoutDialog) dialog;
		switch (timeoutDialog.timeoutId) {
		case SEARCH_RING_REQUEST_CODE:
			cancelRequest();
			break;
			
		case 243:
			cancelRequestRecom();
			break;

		default:
			break;
		}
	}
	private void cancelRequestRecom() {
		// Cancels pending requests tagged 243, the id whose timeout and dialog cancel are handled
		// as the recommend query.
		VolleyRequests.cancelAllByTags(Integer.valueOf(243));
	}
	@Override
	public void onTimeout(TimeoutDialog dialog, int timeoutId) {
		switch (timeoutId) {
		case SEARCH_RING_REQUEST_CODE:
			cancelRequest();
			toast(com.iflytek.phoneshow.R.string.network_timeout, "RingCheckChangeRingEntity::3");
			break;
		case SEARCH_MORE_RING_REQUEST_CODE:
			mIsRequestingMore = false;
			cancelMoreRingRequest();
			toast(com.iflytek.phoneshow.R.string.network_timeout, "RingCheckChangeRingEntity::3");
			break;
		case REQUESTID_QUERY_MORE_RECOMMEND:
			mRefreshView.onRefreshComplete();
			VolleyRequests.cancelAllByTags(Integer.valueOf(timeoutId));
			toast(com.iflytek.phoneshow.R.string.network_timeout);
			break;
		case 243:
			mRefreshView.onRefreshComplete();
			VolleyRequests.cancelAllByTags(Integer.valueOf(timeoutId));
			if (mAdapter == null) {
				showOrHideEmptyImg(true,mContext.getString(com.iflytek.phoneshow.R.string.network_timeout), 0);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Logs the item action with a hot-word flag for the current keyword and a page value of
	 * mFromType plus one, so a button search logs "2".
	 */
	private void analyseSearchEvt(String actionCode, RingResItem item, int index)
	{
		// ******** 分析用户的搜索行为 begin *********
		// 是否为热词标记
		String hotWord = "0";
		if (isHotKey(mKeyWord)) {
			hotWord = "1";
		}
		// 搜索结果页 item点击行为分析
		String pageIndex = String.valueOf(mFromType + 1);
		StatEventManager.getInstance().logSearchRingSimple(mRingResult, "6", pageIndex, hotWord, item,
				String.valueOf(index), actionCode);
		// ******** 分析用户的搜索行为 end *********
	}
	
	/**
	 * The cancel callback fires when the screen is left with blank text, the start callback when a
	 * ring is chosen for download, and the success callback after the ringtone is set, with the
	 * file path and title.
	 */
	public interface OnRingCheckChangeRingListener
	{
		public void onChangeRingCancel();
		public void onChangeRingStart(String ringId, String ringName);
		public void onSetRingSuccess(RingResItem item, String filePath, String ringName);
	}
}
