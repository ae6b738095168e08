/*
 * Lists the audio files on the device so that one can be previewed and set as the ring type the
 * host passed in. createView builds the adapter over mItems. For every type except 0 it also
 * starts a LocalAudioScanner, whose callback fills and sorts mItems on the UI thread. The play
 * button and row taps both go through playOrStop from the base entity, and the adapter's play
 * index follows its result. onSetItem calls the ContactRingtoneSetter method for the ring type and
 * returns the chosen file to the caller. The base player hooks build each playable item from the
 * file path.
 */
package com.iflytek.ui.viewentity;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.control.TimeoutDialog;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.item.LocalMusicItem;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.utility.AppUtils;
import com.iflytek.utility.AudioInfo;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.ContactRingtoneSetter;
import com.iflytek.utility.LocalAudioScanner;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 选择铃声：列出本机音频，可试听，点“设置”把它设为宿主指定类型的铃声
 * （1 来电、2 闹钟、3 短信、4 通知、5 联系人专属）。彩铃（0）不能用本地音频设置，只能从上方搜索中选。
 * 设置成功后以 RESULT_OK 关闭页面。
 */
public class SelectRingViewEntity extends BaseBLIViewEntity implements SelectMusicAdapter.OnPlayItemListener,
		LocalAudioScanner.LoadCallback {

	/**
	 * Ring type code. It is also passed to the adapter as its list type, so each listener callback
	 * echoes it back.
	 */
	private final int mRingType;
	/**
	 * Target contact for type 5. If it is null, setting that type fails.
	 */
	private final ContactInfo mContact;

	/**
	 * Shared with the adapter and filled only in onLoadLocalAudioComplete.
	 */
	private final ArrayList<AudioInfo> mItems = new ArrayList<AudioInfo>();
	private ListView mListView;
	private TextView mEmptyView;
	private SelectMusicAdapter mAdapter;
	/**
	 * Kept so that onDestroy can mark the scan as cancelled.
	 */
	private LocalAudioScanner mScanner;

	public SelectRingViewEntity(Context context, Application application, AnimationActivity activity, int ringType,
			ContactInfo contact) {
		super(context, application, activity);
		mRingType = ringType;
		mContact = contact;
	}

	@Override
	protected View createView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.choose_and_set_localring_list, null);
		mListView = (ListView) view.findViewById(R.id.list);
		mEmptyView = (TextView) view.findViewById(R.id.empty_image);
		mListView.setEmptyView(mEmptyView);
		mAdapter = new SelectMusicAdapter(mContext, mItems, this, mRingType, 1, mListView);
		mListView.setAdapter(mAdapter);
		// Type 0 never starts a scan, so the list stays empty and only the hint shows.
		if (mRingType == 0) {
			mEmptyView.setText("点击上方搜索，选择要设置的彩铃");
		} else {
			mEmptyView.setText("正在读取本地铃声…");
			mScanner = new LocalAudioScanner();
			mScanner.startScan(mContext, this, false);
		}
		return view;
	}

	/**
	 * 扫描线程上回调，转到界面线程刷新列表
	 */
	@Override
	public void onLoadLocalAudioComplete(final ArrayList<AudioInfo> list) {
		mUIHandler.postEvent(new Runnable() {
			@Override
			public void run() {
				// The list is cleared first, so a null result leaves it empty.
				mItems.clear();
				if (list != null) {
					mItems.addAll(list);
					// Sorted by the natural order of AudioInfo.
					Collections.sort(mItems);
				}
				// Visible only if the list ends up empty, because the list view uses it as its
				// empty view.
				mEmptyView.setText("没有找到本地铃声");
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public CharSequence getTitle() {
		// Type 1 and any unknown code fall to the default incoming-call title.
		switch (mRingType) {
		case 0:
			return "搜索彩铃";
		case 2:
			return "搜索闹钟铃声";
		case 3:
			return "搜索短信铃声";
		case 4:
			return "搜索通知铃声";
		case 5:
			return mContact != null ? "为" + mContact.mName + "搜索铃声" : "搜索联系人铃声";
		default:
			return "搜索来电铃声";
		}
	}

	@Override
	public void onPlayItem(int position, int type) {
		// A playOrStop result of 1 marks this row as playing. Any other result sets -1, so no row
		// shows as playing.
		int state = playOrStop(mItems.get(position), position);
		mAdapter.setPlayIndex(state == 1 ? position : -1);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClickItem(int position, int type) {
		// A row tap acts the same as the play button.
		onPlayItem(position, type);
	}

	@Override
	public void onClickDownloadCtl(int position, int type) {
	}

	@Override
	public void onSetItem(int position, int type) {
		AudioInfo info = mItems.get(position);
		// Checks whether one particular app package is installed; the flag is passed to each
		// setter call.
		boolean isAli = AppUtils.isAppInstalled(mContext, "com.ali.money.shield");
		boolean ok;
		int successId;
		int failedId;
		// Each supported type picks its setter and its success and failure strings. Type 0 and
		// unknown codes return with no action and no toast.
		switch (mRingType) {
		case 2:
			ok = ContactRingtoneSetter.setAlarmRing(mContext, info.mPath, info.getTitle(), isAli);
			successId = com.iflytek.phoneshow.R.string.set_alarm_success;
			failedId = com.iflytek.phoneshow.R.string.set_alarm_failed;
			break;
		case 3:
			ok = ContactRingtoneSetter.setSmsRing(mContext, info.mPath, info.getTitle(), isAli);
			successId = com.iflytek.phoneshow.R.string.set_sms_success;
			failedId = com.iflytek.phoneshow.R.string.set_sms_failed;
			break;
		case 4:
			ok = ContactRingtoneSetter.setNotification(mContext, info.mPath, info.getTitle(), isAli);
			successId = com.iflytek.phoneshow.R.string.set_notifi_success;
			failedId = com.iflytek.phoneshow.R.string.set_notifi_failed;
			break;
		case 5:
			ok = mContact != null
					&& ContactRingtoneSetter.setContactRingtone(mContext, info.mPath, info.getTitle(), mContact.getId(), isAli);
			successId = com.iflytek.phoneshow.R.string.set_special_ringring_success;
			failedId = com.iflytek.phoneshow.R.string.set_ringring_failed;
			break;
		case 1:
			ok = ContactRingtoneSetter.setPhoneRing(mContext, info.mPath, info.getTitle(), isAli);
			successId = com.iflytek.phoneshow.R.string.set_ringring_success;
			failedId = com.iflytek.phoneshow.R.string.set_ringring_failed;
			break;
		default:
			return;
		}
		// On failure the page stays open so another file can be chosen.
		if (!ok) {
			toast(failedId);
			return;
		}
		toast(successId);
		// Playback stops before the page closes.
		stopPlayer();
		Intent data = new Intent();
		// The caller receives the type, the file path and the title with RESULT_OK.
		data.putExtra("type", mRingType);
		data.putExtra("path", info.mPath);
		data.putExtra("name", info.getTitle());
		mActivity.setResult(Activity.RESULT_OK, data);
		mActivity.finish();
	}

	@Override
	protected String formatAudioCacheFileName(Object resultObj) {
		return ((AudioInfo) resultObj).mPath;
	}

	@Override
	protected boolean isTheSamePlayableItem(PlayableItem playbackItem, PlayableItem curPlayItem, int pos, int index) {
		// Items match only when they are the same object, so a new PlayableItem for the same file
		// counts as a different item.
		return playbackItem != null && playbackItem == curPlayItem;
	}

	@Override
	protected PlayableItem createPlayableItem(Object resultObj, String tmpFileName) {
		return new LocalMusicItem(((AudioInfo) resultObj).mPath);
	}

	@Override
	protected void onPlayerStopped() {
		// mAdapter is null until createView has run. After that, a stop clears the highlighted
		// row.
		if (mAdapter != null) {
			mAdapter.setPlayIndex(-1);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void notifySetColorRingAdapter() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

	@Override
	public void onTimeout(TimeoutDialog dialog, int requestType) {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops playback and marks the scanner as cancelled before dropping the reference.
		stopPlayer2();
		if (mScanner != null) {
			mScanner.cancelled = true;
			mScanner = null;
		}
	}
}
