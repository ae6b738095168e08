/*
 * Lists the user's downloaded ringtones, plays them through a local play queue, and lets each row
 * be deleted, shared, or set as the phone, SMS or alarm ringtone. onAsyncAction starts a
 * RingScanner on a background executor. The scanner's results are sorted there and then posted to
 * the UI handler, which creates or refreshes the adapter and switches between the list and the
 * empty view. Row clicks from the adapter come back into the onClick methods, which read mInfos by
 * position. The play queue reports each track change through onPlayerLocalUpdateCurParam, which
 * updates the adapter's highlight and schedules a delayed scroll message.
 */
package com.iflytek.ui.viewentity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.TimeoutDialog;
import com.iflytek.control.dialog.AskDialog;
import com.iflytek.control.dialog.LocalRingDialog;
import com.iflytek.control.dialog.RingCheckupDialog;
import com.iflytek.control.dialog.SetRingtoneSuccessDialog;
import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.player.LocalPlayQueue;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.RingResExt;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.data.ContactDataManager;
import com.iflytek.ui.helper.DownloadCache;
import com.iflytek.ui.helper.RemoveDownloadRecordTask;
import com.iflytek.ui.helper.RingScanner;
import com.iflytek.ui.helper.StatEventManager;
import com.iflytek.ui.ringshow.ReleaseRingShowActivity;
import com.iflytek.utility.AppUtils;
import com.iflytek.utility.AudioInfo;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.ContactRingtoneSetter;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.SdCardUtils;
import com.iflytek.utility.StringUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

/**
 * 当前用户的下载铃声列表<br>
 */

