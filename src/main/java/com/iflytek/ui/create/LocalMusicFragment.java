/*
 * Lists local mp3 files by name, taken from the audio cache or from a fresh scan, and narrows the
 * list as the search text changes. mTotalAudioInfos keeps every song and is what the filter
 * searches; mAudioInfos is what the rows show, and updateView copies its names into the adapter's
 * list. Tapping a row starts a background load. On MSG_LOAD_OK the parsed file becomes the
 * application's shared sound file, and the activity returns RESULT_OK with the chosen song.
 */
package com.iflytek.ui.create;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.iflytek.cache.CacheManager;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.create.soundfile.CheapMP3;
import com.iflytek.ui.create.soundfile.CheapSoundFile;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.helper.ContactFilter;
import com.iflytek.utility.AudioInfo;
import com.iflytek.utility.AudioInfoData;
import com.iflytek.utility.LocalAudioScanner;
import com.iflytek.utility.SdCardUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地 mp3 列表：先用缓存，没有则扫描；可按名称过滤。点一首后在后台解析（SoundFileLoader），
 * 成功即带回所选歌曲。
 */
public class LocalMusicFragment extends BaseFragment implements LocalAudioScanner.LoadCallback,
		ContactFilter.FilterListener, AdapterView.OnItemClickListener, View.OnClickListener {

	private static final int MSG_LOAD_FAILED = 100002;
	private static final int MSG_LOAD_OK = 100003;
	private static final int MSG_SEARCH_CLEARED = 100004;
	private static final int MSG_FILTER_RESULT = 100005;
	/**
	 * Passed as the wait dialog's timeout id while a song is being loaded.
	 */
	private static final int DIALOG_ID_LOADING = 100006;

	/** 当前显示的列表 */
	final ArrayList<AudioInfo> mAudioInfos = new ArrayList<AudioInfo>();
	/** 全部扫描结果，过滤在它上面进行 */
	final ArrayList<AudioInfo> mTotalAudioInfos = new ArrayList<AudioInfo>();
	ListView mListView;
	View mLoadingView;
	View mClearEditView;
	ContactFilter mLocalMusicFilter;
	CheapSoundFile mSoundFile;
	private EditText mSearchEdit;
	/**
	 * Backing list of the adapter; it must be changed before notifyDataSetChanged, which is the
	 * order updateView follows.
	 */
	private final List<String> mNames = new ArrayList<String>();
	private ArrayAdapter<String> mAdapter;
	private AudioInfo mSelected;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.local_music_layout, null);
		mSearchEdit = (EditText) root.findViewById(com.iflytek.phoneshow.R.id.search_edit);
		mClearEditView = root.findViewById(com.iflytek.phoneshow.R.id.clear_edit);
		mListView = (ListView) root.findViewById(R.id.list_view);
		mLoadingView = root.findViewById(R.id.loading_layout);
		mAdapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1, mNames);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mClearEditView.setOnClickListener(this);
		mSearchEdit.addTextChangedListener(new SearchTextWatcher(this));
		// The filter is given the full list, not the shown one, so each query searches every
		// scanned song.
		mLocalMusicFilter = new ContactFilter(mTotalAudioInfos, this);
		return root;
	}

	@Override
	protected void requestOrLoadData() {
		AudioInfoData cached = CacheManager.loadAudioData(true);
		// The cache is used only when it has entries; an empty or missing cache triggers a scan.
		// Both lists get the same entries, so the unfiltered view matches the full set.
		if (cached != null && cached.hasData()) {
			mAudioInfos.addAll(cached.getList());
			mTotalAudioInfos.addAll(cached.getList());
			updateView();
		} else {
			scan();
		}
	}

	private void scan() {
		if (!SdCardUtils.checkSdCard(mActivity, true)) {
			return;
		}
		mLoadingView.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
		new LocalAudioScanner().startScan(mActivity, this, true);
	}

	@Override
	public void onLoadLocalAudioComplete(ArrayList<AudioInfo> array) {
		// Scanner callback; the result is applied by ScanResultUpdater through mHandler rather
		// than inside the callback.
		runOnUiThread(new ScanResultUpdater(this, array));
	}

	/** 按 mAudioInfos 刷新列表。 */
	final void updateView() {
		mLoadingView.setVisibility(View.GONE);
		mNames.clear();
		for (AudioInfo info : mAudioInfos) {
			mNames.add(info.mName);
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onFilterResult(List<AudioInfo> filterResults) {
		// The filtered list travels as the message object; MSG_FILTER_RESULT copies it into
		// mAudioInfos.
		mHandler.sendMessage(mHandler.obtainMessage(MSG_FILTER_RESULT, filterResults));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions outside mAudioInfos are ignored, so the index can be used directly below.
		if (position < 0 || position >= mAudioInfos.size()) {
			return;
		}
		mSelected = mAudioInfos.get(position);
		showWaitDialog(false, -1, DIALOG_ID_LOADING);
		new SoundFileLoader(this, mSelected.mPath).start();
	}

	@Override
	public void onClick(View v) {
		if (v == mClearEditView) {
			mSearchEdit.setText("");
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_LOAD_OK:
			dismissWaitDialog();
			// The previous shared sound file is released before mSoundFile replaces it. The cast
			// requires mSoundFile to be a CheapMP3, which is what CheapSoundFile.create returns
			// for .mp3 paths.
			MyApplication.getInstance().releaseSoundFile();
			MyApplication.getInstance().soundFile = (CheapMP3) mSoundFile;
			Intent data = new Intent();
			data.putExtra(LocalMusicEditFragment.AUDIOINFO, mSelected);
			mActivity.setResult(Activity.RESULT_OK, data);
			mActivity.finish();
			break;
		case MSG_LOAD_FAILED:
			dismissWaitDialog();
			mSoundFile = null;
			toast(R.string.local_music_open_failed);
			break;
		case MSG_SEARCH_CLEARED:
			mClearEditView.setVisibility(View.GONE);
			mAudioInfos.clear();
			// Clearing the search restores the full list without running the filter again.
			mAudioInfos.addAll(mTotalAudioInfos);
			updateView();
			break;
		case MSG_FILTER_RESULT:
			mAudioInfos.clear();
			mAudioInfos.addAll((List<AudioInfo>) msg.obj);
			updateView();
			break;
		default:
			super.handleMessage(msg);
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mLocalMusicFilter.quit();
	}
}