public class UserDownloadedViewEntity extends BaseBLIViewEntity implements
		SetRingtoneSuccessDialog.DialogPlayStartListener, LocalPlayQueue.LocalPlayListener,
		UserDownloadListAdapter.OnDownloadRingClickListener {

	/**
	 * Handled in handleOtherUIMessage to scroll the playing row into view; it is sent 500 ms after
	 * each track change.
	 */
	private static final int MSGID_PLAY_CONTINUALLY_SCROLL = 204;

	private ViewStub mEmptyStub;
	private TextView mEmptyTv;

	ListView mListView;
	UserDownloadListAdapter mAdapter;
	private LocalPlayQueue mPlayerController;
	ArrayList<AudioInfo> mInfos;
	private LocalRingDialog mSetLocalRingDlg;
	private AudioInfo mCurAudioInfo;

	private RingScanner mThread;

	private View mEmptyLayout;

	public UserDownloadedViewEntity(Context context, Application application,
			AnimationActivity activity, String loc) {
		super(context, application, activity);

		// The caller's location plus a suffix becomes the stat location; it is also passed as the
		// tag_loc extra when sharing.
		mLoc = loc + "|下载";
		mLocName = "下载";
		mLocType = NewStat.LOCTYPE_MY_DOWNLOAD;
	}

	@Override
	protected String formatAudioCacheFileName(Object object) {
		// The cache file name is the audio's own file path, so the object must be an AudioInfo.
		AudioInfo info = (AudioInfo) object;
		return info.mPath;
	}

	@Override
	protected PlayableItem createPlayableItem(Object object, String loc) {

		return createPlayableItemByDym((FriendsDymInfo) object, loc);
	}

	/**
	 * Only index1 is compared with the current play index; index0 is not used.
	 */
	@Override
	protected boolean isTheSamePlayableItem(PlayableItem item0,
			PlayableItem item1, int index0, int index1) {
		// 播放列表不同的，要按索引判断
		return (item0 == item1 && index1 == mCurPlayIndex);
	}

	@Override
	protected void onPlayerError(String errorMessage) {
		toast("歌曲无法播放，格式不支持或者文件不存在");
		if (mAdapter != null) {
			// Re-applying the current index after the toast makes the adapter redraw that row's
			// play state.
			mAdapter.setPlayingIndex(mCurPlayIndex);
		}
	}

	@Override
	protected void onPlayerStarted() {

		// The adapter gets the item and index 250 ms later, on the UI handler.
		mUIHandler.postDelayed(new Runnable() {

			@Override
			public void run() {

				if (mAdapter != null) {
					mAdapter.setPlayItem(mCurPlayItem);
					mAdapter.setPlayingIndex(mCurPlayIndex);
				}
			}
		}, 250);
	}

	@Override
	protected void onPlayerStopped() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected View createView() {
		View view = LayoutInflater.from(MyApplication.getInstance()).inflate(
				R.layout.download_layout, null);

		// The stub is only inflated when the empty view is first needed, in
		// showOrDismissEmptyLayout.
		mEmptyStub = (ViewStub) view.findViewById(com.iflytek.phoneshow.R.id.view_stub);

		mListView = (ListView) view.findViewById(R.id.base_pulllist);

		// Logs the opening of this view with user operation code "1".
		analyseUserOptStat(mLoc, "", "", "1", 0, null);

		return view;

	}

	@Override
	protected void onAsyncAction() {
		super.onAsyncAction();

		// Callbacks run on the scanner's side, so sorting happens there. AudioInfo must be
		// Comparable for Collections.sort, and null or empty results skip the sort.
		mThread = new RingScanner(new RingScanner.ScanListener() {

			@Override
			public void onScanComplete(final ArrayList<AudioInfo> audios) {
				if (audios != null && audios.size() > 0) {
					Collections.sort(audios);
				}
				// All view and adapter changes are posted so they run on the UI thread.
				mUIHandler.postEvent(new Runnable() {

					@Override
					public void run() {

						// The first result creates the adapter and binds mInfos to it. Later scans
						// replace mInfos and swap the adapter's data.
						if (mAdapter == null) {
							mInfos = audios;
							mAdapter = new UserDownloadListAdapter(mContext,
									mInfos, UserDownloadedViewEntity.this);
							mListView.setAdapter(mAdapter);
						} else {
							mInfos = audios;
							mAdapter.setInfos(mInfos);
						}
						// A null result counts as empty, so the empty layout is shown instead of
						// the list.
						if (mInfos != null && mInfos.size() > 0) {
							showOrDismissEmptyLayout(false);
						} else {
							showOrDismissEmptyLayout(true);
						}
						dismissWaitDialog();
					}

				});

			}

			@Override
			public void onScanFailed() {
				// On failure only the wait dialog is dismissed; the list and the empty view keep
				// their previous state.
				mUIHandler.postEvent(new Runnable() {

					@Override
					public void run() {

						dismissWaitDialog();
					}
				});

			}
		});

		// Cancelling the wait dialog reaches onCancel, which detaches this scanner.
		CacheForEverHelper.post(mThread);
		showWaitDialog(-1, true, -1);

	}

	@Override
	public CharSequence getTitle() {
		return mContext.getString(R.string.mypage_local_ring);
	}

	@Override
	public String getMenuTip() {
		return null;
	}

	@Override
	public void onTimeout(TimeoutDialog dialog, int reqId) {

	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		if (mThread != null) {
			// The scanner's flag is set and its listener cleared, so the callbacks above are
			// detached from it. Nulling mThread makes a second cancel a no-op.
			mThread.cancelled = true;
			mThread.listener = null;
			mThread = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops playback first, then empties the queue's own list and turns off autoAdvance so the
		// queue does not start another track.
		stopPlayer();
		if (mPlayerController != null) {
			if (mPlayerController.audioInfos != null) {
				mPlayerController.audioInfos.clear();
				mPlayerController.audioInfos = null;
			}
			mPlayerController.autoAdvance = false;
			mPlayerController = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onClickPlay(int position) {
		if (SdCardUtils.checkSdCard(mContext, true)) {

			if (mPlayerController == null) {
				// The queue is created once, on the first play, from mInfos as it is at that
				// moment. It is not rebuilt when a later scan replaces mInfos.
				mPlayerController = new LocalPlayQueue(mInfos, this);
			}

			// The retry count is reset to 5 on every click.
			mPlayerController.retryCount = 5;
			PlayerService ps = MyApplication.getInstance().getPlayerService();
			// While the player service is not available, a click does nothing.
			if (ps != null) {
				PlayState playerState = ps.player.getPlayState();
				PlayableItem playingItem = ps.currentItem;
				// A row counts as the same ring only if it is the same item object and the same
				// position. For example, with the queue on index 3 and playing, tapping row 3
				// stops playback, while tapping row 4 plays row 4.
				boolean isTheSameRing = (mPlayerController.currentItem == playingItem && position == mPlayerController.currentIndex);
				// 列表需要按照歌曲对象和索引判断
				if (isTheSameRing) {
					if (playerState == PlayState.PREPARE
							|| playerState == PlayState.PLAYING) {
						// 现在播放的铃音就是列表中的，显示停止图片
						ps.stopPlayback();
						// When the listener is this entity, onPlayerStop logs stop code "3" and
						// refreshes the adapter.
						if (mPlayerController.listener != null) {
							mPlayerController.listener.onPlayerStop();
						}
					} else {
						mPlayerController.playIndex(position);
					}

				} else {

					mPlayerController.playIndex(position);
				}
			}
		}

	}

	@Override
	public void onClickRingItem(int position) {
		onClickPlay(position);
	}

	@Override
	public void onClickOpen(int position) {

		// Toggles the row: tapping the open row closes it (-1), and tapping any other row opens
		// that one, so at most one row is open.
		if (mAdapter.getOpenIndex() != position) {
			mAdapter.setOpenIndex(position);
		} else {
			mAdapter.setOpenIndex(-1);
		}

	}

	@Override
	public void onClickDelete(final int position) {
		AskDialog dialog = new AskDialog(mContext, "确定删除本地铃声吗？", "",
				false);
		dialog.setListener(new AskDialog.AskDialogListener() {

			@Override
			public void onClickOk() {
				AudioInfo info = null;
				// Deleting the playing row stops playback and clears the highlight; any other
				// deletion just collapses the open row.
				if (position == mCurPlayIndex) {
					stopPlayer();
					mAdapter.setPlayingIndex(-1);
				} else {
					mAdapter.setOpenIndex(-1);
				}

				// The bounds check guards against stale positions. If it fails, info stays null
				// and analyseRingEvt below logs nothing.
				if (position >= 0 && position < mInfos.size()) {
					info = mInfos.get(position);
					mInfos.remove(position);
					if (info != null) {
						File file = new File(info.mPath);
						if (file.exists()) {
							file.delete();
						}
						DownloadCache cache = new DownloadCache();
						Context activity = mActivity;
						String path = info.mPath;
						if (!StringUtils.isBlank(path)) {
							SharedPreferences.Editor editor = activity
									.getSharedPreferences("user_download_cache.xml", Context.MODE_PRIVATE)
									.edit();
							// The path is marked false in the private preferences file, and the
							// stored download record is then removed by a background task.
							editor.putBoolean(path, false);
							editor.commit();
							CacheForEverHelper.post(new RemoveDownloadRecordTask(cache, path));
						}
					}
				}

				// Removing the last item switches to the empty layout.
				if (mInfos.size() <= 0) {
					showOrDismissEmptyLayout(true);
				}

				// Each action logs its own operation code: "10" for delete, "103" for phone ring,
				// "107" for SMS, "105" for alarm, "2" for play and "3" for stop.
				analyseRingEvt(info, "10", position);
			}

			@Override
			public void onClickCancel() {

			}
		});
		dialog.show();
	}

	@Override
	public void onClickSetPhonering(int position) {
		AudioInfo info = mInfos.get(position);
		boolean fileExists = new File(info.mPath).exists();
		// 处理铃声文件不存在
		if (fileExists) {
			// The last argument tells the setter whether a particular app package is installed on
			// the device.
			boolean setSuc = ContactRingtoneSetter.setPhoneRing(mActivity, info.mPath,
					info.mName, AppUtils.isAppInstalled(mActivity,
							"com.ali.money.shield"));
			if (setSuc) {
				// 重新扫描联系人数据
				ContactDataManager.getInstance().rescan();
				showNotifiDlg(0, null, info);

				analyseRingEvt(info, "103", position);

				RingCheckupDialog.saveSetPhoneRing(mContext, info.mName, "", "",
						true);
			} else {
				toast(R.string.set_local_ring_failed_tip);
			}

		} else {
			toast(R.string.no_file_insdcard);
		}
	}

	@Override
	public void onClickSetSms(int position) {
		AudioInfo info = mInfos.get(position);
		boolean fileExists = new File(info.mPath).exists();
		// 处理铃声文件不存在
		if (fileExists) {

			boolean setSuc = ContactRingtoneSetter.setSmsRing(mActivity, info.mPath,
					info.mName, AppUtils.isAppInstalled(mActivity,
							"com.ali.money.shield"));
			if (setSuc) {

				// The dialog type follows the action: 0 is phone ring, 1 is SMS, 2 is alarm.
				showNotifiDlg(1, null, info);

				analyseRingEvt(info, "107", position);
			} else {

				toast(R.string.set_local_sms_failed_tip);
			}
		} else {

			toast(R.string.no_file_insdcard);
		}
	}

	@Override
	public void onClickSetAlarm(int position) {
		AudioInfo info = mInfos.get(position);
		boolean fileExists = new File(info.mPath).exists();
		// 处理铃声文件不存在
		if (fileExists) {

			boolean setSuc = ContactRingtoneSetter.setAlarmRing(mActivity, info.mPath,
					info.mName, AppUtils.isAppInstalled(mActivity,
							"com.ali.money.shield"));
			if (setSuc) {

				showNotifiDlg(2, null, info);

				analyseRingEvt(info, "105", position);
			} else {

				toast(R.string.set_local_alarm_failed_tip);
			}
		} else {

			toast(R.string.no_file_insdcard);
		}
	}

	@Override
	public void onClickShare(int position) {

		AudioInfo info = mInfos.get(position);
		// A null entry gets the same missing-file toast as a file that is absent from storage.
		if (info != null) {

			boolean fileExists = new File(info.mPath).exists();
			if (!fileExists) {
				toast(R.string.no_file_insdcard);
				return;
			}

			Intent intent = ReleaseRingShowActivity.createAudioIntent(
					mActivity, info.mName, info.mPath, info.mPath);
			// The extras carry a source code "6" and this view's stat location to the share
			// screen.
			intent.putExtra("wksrc", "6");
			intent.putExtra("tag_loc", mLoc);
			mActivity.startActivity(intent);

		} else {
			toast(R.string.no_file_insdcard);
		}

	}

	private void showNotifiDlg(int type, ContactInfo contactInfo,
			AudioInfo ringInfo) {

		// The dialog is shown only when the ring has both a name and a path; every caller here
		// passes a null contact.
		if (ringInfo != null && ringInfo.mName != null && ringInfo.mPath != null) {
			SetRingtoneSuccessDialog setRingtoneSuccessDialog = new SetRingtoneSuccessDialog(
					mActivity, type, contactInfo, this, ringInfo.mName,
					ringInfo.mPath);
			setRingtoneSuccessDialog.show3();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Handles request code 103. RESULT_OK reads a ContactInfo from a nested bundle, and result
		// code 1 means setting the contact's ring failed.
		if (requestCode == 103) {

			if (data != null) {
				if (resultCode == Activity.RESULT_OK) {
					if (mSetLocalRingDlg != null) {
						Bundle dataB = data.getBundleExtra("extra_intent_name");
						Serializable objectData = dataB.getSerializable("extra_bundle_name");
						ContactInfo info = (ContactInfo) objectData;
						if (info != null) {
							mSetLocalRingDlg.showContactSetSuccess(info);
						}
					}
				} else if (resultCode == 1) {
					toast("对不起，由于某种原因设置联系人来电失败了");
				}
			}
		}

	}

	@Override
	public void notifySetColorRingAdapter() {

	}

	/*
	 * (non-Javadoc)
	 * @see com.iflytek.control.dialog.SetRingtoneSuccessDialog.DialogPlayStartListener#onDialogPlayStart()
	 */
	@Override
	public void onDialogPlayStart() {
		// When the success dialog starts its own playback, the list is refreshed so its rows
		// redraw their play state.
		onPlayerStopped();
	}

	final void showOrDismissEmptyLayout(boolean show) {
		// 处理空界面
		if (show) {
			// A ViewStub can inflate only once, so the stub reference is dropped and the inflated
			// layout is reused on later calls.
			if (mEmptyLayout == null) {
				mEmptyLayout = mEmptyStub.inflate();
				mEmptyStub = null;
				mEmptyTv = (TextView) mEmptyLayout
						.findViewById(com.iflytek.phoneshow.R.id.empty_image);
				mEmptyTv.setCompoundDrawables(null, null, null, null);
				mEmptyTv.setTextSize(16);
				mEmptyTv.setText(mActivity
						.getString(R.string.downloadrings_empty_tips));
			}
			mEmptyLayout.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);

		} else {
			if (mEmptyLayout != null) {
				mEmptyLayout.setVisibility(View.GONE);
			}
			mListView.setVisibility(View.VISIBLE);
		}

	}

	final void analyseRingEvt(AudioInfo info, String useropt, int rank) {
		// Nothing is logged for a null ring or a blank location; the singer name travels in the
		// extension object.
		if (info != null && StringUtils.isNotBlank(mLoc)) {

			RingResExt ext = new RingResExt();
			ext.singername = info.mSinger;

			// Stat
			StatEventManager.getInstance().logNewStat(mLoc, mLocId, mLocName,
					mLocType,
					info.getTitle(), NewStat.OBJTYPE_RING, useropt, rank, ext);
		}
	}

	@Override
	protected void handleOtherUIMessage(Message msg) {
		super.handleOtherUIMessage(msg);

		switch (msg.what) {
			case MSGID_PLAY_CONTINUALLY_SCROLL: {
				scrollListView();
				break;
			}

		}
	}

	@Override
	public void onPlayerLocalUpdateCurParam(AudioInfo info, int index, PlayableItem item) {
		// Records the queue's current index, item and info. These values drive
		// isTheSamePlayableItem, the delete check and the scroll.
		mCurPlayIndex = index;
		mCurPlayItem = item;
		mCurAudioInfo = info;

		analyseRingEvt(mCurAudioInfo, "2", mCurPlayIndex);

		// UI更新
		if (mAdapter != null) {
			mAdapter.setPlayItem(mCurPlayItem);
			mAdapter.setPlayingIndex(mCurPlayIndex);
		}

		mUIHandler.sendEmptyMessageDelayed(
				MSGID_PLAY_CONTINUALLY_SCROLL, 500);

	}

	@Override
	public void onPlayerStop() {
		analyseRingEvt(mCurAudioInfo, "3",
				mCurPlayIndex);
		onPlayerStopped();
	}

	@TargetApi(11)
	private void scrollListView() {

		int firstVisible = mListView.getFirstVisiblePosition();
		int lastVisible = mListView.getLastVisiblePosition();
		int headerCount = mListView.getHeaderViewsCount();
		int totalHeight = mListView.getHeight();
		// The target row's position includes header views; for example, one header and play index
		// 5 give moveTo 6. Rows above the first visible row are not scrolled to.
		int moveTo = headerCount + mCurPlayIndex;
		if (moveTo < firstVisible || moveTo > lastVisible) {

			if (moveTo > lastVisible) {
				// A row below the visible range is placed with its top 124 dp above the list's
				// bottom edge.
				int dy = totalHeight
						- DensityUtils.dipToPx(124.0F, mContext);
				mListView.setSelectionFromTop(moveTo, dy);
			}

		} else {

			// View.getY needs API 11, hence this guard and the TargetApi annotation.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				View childView = mListView.getChildAt(moveTo - firstVisible);

				float y = childView.getY();
				int height = childView.getHeight();
				// A visible row whose bottom is cut off is pulled up until it ends at the list's
				// bottom. For example, with list height 800, y 750 and row height 100, the sum 850
				// exceeds 800, so the row is placed at top offset 700.
				if (y + height > totalHeight) {
					int dy = totalHeight - height;
					mListView.setSelectionFromTop(moveTo, dy);
				}

			}
		}
	}

	public void onShareRing(RingResItem data) {

	}

}
