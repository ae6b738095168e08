/*
 * Drives a record-a-ringtone screen. The user holds or taps the record button to capture 16 kHz
 * mono 16-bit PCM into one file, and a live waveform is built from per-frame peaks as the audio
 * arrives. The user then picks a voice effect from a horizontal grid, and the recording is
 * converted locally or through a voice model download so it can be heard. Converted PCM files and
 * their waveforms are cached per grid position in mArray and mPcmFrameGains, and they are thrown
 * away whenever new audio is recorded. Setting or sharing first encodes the chosen PCM to AAC,
 * reusing the last encode when nothing changed, and then opens the set dialog or uploads and
 * requests share data. mCurRecordStatus drives the UI, and background results come back through
 * mHandler messages and posted tasks.
 */
package com.iflytek.ui.create;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.CustomHorizontalScrollView;
import com.iflytek.control.TimeoutDialog;
import com.iflytek.control.WaveformRecordView;
import com.iflytek.control.WaveformView;
import com.iflytek.control.dialog.AskDialog;
import com.iflytek.control.dialog.FeedbackDialog;
import com.iflytek.control.dialog.SaveWorkDialog;
import com.iflytek.control.dialog.SelectOptionsDialog;
import com.iflytek.control.dialog.SetRingtoneSuccessDialog;
import com.iflytek.http.VolleyRequests;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ResponseHandler;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.protocol.queryrecordexamples.QueryRecordExamplesResult;
import com.iflytek.http.protocol.queryrecordexamples.Record;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.queryvoicemodel.QueryVoiceModelResult;
import com.iflytek.http.protocol.s_work_sh.SaveWorkShareResult;
import com.iflytek.http.protocol.s_work_sh.VoiceShareProtocol;
import com.iflytek.http.protocol.uploadscript.UploadWorkProtocol;
import com.iflytek.http.releaseringshow.RingShowReleaseManager;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.MultiFilePcmItem;
import com.iflytek.player.streamplayer.AudioParam;
import com.iflytek.recoder.AudioRecorder;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.StatItem;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.create.runnable.AacEncodeTask;
import com.iflytek.ui.create.runnable.AudioTask;
import com.iflytek.ui.create.runnable.TaskExecutor;
import com.iflytek.ui.create.runnable.VoiceChangeTask;
import com.iflytek.ui.create.runnable.VoiceModelDownloader;
import com.iflytek.ui.helper.StatEventManager;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.utility.DateUtils;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.NumberUtils;
import com.iflytek.utility.SdCardUtils;
import com.iflytek.utility.StringUtils;
import com.iflytek.voicechange.VoiceChangeItem;
import com.iflytek.voicemodel.VoiceModelCache;
import com.iflytek.xml.XmlElementUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Acts as its own listener for the record button, waveform taps, the voicer grid, recorder
 * callbacks, background audio tasks and dialog callbacks, so most events come back to this
 * instance.
 */
@SuppressLint({ "InflateParams", "UseSparseArrays", "ClickableViewAccessibility" })
public class RecordRingFragment extends CreateWorkBaseFragment implements
		View.OnClickListener, View.OnTouchListener,
		AdapterView.OnItemClickListener,
		CustomHorizontalScrollView.OnScrollConditionListner,
		WaveformView.WaveformListener,
		SetRingtoneSuccessDialog.DialogPlayStartListener,
		SelectOptionsDialog.OptionListener,
		SaveWorkDialog.SaveWorkCallback,
		ResponseHandler.ResponseListener, AudioRecorder.RecordListener,
		SaveCommentRingDlg.OnSaveEventListener, AudioTask.Listener {

	// Base name for both the raw PCM recording path and the AAC output in the works directory;
	// initFileData deletes any leftover files with these names.
	private static final String RECORD_FILE_NAME = "record";
	// Compared against mDuration: once it is reached, the record button is disabled in IDLE and
	// onTouch ignores presses.
	private final static int RECORD_MAX_DURATION = 300;// 最长录制时间：秒
	private static final int RECORD_CUT_DOWN = 270;// 最后剩余时间提示：秒

	// What-codes handled by handleMessage; they are sent delayed so that recording start, restart,
	// replay and clearing wait for tones, stops or teardown.
	private static final int MSG_STARTRECORD = 100001;
	private static final int MSG_STOPRECORD = 100002;
	private static final int MSG_WAVETOUCH_PLAY = 100003;
	private static final int MSG_STOPRECORD_UPDATEWAVE = 100004;
	private static final int MSG_CLEAR_DATA = 100005;
	private static final int MSG_PLAY_LOADING = 100006;
	// Registered in registerListenerEvent and set to null after it is unregistered in onDestroy,
	// so it is unregistered at most once.
	private BroadcastReceiver _mediaStateChangeRec = new SdCardEjectReceiver(
			this);

	private int mChannelCount;
	int mSampleRate;
	// Bytes per waveform frame, set in initRecordWaveData: 16000 * 1 / 50 * 2 = 640, which is 20
	// ms of 16-bit mono audio for each gain value.
	private int mFrameBytes;
	// Append stream for the raw recording. It is opened only when startRecord finds no file, then
	// kept open across stop and start, so later segments go through the same stream into the same
	// file.
	private FileOutputStream mRecordFileIs;
	private TimerHandler mTimer;
	// Time of the last waveform touch-down; waveformTouchEnd treats a release within 300 ms as a
	// tap.
	private long mWaveformTouchStartMsec;
	double mOptDuration;// 处理后时长
	private View mContentView;
	TextView mTimeTv;
	WaveformRecordView mWaveformView;
	private TextView mStartRecordTip;
	private TextView mDefaultTipsTv;

	private View mRestartRecordBtn, mSetBtn, mShareBtn;
	private View mSetLayout, mShareLayout;
	private View mChangeLayoutCoverView;
	private GridView mGridView;
	private LinearLayout mContainerLayout;
	private FrameLayout mChangerLayout;
	private VoicerChangeAdapter mAdapter;
	private View mChangerBottomLine;
	ImageView mRecordBtn;
	CustomHorizontalScrollView mScrollView;
	SelectOptionsDialog mSaveAndSetdlg;
	SaveWorkDialog mSaveDlg;
	// Play types for play(). ORIGINAL is also compared directly against mSelectVoicePos, so grid
	// position 0 is treated as the unprocessed recording in several places.
	private static final int VOICER_TYPE_CHANGER = 1;
	private static final int VOICER_TYPE_MODEL = 2;
	private static final int VOICER_TYPE_ORIGINAL = 0;
	// Maps a grid position to the path of the converted PCM for that voicer. The files are deleted
	// and the entries cleared when new audio is recorded or the work is cleared.
	SparseArray<String> mArray;
	private List<VoiceChangeAdapter.VoiceChangeDataInterface> mVoicers;
	private QueryVoiceModelResult mVMResult; // 模板声音缓存
	AudioRecorder mRecorder;
	private String mRecordFilePath = null; // pcm的文件路径，播放的时候要用它来播放
	RecordStatus mCurRecordStatus;
	double mDuration;
	boolean mIsFirstRecord = true;
	private PowerManager mPowerManager;
	private PowerManager.WakeLock mWakeLock;
	private MediaPlayer mStartRecordTonePlayer;

	/**
	 * 声音信息,包括转换阶段使用到的数据和转换后的数据
	 */
	ArrayList<Integer> mFrameGains = new ArrayList<Integer>();
	// Maps a grid position to the waveform gains of that voicer's converted PCM, so replays can
	// skip recomputing them.
	HashMap<Integer, ArrayList<Integer>> mPcmFrameGains = new HashMap<Integer, ArrayList<Integer>>();

	private float mTouchStart;
	int mSelectVoicePos = 0;
	private LayoutInflater mInflater;
	private AskDialog mExitDlg;
	private AskDialog mRestartRecordDlg;
	// Timeout ids passed to showWaitDialog; onCancel uses them to decide what to cancel.
	// createPCMVoiceClip passes -1, which equals CLIPID.
	private final int CLIPID = -1;
	private final int COMPUTEWAVEID = -2;
	private ComputeWaveHelper mComputeWaveHelper;
	private String mPcmFilePath = null;
	private MultiFilePcmItem mPcmPlayableItem;
	private PlayerEventReceiver mPlayerEventListener;
	private CallStateListener mCallStateListener;

	boolean mShowSaveDialog;
	boolean mVoiceChangForPlay = false; // 一般用来说明是否需要变声之后再播放.如果在变声过程中切歌，则需要置为false，否则切回来出现会问题
	private boolean mIsWorkSaved = false;
	boolean mIsWorkOnlySaved = false;
	// Playback start offset taken from a waveform tap through pixelToMs; it is reset to 0 when a
	// voicer is picked from the grid.
	private int mPlayStartTime = 0;
	String mWorkName, mMP3FilePath;
	String mWorkNo;
	// True while the AAC file may not match the current audio or voicer. It is cleared after a set
	// or an upload, so encodePcm can skip re-encoding.
	private boolean mNeedEncode = true;
	// Voicer position used for the last encode. It stays -1 until the first encode, so the first
	// set or share always encodes.
	private int mLastSelectVoicePos = -1;

	/**
	 * 长按时touch
	 */
	boolean mTouchPlay = false;
	// mPullDown is true while the record button is held. mIsLongTouch is set when the start tone
	// finishes during that hold, which makes the release stop the recording.
	private boolean mPullDown = false;
	private boolean mIsLongTouch = false;

	// Called on each resume. Takes a screen-bright wake lock so the display stays on. Because
	// reference counting is off, the single release in releaseWakeLock frees it however many times
	// acquire ran.
	private void forbidAutoLock() {

		// 防止自动锁屏
		mPowerManager = (PowerManager) mActivity
				.getSystemService(Context.POWER_SERVICE);
		mWakeLock = mPowerManager.newWakeLock(
				PowerManager.SCREEN_BRIGHT_WAKE_LOCK
						| PowerManager.ON_AFTER_RELEASE, "CreateAcitivty");
		// 不执行引用计数
		mWakeLock.setReferenceCounted(false);
		// 请求WakeLock
		mWakeLock.acquire();

	}

	// Paired with forbidAutoLock through onPause. Nulls both fields, so a second call does
	// nothing.
	private void releaseWakeLock() {

		if (mWakeLock != null) {
			mWakeLock.release();
			mPowerManager = null;
			mWakeLock = null;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Receivers and the call listener are registered here and removed in onDestroy, so they
		// stay active for the whole life of the fragment, not just while it is resumed.
		registerListenerEvent(mActivity);

	}

	@Override
	public void onResume() {

		super.onResume();
		mActivity
				.getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		forbidAutoLock();
		flowerCollectorPageStart();// 统计时长
	}

	@Override
	public void onPause() {

		super.onPause();

		releaseWakeLock();
		// Leaving the screen ends an active recording and redraws the waveform at once with the
		// gains captured so far, instead of waiting for the delayed update that stopRecord
		// schedules.
		if (mCurRecordStatus == RecordStatus.RECORDING) {
			onStopRecord();
			mWaveformView.setFrameGains(mFrameGains, true);
		}
		flowerCollectorPageEnd();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		recycleTimerHandler();
		if (mStartRecordTonePlayer != null) {
			mStartRecordTonePlayer.release();
			mStartRecordTonePlayer = null;
		}
		if (mAdapter != null) {
			mAdapter.onDestroy();
		}
		closeRecordFileInStream();
		clear();
		unRegisterListenerEvent();

		// stopRecord posts a delayed MSG_STOPRECORD_UPDATEWAVE. Removing all handler messages
		// after it stops that message, and any pending start or clear, from running after
		// teardown.
		stopRecord();
		stopPlay();
		mHandler.removeCallbacksAndMessages(null);

	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mInflater = LayoutInflater.from(mActivity);
		mContentView = mInflater.inflate(R.layout.recordring_layout, null);

		mTimeTv = (TextView) mContentView.findViewById(R.id.time);
		mWaveformView = (WaveformRecordView) mContentView
				.findViewById(R.id.waveform);
		mWaveformView.setListener(this);
		mDefaultTipsTv = (TextView) mContentView.findViewById(R.id.record_tips);

		mRestartRecordBtn = mContentView.findViewById(R.id.restart_record);
		mSetLayout = mContentView.findViewById(R.id.set_layout);
		mSetBtn = mContentView.findViewById(R.id.set);
		mRecordBtn = (ImageView) mContentView.findViewById(R.id.record);
		mShareLayout = mContentView.findViewById(R.id.share_layout);
		mShareBtn = mContentView.findViewById(R.id.share);
		mStartRecordTip = (TextView) mContentView.findViewById(R.id.start_tips);

		mRestartRecordBtn.setOnClickListener(this);

		mSetBtn.setOnClickListener(this);
		mRecordBtn.setOnTouchListener(this);
		mShareBtn.setOnClickListener(this);

		// 变声UI初始化
		mChangeLayoutCoverView = mContentView
				.findViewById(R.id.voice_change_layout_cover);
		mChangeLayoutCoverView.setOnClickListener(this);
		mChangerLayout = (FrameLayout) mContentView
				.findViewById(R.id.voice_change_layout);
		mChangerBottomLine = mContentView
				.findViewById(com.iflytek.phoneshow.R.id.line);
		mScrollView = (CustomHorizontalScrollView) mContentView
				.findViewById(R.id.voice_change_scroller);

		mScrollView.setOnScrollConditionListner(this);
		mScrollView.setOnTouchListener(new ScrollTouchListener(this));
		mScrollView.setTrackMode(CustomHorizontalScrollView.TRACK_MODE_ANCHOR);

		// The optional tag_loc argument becomes mLoc, which startSet later passes to the set
		// request.
		Bundle bundle = getArguments();
		if (bundle != null) {
			mLoc = bundle.getString("tag_loc");
		}
		return mContentView;
	}

	// Player events arrive through the app-local broadcast manager, SD eject through a system
	// broadcast limited to file URIs, and call state through TelephonyManager. All three are
	// undone in unRegisterListenerEvent.
	private void registerListenerEvent(Context context) {
		if (mPlayerEventListener == null) {
			mPlayerEventListener = new PlayerEventReceiver();
			IntentFilter playerEventFilter = new IntentFilter();
			playerEventFilter
					.addAction("com.iflytek.ringdiy.requesturl.start");
			playerEventFilter
					.addAction("com.iflytek.ringdiy.requesturl.end");
			playerEventFilter
					.addAction("com.iflytek.ringdiy.playstatechanged");
			playerEventFilter
					.addAction("com.iflytek.ringdiy.playbackcomplete");
			playerEventFilter
					.addAction("com.iflytek.ringdiy.playbackprepare");
			playerEventFilter
					.addAction("com.iflytek.ringdiy.playbackerror");
			playerEventFilter.addAction("com.iflytek.ringdiy.volchenged");
			playerEventFilter.addAction("com.iflytek.ringdiy.buffering");
			playerEventFilter
					.addAction("com.iflytek.ringdiy.streamdata_end");
			LocalBroadcastManager.getInstance(context).registerReceiver(
					mPlayerEventListener, playerEventFilter);
		}
		IntentFilter sdCardStatusFilter = new IntentFilter(
				Intent.ACTION_MEDIA_EJECT);
		sdCardStatusFilter.addDataScheme("file");
		mActivity.registerReceiver(_mediaStateChangeRec, sdCardStatusFilter);
		mCallStateListener = new CallStateListener();
		// 获取系统的TelephonyManager 管理类对象
		TelephonyManager telManager = (TelephonyManager) mActivity
				.getSystemService(Context.TELEPHONY_SERVICE);
		telManager.listen(mCallStateListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	// Each listener is nulled after removal, so repeated calls skip what is already gone.
	private void unRegisterListenerEvent() {
		if (mPlayerEventListener != null) {
			LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(
					mPlayerEventListener);
			mPlayerEventListener = null;
		}
		if (_mediaStateChangeRec != null) {
			mActivity.unregisterReceiver(_mediaStateChangeRec);
			_mediaStateChangeRec = null;
		}
		if (mCallStateListener != null) {
			TelephonyManager telManager = (TelephonyManager) mActivity
					.getSystemService(Context.TELEPHONY_SERVICE);
			telManager.listen(mCallStateListener, PhoneStateListener.LISTEN_NONE);
			mCallStateListener = null;
		}
	}

	@Override
	protected void onHandleInitLogic() {
		initUiData();
	}

	private void initUiData() {
		// Starting in INIT hides the voicer grid and the set and share controls until something is
		// recorded.
		mCurRecordStatus = RecordStatus.INIT;
		updateCurStatusUI();
		initFileData();

		// A cached voice-model result with zero roles is treated like no result, so only the local
		// XML voicers are offered.
		Object voiceModelObj = CacheForEverHelper.load("voice_model");
		List<VoiceChangeItem> voicers = null;
		try {
			mVMResult = null;
			if (voiceModelObj != null
					&& voiceModelObj instanceof QueryVoiceModelResult) {
				mVMResult = (QueryVoiceModelResult) voiceModelObj;
			}
			if (mVMResult != null && mVMResult.getRoleCount() == 0) {// 如果没有角色，则同空一样
				mVMResult = null;
			}
			if (mVMResult == null)
				LogUtil.logError("jdoe", "没有声音模板");
			Context context = mActivity;
			List<VoiceChangeItem> local = new ArrayList<VoiceChangeItem>();
			XmlResourceParser parser = context.getResources().getXml(
					R.xml.voice_change);
			VoiceChangeItem item = null;
			// Pull parser over the voice_change XML. Each item tag opens a new VoiceChangeItem,
			// and title, id and picname fill in the most recent one; the closing list tag ends the
			// loop early. An id that does not parse becomes 0, which later selects the original
			// voice.
			parse: for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser
					.next()) {
				String name = parser.getName();
				switch (event) {
				case XmlPullParser.START_TAG: {
					if ("item".equalsIgnoreCase(name)) {
						item = new VoiceChangeItem();
						local.add(item);
					} else if ("title".equalsIgnoreCase(name)) {
						item.title = XmlElementUtil.readText(parser, name);
					} else if ("id".equalsIgnoreCase(name)) {
						item.id = NumberUtils.parseInt(
								XmlElementUtil.readText(parser, name), 0);
					} else if ("picname".equalsIgnoreCase(name)) {
						item.picName = XmlElementUtil.readText(parser, name);
					}

					break;
				}
				case XmlPullParser.END_TAG: {
					if ("list".equalsIgnoreCase(name))
						break parse;
				}
				}
			}
			parser.close();
			voicers = local;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Grid order is the local XML items first, then the model roles in their cached order.
		// Positions in this list are the keys of mArray and mPcmFrameGains.
		mVoicers = new ArrayList<VoiceChangeAdapter.VoiceChangeDataInterface>();
		while (!voicers.isEmpty()) {
			mVoicers.add(voicers.remove(0));
		}

		// 获取变声人数据
		if (mVMResult != null) {
			List<QueryVoiceModelResult.VoiceModelRole> modes = mVMResult
					.getRoleList();
			mVoicers.addAll(modes);
		}

		mArray = new SparseArray<String>(mVoicers.size());
		mSelectVoicePos = 0;
		buildVoicerChangeView(false, true);
	}

	// Resets the default work name to a timestamped title, deletes any leftover raw PCM and AAC
	// files, and picks a fresh timestamped base path. Converted files are this base plus the
	// voicer title or role name.
	private void initFileData() {
		mWorkName = "新铃声"
				+ DateUtils.formatMillis("yyyyMMddHHmm",
						System.currentTimeMillis());

		mRecordFilePath = StoragePaths.getInstance().getMyWorksPcmPath(
				RECORD_FILE_NAME);
		mMP3FilePath = StoragePaths.getInstance().getMyWorksDir()
				+ RECORD_FILE_NAME + ".aac";

		File temp = new File(mRecordFilePath);
		if (temp.exists()) {
			temp.delete();
		}
		temp = new File(mMP3FilePath);
		if (temp.exists()) {
			temp.delete();
		}

		String pcmFileName = "mywork"
				+ DateUtils.formatNow("yyyyMMddHHmmss");
		mPcmFilePath = StoragePaths.getInstance().getMyWorksDir() + pcmFileName
				+ ".pcm";
		initRecordWaveData();
	}

	@Override
	public void resetData() {
		stopRecord();
		stopPlay();
		// The reset runs 500 ms later through MSG_CLEAR_DATA, after the stop calls above have run.
		mHandler.sendEmptyMessageDelayed(MSG_CLEAR_DATA, 500);
	}

	// Full reset back to INIT: files, caches, selection, duration, timer, tone player and
	// waveform. Removing all handler messages at the end also drops any other MSG_CLEAR_DATA still
	// queued.
	private void clearData() {
		mCurRecordStatus = RecordStatus.INIT;
		updateCurStatusUI();
		clear();
		initFileData();

		mSelectVoicePos = 0;
		mLastSelectVoicePos = -1;
		mDuration = 0;
		recycleTimerHandler();
		if (mStartRecordTonePlayer != null) {
			mStartRecordTonePlayer.release();
			mStartRecordTonePlayer = null;
		}
		closeRecordFileInStream();
		mWaveformView.setFrameGains(null, true);
		mHandler.removeCallbacksAndMessages(null);
	}

	// Forgets every server-side result tied to the current audio and deletes the cached converted
	// files and the raw recording. The selection shown in the adapter goes back to
	// mSelectVoicePos.
	private void clear() {
		mNeedEncode = true;
		mIsWorkSaved = false;
		mIsWorkOnlySaved = false;
		mWorkNo = null;
		mShareWorkNo = null;
		mShareUrl = null;
		mServerAudioUrl = null;

		if (mArray != null) {
			int size = mArray.size();
			for (int iter = 0; iter < size; iter++) {
				VoiceModelCache.deleteFile(mArray.valueAt(iter));
			}
			mArray.clear();
		}

		if (mAdapter != null) {
			mAdapter.setShowLoading(false);
			mAdapter.setSelectPos(mSelectVoicePos);
		}
		if (mFrameGains != null) {
			mFrameGains.clear();
		}
		if (mPcmFrameGains != null) {
			mPcmFrameGains.clear();
		}

		if (StringUtils.isNotBlank(mRecordFilePath)) {
			File file = new File(mRecordFilePath);
			if (file.exists()) {
				file.delete();
			}
		}
		// The AAC file is kept while RingShowReleaseManager reports a pending task, and deleted
		// only when there is none.
		if (!RingShowReleaseManager.getInstance().hasTask()) {
			if (StringUtils.isNotBlank(mMP3FilePath)) {
				File file = new File(mMP3FilePath);
				if (file.exists()) {
					file.delete();
				}
			}
		}
	}

	/**
	 * @param scrollHalfColumn
	 *            是否向右滚动半个列宽
	 * @param rebuildGrid
	 *            是否重新创建变声列表
	 */
	private void buildVoicerChangeView(boolean scrollHalfColumn,
			boolean rebuildGrid) {
		// One extra column past the voicers holds the feedback cell that onItemClick handles.
		// Width example: with 5 voicers at a density where 10 dp is 20 px and 60 dp is 120 px, the
		// container is 6 * 20 + 6 * 120 = 840 px.
		final int gridColumnWidth = DensityUtils.dipToPx(60, mActivity);
		final int gluttonGridGroupNum = mVoicers.size() + 1;
		final int conatainerSeparator = DensityUtils.dipToPx(10, mActivity);
		final int containerWidth = conatainerSeparator * gluttonGridGroupNum
				+ gridColumnWidth * gluttonGridGroupNum;

		if (rebuildGrid) {
			mGridView = (GridView) mInflater.inflate(
					R.layout.single_line_anchor_gridview, null);
			mGridView.setNumColumns(gluttonGridGroupNum);
			if (mAdapter != null) {
				mAdapter.onDestroy();
			}
			mAdapter = new VoicerChangeAdapter(mActivity, mVoicers,
					gridColumnWidth);
			mGridView.setFadingEdgeLength(0);// ..使两端不做变透明处理
			mGridView.setAdapter(mAdapter);
			mGridView.setOnItemClickListener(this);
			mScrollView.offsetX = 0;

			mContainerLayout = new LinearLayout(mActivity);
			mContainerLayout.setLayoutParams(new ViewGroup.LayoutParams(
					containerWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
			mContainerLayout.addView(mGridView);

			LinearLayout container = (LinearLayout) mContentView
					.findViewById(R.id.voice_change_container_layout);
			container.removeAllViews();

			// Spacer views one separator wide sit on each side of the grid inside the scroller.
			LinearLayout layout1 = new LinearLayout(mActivity);
			layout1.setLayoutParams(new ViewGroup.LayoutParams(
					conatainerSeparator, 1));
			LinearLayout layout2 = new LinearLayout(mActivity);
			layout2.setLayoutParams(new ViewGroup.LayoutParams(
					conatainerSeparator, 1));

			container.addView(layout1);
			container.addView(mContainerLayout);
			container.addView(layout2);
			mScrollView.smoothScrollTo(0, 0);
		} else {
			if (mGridView != null) {
				mGridView.setNumColumns(gluttonGridGroupNum);
			}
			mScrollView.offsetX = 0;
			if (mContainerLayout != null) {
				mContainerLayout.getLayoutParams().width = containerWidth;
			}
		}
		// Optional nudge by half a column width, for example 60 px when columns are 120 px.
		if (scrollHalfColumn) {
			mScrollView.scrollBy((int) (gridColumnWidth / 2), 0);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mSetBtn) {
			onClickSet();
		} else if (v == mShareBtn) {
			onClickShare();
		} else if (v == mRestartRecordBtn) {
			FlowerCollector.onEvent(mActivity, "click_record_restart");
			clickRestartRecord();
		}
	}

	// operateType 0 means set (onClickSet) and 1 means share (onClickShare);
	// startOperateAfterEncode reads it back once the AAC is ready. Playback is stopped before
	// encoding starts.
	private void onStartCreateWork(int operateType) {

		mOperateType = operateType;
		if (!SdCardUtils.checkSdCardStorage(mActivity)) {
			return;
		}
		if (getPlayer() != null) {
			getPlayer().stopPlayback();
			onPlayerStopped();
		}

		createPCMVoiceClip();
	}

	private void createPCMVoiceClip() {
		if (!checkRecordFile()) {
			return;
		}
		getPlayer().stopPlayback();
		String pcmFilePath = null;

		VoiceChangeAdapter.VoiceChangeDataInterface voicer = mVoicers
				.get(mSelectVoicePos);
		long freeSize = SdCardUtils.getSdCardAvailableSize();
		File tempFile = new File(mRecordFilePath);
		// If the card has less room than the size of the raw recording, cached converted files are
		// deleted position by position from 0 until there is room or the positions run out. Each
		// deleted voicer must be converted again later.
		if (freeSize < tempFile.length()) {
			// 清除其他变声数据
			int count = mVoicers.size();
			int pos = 0;
			while (freeSize < tempFile.length() && pos < count) {
				VoiceModelCache.deleteFile(mArray.get(pos++));
				freeSize = SdCardUtils.getSdCardAvailableSize();
			}
		}
		if (freeSize < tempFile.length()) {
			toast(getString(com.iflytek.phoneshow.R.string.sd_no_storage_tips));
			return;
		}
		// 60 s wait dialog with timeout id -1, which equals CLIPID, so cancelling it stops the
		// running task and deletes the selected cache file.
		showWaitDialog(true, 60000, -1);
		// 检查是否有缓存数据
		String cacheFilePath = mArray.get(mSelectVoicePos);
		// A non-empty cached conversion is reused. Otherwise, for any position other than 0, the
		// path base plus title is reserved in mArray so later lookups find it.
		boolean file_exists = false;
		if (cacheFilePath != null) {
			tempFile = new File(cacheFilePath);
			if (tempFile.exists() && tempFile.length() > 0) {
				file_exists = true;
			}
		} else {
			if (mSelectVoicePos != VOICER_TYPE_ORIGINAL) {
				cacheFilePath = mPcmFilePath + voicer.getTitle();
				if (mArray.get(mSelectVoicePos) == null) {
					mArray.put(mSelectVoicePos, cacheFilePath);
				}
			}
		}

		// Local voicer ids go to VoiceChangeTask, and id 0 encodes the raw recording directly.
		// Model roles are converted by VoiceModelDownloader, which reports to EncodeCallback.
		if (voicer instanceof VoiceChangeItem) {
			int type = ((VoiceChangeItem) voicer).id;
			if (file_exists) {// 检查是否有缓存数据
				pcmFilePath = cacheFilePath;
				encodePcm(pcmFilePath);
			} else {
				switch (type) {
				case 0:// 原声直接编码录音文件
					encodePcm(mRecordFilePath);
					break;
				default: {
					mVoiceChangForPlay = false;
					pcmFilePath = cacheFilePath;
					// Conversion runs on TaskExecutor; its result comes back through onRunComplete
					// or onRunError.
					VoiceChangeTask runnable = new VoiceChangeTask(
							mRecordFilePath, pcmFilePath, this, type);
					TaskExecutor.getInstance().runTask(runnable);
					break;
				}
				}
			}
		} else {
			QueryVoiceModelResult.VoiceModelRole role = (QueryVoiceModelResult.VoiceModelRole) voicer;
			if (file_exists) {// 检查是否有缓存数据
				pcmFilePath = cacheFilePath;
				encodePcm(pcmFilePath);
			} else {
				new VoiceModelDownloader(role, mRecordFilePath, cacheFilePath,
						new EncodeCallback(this)).start();
			}
		}
	}

	// Skips the work when the same voicer was encoded last, nothing has changed since, and the AAC
	// file exists. Otherwise the old work number is dropped because it belongs to the previous
	// audio, and AacEncodeTask rewrites the AAC on TaskExecutor, reporting through onRunComplete.
	final void encodePcm(String pcmFilePath) {
		// 处理aac编码
		File outFile = new File(mMP3FilePath);
		boolean exist = outFile.exists();
		if (mLastSelectVoicePos == mSelectVoicePos && !mNeedEncode && exist) {
			startOperateAfterEncode();
		} else {
			mWorkNo = null;
			if (exist) {
				outFile.delete();
			}
			try {
				outFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			AacEncodeTask runnable = new AacEncodeTask(pcmFilePath, mMP3FilePath,
					this);
			TaskExecutor.getInstance().runTask(runnable);
		}
	}

	// Called once an AAC file for the current voicer exists. Sharing closes the wait dialog, marks
	// encoding done and uploads; setting hands over to startSet, which also marks encoding done.
	final void startOperateAfterEncode() {
		if (mOperateType == 1) {
			dismissWaitDialog();
			mNeedEncode = false;
			mLastSelectVoicePos = mSelectVoicePos;
			uploadFile(mMP3FilePath, new UploadWorkProtocol("aac"));
		} else if (mOperateType == 0) {
			startSet();
		}
	}

	// Picks the share icon. picType 0 uses a bundled image plus an optional server URL looked up
	// by voicer id in the cached configs; picType 1 uses the picture name directly as the URL. The
	// share uses the title, audio URL and share URL gathered earlier.
	private void startShare() {
		String defIconUrl = null;
		Bitmap bitmap = null;
		VoiceChangeAdapter.VoiceChangeDataInterface voicer = mVoicers
				.get(mSelectVoicePos);
		if (voicer.getPicType() == 0) {
			int resId = VoiceChangeItem.getPicResId(mActivity, voicer.getPicName());
			bitmap = BitmapFactory.decodeResource(getResources(), resId);
			QueryConfigsResult serverConfigs = CacheForEverHelper.loadServerConfigs();
			if (serverConfigs != null) {
				defIconUrl = serverConfigs.getVoicerPic(String
						.valueOf(voicer.getId()));
			}
		} else if (voicer.getPicType() == 1) {
			defIconUrl = voicer.getPicName();
		}

		mShowSaveDialog = false;
		share(mShareTitle, null, defIconUrl, mServerAudioUrl, mShareUrl,
				bitmap, new RecordShareSuccessListener(this), new ShareCancelListener(this));
	}

	// Passes the already uploaded audio URL only when this same encode produced it; otherwise the
	// dialog gets null along with the local AAC path. The source type is "3" for any position
	// above 0 and "4" for position 0, and the duration is sent in seconds of mOptDuration.
	private void startSet() {
		dismissWaitDialog();

		String serverAudioUrl = null;
		if (mLastSelectVoicePos == mSelectVoicePos && !mNeedEncode
				&& StringUtils.isNotBlank(mServerAudioUrl)) {
			serverAudioUrl = mServerAudioUrl;
		}
		mSaveDlg = null;
		mSaveAndSetdlg = new SelectOptionsDialog(mActivity, this,
				1, serverAudioUrl,
				mWorkNo, "5", mMP3FilePath,
				mWorkName, mHandler, this, this,
				((CreateWorkActivity) mActivity).needShowSaveWorkVisilibity(), this);
		mSaveAndSetdlg.submitSetRequest(mLoc);
		mSaveAndSetdlg.resultListener = new RecordSetResultListener(this);
		mSaveAndSetdlg.setSourceInfo(null, null, getTplId(),
				mSelectVoicePos > 0 ? "3" : "4",
				"",
				String.valueOf(LocalMusicEditFragment
						.getSeconds(mOptDuration)));
		mSaveAndSetdlg.setExtraInfo(((CreateWorkActivity) mActivity)
				.getSaveWorkActId(), ((CreateWorkActivity) mActivity)
				.getSaveWorkThemeId());
		mSaveAndSetdlg.showDialog();

		mNeedEncode = false;
		mLastSelectVoicePos = mSelectVoicePos;
	}

	// A missing file shows the no-recording toast. An empty file is deleted and rejected without a
	// toast.
	private synchronized boolean checkRecordFile() {
		File file = new File(mRecordFilePath);
		if (!file.exists()) {
			toast(getString(R.string.norecordfile));
			return false;
		} else {
			if (file.length() <= 0) {
				file.delete();
				return false;
			}
			return true;
		}
	}

	@Override
	protected void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_STARTRECORD:
			// Start after the tone: if the button is still held when the tone ends, the press
			// counts as a hold, so releasing it will stop the recording.
			if (mPullDown) {
				mIsLongTouch = true;
			}
			startRecord();
			break;
		// Delayed stop path that onStopRecord uses on one device model.
		case MSG_STOPRECORD:
			stopRecord();
			mCurRecordStatus = RecordStatus.IDLE;
			updateCurStatusUI();
			break;
		// Replay after a stop triggered by a waveform tap or a voicer switch. mTouchPlay is
		// cleared first so that later stop events update the UI again.
		case MSG_WAVETOUCH_PLAY:
			mTouchPlay = false;
			prepareVoiceChange();
			break;
		case MSG_STOPRECORD_UPDATEWAVE:
			mWaveformView.setFrameGains(mFrameGains, true);
			break;
		case MSG_CLEAR_DATA:
			clearData();
			break;
		// Loading timed out after 40 s without the player reporting a start, stop or error; each
		// of those removes this message.
		case MSG_PLAY_LOADING:
			toast("播放出错");
			if (mAdapter != null) {
				mAdapter.setShowLoading(false);
				mAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	public PlayerService getPlayer() {
		return MyApplication.getInstance().getPlayerService();
	}

	// Stops the player only when it is playing this screen's item, so other playback is left
	// alone.
	protected final void stopPlay() {
		PlayerService player = MyApplication.getInstance().getPlayerService();
		if (player != null) {
			PlayableItem currentItem = player.currentItem;
			if (currentItem == mPcmPlayableItem) {
				player.stopPlayback();
			}
		}
	}

	// Stops this screen's audio if it is playing, preparing or opening, then plays the start tone;
	// recording itself begins after the tone.
	private void onStartRecord() {
		if (!SdCardUtils.checkSdCardStorage(mActivity)) {
			return;
		}
		PlayerService player = getPlayer();
		PlayableItem curItem = player == null ? null : player.currentItem;
		if (curItem != null) {
			switch (getPlayer().player.getPlayState()) {
			case PLAYING:
			case PREPARE:
			case OPENING:
				stopPlay();
				break;
			}
		}
		startPlayRecordTone();
	}

	// The tone player is created once and reused. Recording starts through MSG_STARTRECORD after
	// the tone's duration plus 200 ms, for example 800 ms for a 600 ms tone. If the tone cannot be
	// created, recording starts at once.
	public void startPlayRecordTone() {
		if (mStartRecordTonePlayer == null) {
			mStartRecordTonePlayer = MediaPlayer.create(mActivity,
					R.raw.start_record_tone);
		}
		if (mStartRecordTonePlayer != null) {
			mStartRecordTonePlayer.start();
			mCurRecordStatus = RecordStatus.STARTRING;
			updateCurStatusUI();
			mHandler.sendEmptyMessageDelayed(MSG_STARTRECORD,
					mStartRecordTonePlayer.getDuration() + 200);
		} else {
			startRecord();
		}
	}

	// A missing file means a fresh take: the file is created, the append stream opened and the
	// segment marked as the first. An existing file means a later segment, written through the
	// stream left open by the earlier one. The timer object is reused across segments, and its
	// cut-down tip flag is reset only for the first segment.
	private void startRecord() {
		try {
			StoragePaths.getInstance().getMyWorksDir();
			File file = new File(mRecordFilePath);
			if (!file.exists()) {
				file.createNewFile();
				closeRecordFileInStream();
				mRecordFileIs = new FileOutputStream(file);
				mIsFirstRecord = true;
			} else {
				mIsFirstRecord = false;
			}
			mRecorder = new AudioRecorder();
			AudioRecorder recorder = mRecorder;
			if (mChannelCount > 0) {
				recorder.channels = mChannelCount;
			}
			if (mSampleRate > 0) {
				recorder.sampleRate = mSampleRate;
			}
			recorder.bitsPerSample = 16;
			mRecorder.listener = this;
			// A failed start or an exception goes to recordError, which decides what audio to
			// keep.
			if (!mRecorder.start()) {
				recordError();
			} else {
				mCurRecordStatus = RecordStatus.RECORDING;
				updateCurStatusUI();
				if (mTimer == null) {
					mTimer = new TimerHandler();
				}
				mTimer.start();
				if (mIsFirstRecord) {
					mTimer.setHasCutDownTip(false);
				}
			}
		} catch (IOException e) {
			recordError();
			e.printStackTrace();
		} catch (IllegalStateException e) {
			recordError();
			e.printStackTrace();
		}
	}

	private void closeRecordFileInStream() {
		if (mRecordFileIs != null) {
			try {
				mRecordFileIs.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mRecordFileIs = null;
		}
	}

	// A failure on the first segment deletes the file, resets the duration and returns to INIT. On
	// a later segment the earlier audio stays and the screen goes to IDLE.
	private void recordError() {
		if (mIsFirstRecord) {
			mCurRecordStatus = RecordStatus.INIT;
			mDuration = 0;
			File file = new File(mRecordFilePath);
			if (file.exists()) {
				file.delete();
			}
		} else {
			mCurRecordStatus = RecordStatus.IDLE;
		}
		updateCurStatusUI();
		toast(R.string.start_rec_err_try_later);
	}

	// On one device model the stop is deferred by 1 s through MSG_STOPRECORD, and the status stays
	// RECORDING until then.
	final void onStopRecord() {
		if ("GT-S6352".equalsIgnoreCase(Build.MODEL)) {// 该机型延迟停止录音
			mHandler.sendEmptyMessageDelayed(MSG_STOPRECORD, 1000);
		} else {
			stopRecord();

			mCurRecordStatus = RecordStatus.IDLE;
			updateCurStatusUI();
		}
	}

	// Stops the AudioRecorder step by step: clears its recording flag, interrupts the capture
	// thread, stops the inner recorder, releases it in finally, then calls onRecordEnd. The last
	// two lines run even with no active recording, so the timer is always cancelled and a waveform
	// refresh is always scheduled 100 ms later.
	public void stopRecord() {
		if (mRecorder != null) {
			AudioRecorder recorder = mRecorder;
			if (recorder.recording) {
				recorder.recording = false;
				if (recorder.recordThread != null) {
					recorder.recordThread.interrupt();
				}
				recorder.recordThread = null;
				if (recorder.recorder != null) {
					try {
						recorder.recorder.stop();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (Throwable e) {
						e.printStackTrace();
					} finally {
						recorder.release();
						recorder.recorder = null;
					}
				}
				if (recorder.listener != null) {
					recorder.listener.onRecordEnd(recorder);
				}
				System.gc();
			}
			mRecorder = null;
		}
		recycleTimerHandler();
		mHandler.sendEmptyMessageDelayed(MSG_STOPRECORD_UPDATEWAVE, 100);
	}

	// Applies the UI for mCurRecordStatus. Each view is null-checked, so the method can run before
	// createView has bound them.
	final void updateCurStatusUI() {
		switch (mCurRecordStatus) {
		case INIT:
			if (mWaveformView != null) {
				mWaveformView.setFrameGains(null, true);
			}
			if (mTimeTv != null) {
				mTimeTv.setText("");
			}
			if (mRecordBtn != null) {
				mRecordBtn.setImageResource(R.drawable.create_record_src_start);
			}
			if (mDefaultTipsTv != null) {
				mDefaultTipsTv.setVisibility(View.VISIBLE);
			}
			updateTips();
			if (mChangerLayout != null) {
				mChangerLayout.setVisibility(View.INVISIBLE);
			}
			if (mChangerBottomLine != null) {
				mChangerBottomLine.setVisibility(View.INVISIBLE);
			}
			if (mSetLayout != null) {
				mSetLayout.setVisibility(View.GONE);
			}
			if (mShareLayout != null) {
				mShareLayout.setVisibility(View.GONE);
			}
			if (mRecordBtn != null) {
				mRecordBtn.setClickable(true);
			}
			if (mRestartRecordBtn != null) {
				mRestartRecordBtn.setVisibility(View.GONE);
			}
			if (mStartRecordTip != null) {
				mStartRecordTip.setText(MyApplication.getInstance().getString(
						R.string.create_work_start_record_tip));
			}
			break;
		// STARTRING, the tone gap, and RECORDING look the same: pause icon, set and share not
		// clickable, and the cover view shown over the voicer grid.
		case STARTRING:
		case RECORDING:
			if (mDefaultTipsTv != null) {
				mDefaultTipsTv.setVisibility(View.GONE);
			}
			if (mRecordBtn != null) {
				mRecordBtn.setImageResource(R.drawable.create_record_src_pause);
				mRecordBtn.setClickable(true);
			}
			if (mSetBtn != null) {
				mSetBtn.setClickable(false);
			}
			if (mShareBtn != null) {
				mShareBtn.setClickable(false);
			}
			if (mChangeLayoutCoverView != null) {
				mChangeLayoutCoverView.setVisibility(View.VISIBLE);
			}
			if (mRestartRecordBtn != null) {
				mRestartRecordBtn.setVisibility(View.VISIBLE);
			}
			if (mStartRecordTip != null) {
				mStartRecordTip.setText(MyApplication.getInstance().getString(
						R.string.create_work_stop_record_tip));
			}
			break;
		// During playback the record button is greyed out and not clickable, so recording cannot
		// start until playback ends.
		case PLAYING:
			if (mDefaultTipsTv != null) {
				mDefaultTipsTv.setVisibility(View.GONE);
			}
			if (mRecordBtn != null) {
				mRecordBtn.setImageResource(R.drawable.create_record_src_noclick);
				mRecordBtn.setClickable(false);
			}
			if (mChangerLayout != null) {
				mChangerLayout.setVisibility(View.VISIBLE);
			}
			if (mChangerBottomLine != null) {
				mChangerBottomLine.setVisibility(View.VISIBLE);
			}
			if (mSetLayout != null) {
				mSetLayout.setVisibility(View.VISIBLE);
			}
			if (mShareLayout != null) {
				mShareLayout.setVisibility(View.VISIBLE);
			}
			if (mSetBtn != null) {
				mSetBtn.setClickable(true);
			}
			if (mShareBtn != null) {
				mShareBtn.setClickable(true);
			}
			if (mChangeLayoutCoverView != null) {
				mChangeLayoutCoverView.setVisibility(View.GONE);
			}
			if (mRestartRecordBtn != null) {
				mRestartRecordBtn.setVisibility(View.VISIBLE);
			}
			if (mStartRecordTip != null) {
				mStartRecordTip.setText(MyApplication.getInstance().getString(
						R.string.create_work_start_record_tip));
			}
			break;
		case IDLE:
			if (mDefaultTipsTv != null) {
				mDefaultTipsTv.setVisibility(View.GONE);
			}
			if (mRecordBtn != null) {
				// At RECORD_MAX_DURATION seconds the button is greyed out and not clickable, so
				// the take cannot be extended.
				if (mDuration >= RECORD_MAX_DURATION) {
					mRecordBtn
							.setImageResource(R.drawable.create_record_src_noclick);
					mRecordBtn.setClickable(false);
				} else {
					mRecordBtn
							.setImageResource(R.drawable.create_record_src_start);
					mRecordBtn.setClickable(true);
				}
			}
			if (mChangerLayout != null) {
				mChangerLayout.setVisibility(View.VISIBLE);
			}
			if (mChangerBottomLine != null) {
				mChangerBottomLine.setVisibility(View.VISIBLE);
			}
			if (mSetLayout != null) {
				mSetLayout.setVisibility(View.VISIBLE);
			}
			if (mShareLayout != null) {
				mShareLayout.setVisibility(View.VISIBLE);
			}
			if (mSetBtn != null) {
				mSetBtn.setClickable(true);
			}
			if (mShareBtn != null) {
				mShareBtn.setClickable(true);
			}
			if (mChangeLayoutCoverView != null) {
				mChangeLayoutCoverView.setVisibility(View.GONE);
			}
			if (mRestartRecordBtn != null) {
				mRestartRecordBtn.setVisibility(View.VISIBLE);
			}
			if (mStartRecordTip != null) {
				mStartRecordTip.setText(MyApplication.getInstance().getString(
						R.string.create_work_start_record_tip));
			}
			break;
		default:
			break;
		}
	}

	// Shows a random example line from the cached record examples; without a cache the current
	// text stays.
	private void updateTips() {
		Object obj = CacheForEverHelper.load("record_examples");
		QueryRecordExamplesResult result = null;
		if (obj != null && obj instanceof QueryRecordExamplesResult) {
			result = (QueryRecordExamplesResult) obj;
		}
		if (result != null && result.getSize() > 0) {
			int i = new Random().nextInt(result.getSize());
			Record m = (Record) result.getList().get(i);
			if (m != null) {
				mDefaultTipsTv.setText(m.mContent);
			}
		}
	}

	// Playback started: switch to PLAYING, place the cursor from mPlayStartTime, hide the grid
	// loading indicator and cancel the loading timeout.
	protected void onPlayerStarted() {
		mCurRecordStatus = RecordStatus.PLAYING;
		updateCurStatusUI();
		mWaveformView.setPlayback(mPlayStartTime);
		mWaveformView.invalidate();
		if (mAdapter != null) {
			mAdapter.setShowLoading(false);
			mAdapter.notifyDataSetChanged();
		}
		mHandler.removeMessages(MSG_PLAY_LOADING);
	}

	// Ignored while mTouchPlay is set during a stop-and-replay, so the UI does not drop back to
	// IDLE before MSG_WAVETOUCH_PLAY restarts playback.
	protected void onPlayerStopped() {
		if (!mTouchPlay) {
			mCurRecordStatus = RecordStatus.IDLE;
			updateCurStatusUI();
			mWaveformView.setPlayback(-1);
			mWaveformView.invalidate();
			if (mAdapter != null) {
				mAdapter.setShowLoading(false);
				mAdapter.notifyDataSetChanged();
			}
			mHandler.removeMessages(MSG_PLAY_LOADING);
		}

	}

	protected void onPlayerError(String message) {
		mCurRecordStatus = RecordStatus.IDLE;
		updateCurStatusUI();
		mWaveformView.setPlayback(-1);
		mWaveformView.invalidate();
		if (mAdapter != null) {
			mAdapter.setShowLoading(false);
			mAdapter.notifyDataSetChanged();
		}
		mHandler.removeMessages(MSG_PLAY_LOADING);
	}

	@Override
	public void waveformTouchStart(float x) {
		if (mCurRecordStatus == RecordStatus.IDLE
				|| mCurRecordStatus == RecordStatus.PLAYING) {
			mTouchStart = x;
			mWaveformTouchStartMsec = System.currentTimeMillis();
		}
	}

	@Override
	public void waveformTouchMove(float x) {
	}

	@Override
	public void waveformTouchEnd() {
		// Only a release within 300 ms of touch-down in IDLE or PLAYING counts as a tap that plays
		// from that point. Taps to the right of the last gain are ignored, one gain per column:
		// with 150 gains, x = 200 does nothing. If this screen's item is active, it is stopped and
		// replayed 100 ms later with mTouchPlay set; otherwise playback is prepared now.
		if (mCurRecordStatus == RecordStatus.IDLE
				|| mCurRecordStatus == RecordStatus.PLAYING) {
			if (System.currentTimeMillis() - mWaveformTouchStartMsec < 300) {
				PlayerService player = getPlayer();
				if (player != null) {
					mVoiceChangForPlay = true;
					if ((mSelectVoicePos == VOICER_TYPE_ORIGINAL && mTouchStart > mFrameGains
							.size())
							|| (mSelectVoicePos != VOICER_TYPE_ORIGINAL
									&& mPcmFrameGains.get(mSelectVoicePos) != null && mTouchStart > mPcmFrameGains
									.get(mSelectVoicePos).size())) {
						return;
					}
					float pixel = mTouchStart;
					mPlayStartTime = mWaveformView.pixelToMs((int) pixel);
					PlayableItem curItem = player.currentItem;
					if (curItem == null || !curItem.isSameItem(mPcmPlayableItem)) {
						prepareVoiceChange();
					} else {
						switch (getPlayer().player.getPlayState()) {
						case PLAYING:
						case PREPARE:
						case OPENING:
							mTouchPlay = true;
							stopPlay();
							mHandler.sendEmptyMessageDelayed(MSG_WAVETOUCH_PLAY,
									100);
							break;
						default:
							prepareVoiceChange();
							break;
						}

					}
				}
			}

		}
	}

	public void waveformFling(float x) {
	}

	// Called when the view draws. During playback it moves the cursor to the player's position
	// converted to pixels.
	@Override
	public void waveformDraw() {
		if (mCurRecordStatus == RecordStatus.PLAYING) {
			int pos = getPlayer().getPosition();
			int pixel = mWaveformView.msToPixel(pos);
			mWaveformView.setPlayback(pixel);
			mWaveformView.invalidate();
		}
	}

	// New audio makes every converted file, waveform and upload out of date, so the caches are
	// deleted and the next set or share re-encodes.
	@Override
	public void onRecordStart(AudioRecorder recorder) {
		mNeedEncode = true;
		mIsWorkSaved = false;
		mIsWorkOnlySaved = false;
		int count = mArray.size();
		for (int iter = 0; iter < count; iter++) {
			VoiceModelCache.deleteFile(mArray.valueAt(iter));
		}
		mArray.clear();
		mPcmFrameGains.clear();
	}

	// Fixed capture format of 16 kHz mono. The waveform scale gets the sample rate and 320 samples
	// per frame, which matches 640 bytes of 16-bit audio.
	private void initRecordWaveData() {
		mChannelCount = 1;
		mSampleRate = 16000;
		mFrameBytes = mSampleRate * mChannelCount / 50 * 2;
		mWaveformView.setScale(mSampleRate, mSampleRate / 50);
		mWaveformView.invalidate();
	}

	@Override
	public void onRecordEnd(AudioRecorder recorder) {
	}

	@Override
	public void onRecordError(AudioRecorder recorder, int errorCode) {
		// Recorder errors are handled through the handler by RecordErrorTask2.
		mHandler.post(new RecordErrorTask2(this));
	}

	// Runs for each captured buffer: checks storage first, then appends the bytes to the raw file
	// and turns them into waveform gains. Status 1 means SdCardUtils reports 1280 or less free,
	// and status 2 means external storage is not mounted; either one posts StorageErrorTask and
	// drops this buffer.
	@Override
	public void onRecordData(AudioRecorder recorder, byte[] data, int length) {
		int status = 0;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			long sdSize = SdCardUtils.getSdCardAvailableSize();
			if (sdSize <= 1280) {
				status = 1;
			}
		} else {
			status = 2;
		}
		if (status != 0) {
			mHandler.post(new StorageErrorTask(this, status));
		} else {
			if (mRecordFileIs != null) {
				try {
					mRecordFileIs.write(data, 0, length);
				} catch (IOException e) {
					e.printStackTrace();
					LogUtil.logError("jdoe", "写入数据错误0");
					// Only an IOException is raised as a recorder error; other failures are logged
					// and recording goes on.
					onRecordError(recorder, -1);
				} catch (NullPointerException e) {
					e.printStackTrace();
					LogUtil.logError("jdoe", "写入数据错误1");
				} catch (Exception e) {
					e.printStackTrace();
					LogUtil.logError("jdoe", "写入数据错误2");
				} catch (Throwable e) {
					e.printStackTrace();
					LogUtil.logError("jdoe", "写入数据错误3");
				}
			}
			upDataWaveformView(data, length);

		}
	}

	// Splits a buffer into 640-byte frames, rounding up. 1500 bytes give 1500 / 640 = 2 remainder
	// 220, so 3 frames, the last one holding 220 bytes and zero padding. Each frame's gain is the
	// largest absolute value among every fourth byte starting at index 1, the odd byte of every
	// second 16-bit sample in mono. Gains are appended to mFrameGains, and the view refresh runs
	// on the UI thread.
	private void upDataWaveformView(byte[] data, int length) {
		// 更新声音显示
		int count = 1;
		if (length > mFrameBytes) {
			if (length % mFrameBytes == 0) {
				count = length / mFrameBytes;
			} else {
				count = length / mFrameBytes + 1;
			}
		}
		int size = mFrameGains.size();
		int pos = 0;
		for (int iter = size; iter < size + count; iter++) {
			byte[] frameData = new byte[mFrameBytes];
			System.arraycopy(data, pos, frameData, 0,
					Math.min(mFrameBytes, length - pos));
			pos += mFrameBytes;
			int y_value = 0;
			for (int i = 1; i < mFrameBytes; i += 2 * mChannelCount * 2) {
				int y = Math.abs(frameData[i]);
				if (y > y_value) {
					y_value = y;
				}
			}
			mFrameGains.add(iter, Integer.valueOf(y_value));
		}
		runOnUiThread(new WaveformRefreshTask(this));
	}

	// Caps a pixel count at the view width, so durations taken from long recordings stop at the
	// visible width.
	final int tripPix(int pixel) {
		if (pixel > mWaveformView.getWidth()) {
			pixel = mWaveformView.getWidth();
		}
		return pixel;
	}

	// Posts the elapsed time to the handler through DurationUpdater, so a caller on a timer thread
	// never touches views directly.
	final void onTimer(double time) {
		mHandler.post(new DurationUpdater(this, time));
	}

	// Wraps a java.util.Timer that runs RecordTimerTask at once and then every mTimeInterval
	// seconds (1 s). start() cancels any earlier schedule first, so restarts never stack timers; a
	// new Timer is built each time because a cancelled Timer cannot be reused.
	public class TimerHandler {
		final RecordRingFragment fragment = RecordRingFragment.this;
		private TimerTask mTask;
		double mTime = 0.0;
		Timer mMyTimer;
		private int mTimeInterval = 1;
		boolean mHasCutDownTip = false;

		public void setHasCutDownTip(boolean hasCutDownTip) {
			mHasCutDownTip = hasCutDownTip;
		}

		public void start() {

			cancel();
			mMyTimer = new Timer();
			mTask = new RecordTimerTask(this);
			mMyTimer.schedule(mTask, 0, mTimeInterval * 1000);
		}

		public void cancel() {
			if (mTask != null) {
				mMyTimer.cancel();
				mTask.cancel();
				mTask = null;
				mMyTimer = null;
			}
		}
	}

	// Cancels the schedule but keeps the TimerHandler, so the next segment reuses it.
	final void recycleTimerHandler() {
		if (mTimer != null) {
			mTimer.cancel();
		}
	}

	// Entry point for listening. It checks the selection and the raw file, then plays the
	// original, plays a cached conversion, or starts a conversion (local task or model download)
	// with the loading indicator. It does nothing while recording.
	private synchronized void prepareVoiceChange() {
		if (mVoicers == null || mVoicers.size() <= 0 || mSelectVoicePos < 0
				|| mSelectVoicePos >= mVoicers.size()
				|| mCurRecordStatus == RecordStatus.RECORDING) {
			return;
		}
		File tempFile = new File(mRecordFilePath);
		if (!tempFile.exists()) {
			toast(R.string.norecordfile);
			return;
		} else if (tempFile.length() <= 0) {
			toast(R.string.norecordfile);
			return;
		}

		VoiceChangeAdapter.VoiceChangeDataInterface voicer;
		voicer = mVoicers.get(mSelectVoicePos);
		if (voicer instanceof VoiceChangeItem) {
			FlowerCollector.onEvent(mActivity, "select_record_vc");
			VoiceChangeItem item = (VoiceChangeItem) voicer;
			int type = item.id;
			switch (type) {
			case 0:
				play(VOICER_TYPE_ORIGINAL, mRecordFilePath, false);
				analyseDiyStat("1");
				break;
			default: {
				String cacheFilePath;
				// The cache path is the base PCM path plus the voicer title. Here only its
				// existence decides reuse, while createPCMVoiceClip also requires the file to be
				// non-empty.
				cacheFilePath = mPcmFilePath + item.title;
				if (mArray.get(mSelectVoicePos) == null) {
					mArray.put(mSelectVoicePos, cacheFilePath);
				}
				File temp = new File(cacheFilePath);
				if (temp.exists()) {
					play(VOICER_TYPE_CHANGER, cacheFilePath,
							true);
					analyseDiyStat("1");
				} else {
					startVoiceChange(type, cacheFilePath);
				}
				break;
			}
			}
		} else {
			FlowerCollector.onEvent(mActivity, "select_record_vmc");
			stopPlay();
			QueryVoiceModelResult.VoiceModelRole role = (QueryVoiceModelResult.VoiceModelRole) voicer;
			// The first visit stores base plus role name as the path and downloads. Later visits
			// play the file if it exists, or download into the same path again.
			if (mArray.get(mSelectVoicePos) == null) {
				String tmpFileName = mPcmFilePath + role.mName;
				mArray.put(mSelectVoicePos, tmpFileName);
				startModelOperator(role, tmpFileName);
			} else {
				if (new File(mArray.get(mSelectVoicePos)).exists()) {
					play(VOICER_TYPE_MODEL,
							mArray.get(mSelectVoicePos), true);
				} else {
					startModelOperator(role, mArray.get(mSelectVoicePos));
				}
			}
		}
	}

	/**
	 * @param type
	 * @param path
	 * @param doAnalyse
	 *            需要计算波形时是否显示等待对话框
	 */
	final void play(int type, String path, boolean doAnalyse) {

		// Original audio uses the gains from live recording. Converted audio uses mPcmFrameGains
		// for the selected position; when none exist yet, ComputeWaveHelper computes them from the
		// file through WaveComputeListener instead of playing now. The duration shown is
		// pixelToTime of the gain count capped at the view width.
		switch (type) {
		case VOICER_TYPE_ORIGINAL:
			playPCMItem(getPlayer(), path, mSampleRate);
			mWaveformView.setFrameGains(mFrameGains, true);
			mOptDuration = mWaveformView.pixelToTime(tripPix(mFrameGains
					.size()));
			mTimeTv.setText(LocalMusicEditFragment.formatDecimal(mOptDuration));
			break;
		case VOICER_TYPE_CHANGER:
		case VOICER_TYPE_MODEL:
			if (mPcmFrameGains.get(mSelectVoicePos) != null) {
				playPCMItem(getPlayer(), path, mSampleRate);
				mWaveformView.setFrameGains(
						mPcmFrameGains.get(mSelectVoicePos), true);
				mOptDuration = mWaveformView.pixelToTime(tripPix(mPcmFrameGains
						.get(mSelectVoicePos).size()));
				mTimeTv.setText(LocalMusicEditFragment
						.formatDecimal(mOptDuration));
			} else {
				if (doAnalyse) {
					showWaitDialog(true, -1, COMPUTEWAVEID);
				}
				mComputeWaveHelper = new ComputeWaveHelper(mFrameBytes,
						mChannelCount, new WaveComputeListener(this, path));
				mComputeWaveHelper.computePcmWave(path);

			}
			break;
		default:
			break;
		}
	}

	// Wraps the single file as a 16-bit PCM item at the recording's rate and channel count,
	// starting from mPlayStartTime, stops whatever is playing and plays it. The adapter is given
	// the item. Nothing happens if the SD card check fails or the path is null.
	final void playPCMItem(PlayerService service, String path, int sampleRate) {
		if (SdCardUtils.checkSdCard(mActivity, true)) {
			if (path != null) {
				if (service == null) {
					service = getPlayer();
				}
				mPcmPlayableItem = new MultiFilePcmItem(new String[] { path },
						mSampleRate, mChannelCount, 16);
				mPcmPlayableItem.setSeconds(mPlayStartTime);
				if (service != null) {
					service.stopPlayback();
					service.play(mPcmPlayableItem);

					if (mAdapter != null) {
						mAdapter.setPlayItem(mPcmPlayableItem);
					}
				}
			}
		}
	}

	// Model conversion for listening: ProcessCallback gets the target path, and the grid shows
	// loading until the player reports back or 40 s pass.
	private void startModelOperator(QueryVoiceModelResult.VoiceModelRole role,
			String cacheFilePath) {
		new VoiceModelDownloader(role, mRecordFilePath, cacheFilePath,
				new ProcessCallback(this, cacheFilePath)).start();
		showPlayLoading();
	}

	// Free space must be at least the size of the raw recording. A full 300 s take of 16 kHz
	// 16-bit mono is 300 * 32000 = 9,600,000 bytes.
	private void startVoiceChange(int type, String cacheFilePath) {
		if (!SdCardUtils.checkSdCardStorage(mActivity)) {
			return;
		}
		// 查看SD卡的空间是否足够
		long freeSize = SdCardUtils.getSdCardAvailableSize();
		File tempFile = new File(mRecordFilePath);
		if (freeSize < tempFile.length()) {
			toast(getString(com.iflytek.phoneshow.R.string.sd_no_storage_tips));
			return;
		}
		VoiceModelCache.deleteFile(mPcmFilePath);
		VoiceChangeTask runnable = new VoiceChangeTask(mRecordFilePath,
				cacheFilePath, this, type);
		TaskExecutor.getInstance().runTask(runnable);
		showPlayLoading();
	}

	// The 40 s MSG_PLAY_LOADING timeout is removed by onPlayerStarted, onPlayerStopped or
	// onPlayerError.
	private void showPlayLoading() {
		if (mAdapter != null) {
			mAdapter.setShowLoading(true);
			mAdapter.notifyDataSetChanged();
		}
		mHandler.sendEmptyMessageDelayed(MSG_PLAY_LOADING, 40 * 1000);
	}

	@Override
	public void onRunProgress(int progress, int total, int what) {
	}

	// Background task results are posted to mHandler and handled by RecordResultTask with the
	// result code and the target path.
	@Override
	public void onRunComplete(String targetPath, int resultCode) {
		mHandler.post(new RecordResultTask(this, resultCode, targetPath));
	}

	// Names the work after the selected voicer plus a per-voicer counter kept in cache; without a
	// cache, every voicer starts at 0. The matching entry is removed and added again at the end
	// with the same index: index 2 for title T gives T2, and index 0 gives just T. The counter
	// rises only in updateVoicerNameIndex.
	final void updateWorkName() {
		if (mVoicers != null) {
			int index = 0;
			String title = mVoicers.get(mSelectVoicePos).getTitle();
			CacheForEverHelper.RecordWorkNameIndexData data = CacheForEverHelper
					.loadRecordNameIndex();

			List<VoiceChangeAdapter.VoicerNameIndex> list;
			if (data != null && data.list != null) {
				list = data.list;
			} else {
				list = new ArrayList<VoiceChangeAdapter.VoicerNameIndex>();
				for (int i = 0; i < mVoicers.size(); i++) {
					list.add(new VoiceChangeAdapter.VoicerNameIndex(mVoicers.get(i).getId(), 0));
				}
				data = new CacheForEverHelper.RecordWorkNameIndexData();
			}
			int id = mVoicers.get(mSelectVoicePos).getId();
			for (VoiceChangeAdapter.VoicerNameIndex vni : list) {
				if (id == vni.id) {
					index = vni.index;
					list.remove(vni);
					break;
				}
			}
			if (index != 0) {
				mWorkName = title + index;
			} else {
				mWorkName = title;
			}
			list.add(new VoiceChangeAdapter.VoicerNameIndex(id, index));
			data.list = list;
			CacheForEverHelper.saveRecordNameIndex(data);
		}
	}

	// A failed conversion leaves no usable cache, so the selected voicer's file is deleted before
	// RecordErrorTask runs.
	@Override
	public void onRunError(int errorCode, int what) {
		if (mArray.get(mSelectVoicePos) != null) {
			VoiceModelCache.deleteFile(mArray.get(mSelectVoicePos));
		}
		mHandler.post(new RecordErrorTask(this, what));
	}

	// Any player event while another item, or none, is current counts as a stop for this screen.
	// For this screen's item, completion and error reset the UI and drop mPcmPlayableItem. A state
	// change to PLAYING marks playback as started, and a null state counts as stopped.
	public class PlayerEventReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			PlayerService player = getPlayer();
			if (player != null) {
				if (action == null) {
					return;
				}
				if (mPcmPlayableItem == null) {
					return;
				}
				PlayableItem currentItem = player.currentItem;
				if (currentItem == null || currentItem != mPcmPlayableItem) {
					onPlayerStopped();
				} else if ("com.iflytek.ringdiy.playbackcomplete"
						.equalsIgnoreCase(action)) {
					if (!currentItem.isSameItem(mPcmPlayableItem)) {
						return;
					}
					onPlayerStopped();
					mPcmPlayableItem = null;
				} else if ("com.iflytek.ringdiy.playbackerror"
						.equalsIgnoreCase(action)) {
					if (!currentItem.isSameItem(mPcmPlayableItem)) {
						return;
					}
					onPlayerError(null);
					mPcmPlayableItem = null;
				} else if ("com.iflytek.ringdiy.playstatechanged"
						.equalsIgnoreCase(action)) {
					if (!currentItem.isSameItem(mPcmPlayableItem)) {
						return;
					}
					PlayState state = player.player.getPlayState();
					if (state == null) {
						onPlayerStopped();
					} else {
						switch (state) {
						case PLAYING:
							onPlayerStarted();
							break;
						default:
							break;
						}
					}
				} else if ("com.iflytek.ringdiy.streamdata_end"
						.equals(action)) {
				}
			}
		}
	}

	// A ringing or active call ends a recording in progress.
	private final class CallStateListener extends PhoneStateListener {
		@Override
		public final void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:
			case TelephonyManager.CALL_STATE_OFFHOOK:
				if (mCurRecordStatus == RecordStatus.RECORDING) {
					onStopRecord();
				}
				break;
			}
			super.onCallStateChanged(state, incomingNumber);
		}
	}

	@Override
	public void onUpdateAudioParam(AudioParam audioParams) {
	}

	@Override
	public void onUpdateDuration(int duration) {
	}

	public void onAudioWaveBuffer(byte[] buffer) {
	}

	// The last position is the feedback cell, not a voicer. Picking a voicer resets the start
	// offset to 0. If this screen's audio is active, it is stopped; a different voicer then plays
	// 100 ms later through MSG_WAVETOUCH_PLAY, while tapping the same voicer only stops it.
	// Otherwise the new voicer is prepared at once.
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (position == mVoicers.size()) {
			new FeedbackDialog(mActivity, "2").show();
			return;
		} else if (position != mSelectVoicePos) {
			FlowerCollector.onEvent(mActivity, "switch_vc_on_record");
		}
		mPlayStartTime = 0;
		mVoiceChangForPlay = true;
		mAdapter.setSelectPos(position);
		PlayableItem curItem = getPlayer().currentItem;
		if (curItem == null || !curItem.isSameItem(mPcmPlayableItem)) {
			mSelectVoicePos = position;
			prepareVoiceChange();
		} else {
			switch (getPlayer().player.getPlayState()) {
			case PLAYING:
			case PREPARE:
			case OPENING:
				stopPlay();
				onPlayerStopped();
				if (mSelectVoicePos != position) {
					mSelectVoicePos = position;
					mHandler.sendEmptyMessageDelayed(MSG_WAVETOUCH_PLAY, 100);
				}
				break;
			default:
				mSelectVoicePos = position;
				prepareVoiceChange();
				break;
			}
		}
	}

	@Override
	public void onScrollStoped() {
	}

	@Override
	public void onScrollToLeftEdge() {
	}

	@Override
	public void onScrollToRightEdge() {
	}

	@Override
	public void onScrollToMiddle() {
	}

	// Asks only when needSaveData is true. The return value tells onKeyDown whether the back press
	// was consumed.
	public boolean showExitDialog() {
		boolean show = false;
		if (needSaveData()) {
			if (mExitDlg == null)
				mExitDlg = new AskDialog(mActivity,
						getString(R.string.create_work_exit_tip), null,
						"确定", null, false);
			mExitDlg.setListener(new ExitConfirmListener(this));
			if (!mExitDlg.isShowing())
				mExitDlg.show();
			show = true;
		}
		return show;
	}

	// There is nothing to restart in INIT; in any other state the user confirms first.
	private void clickRestartRecord() {
		if (mCurRecordStatus != RecordStatus.INIT) {
			if (mRestartRecordDlg == null)
				mRestartRecordDlg = new AskDialog(mActivity, "确认重新录音？",
						null, "确定", null, false);
			mRestartRecordDlg.setListener(new RestartRecordListener(this));
			if (!mRestartRecordDlg.isShowing())
				mRestartRecordDlg.show();
		}
	}

	// Deletes the take and its caches, then starts a new first segment 500 ms later without the
	// start tone. clear deletes the file, so startRecord creates a new one and opens a new stream.
	final void reStartRecord() {
		stopRecord();
		stopPlay();
		clear();
		closeRecordFileInStream();
		mWaveformView.setFrameGains(null, true);
		mHandler.sendEmptyMessageDelayed(MSG_STARTRECORD, 500);
	}

	// STARTRING covers the start-tone gap between the press and the recorder starting.
	enum RecordStatus {
		INIT, STARTRING, RECORDING, PLAYING, IDLE
	}

	// Cancelling a wait dialog undoes what it was waiting for. CLIPID cancels TaskExecutor's
	// current task, deletes the selected cache file, then continues into case 246, which cancels
	// requests tagged 246. COMPUTEWAVEID cancels the waveform computation.
	@Override
	public void onCancel(DialogInterface dlg) {
		if (dlg instanceof TimeoutDialog) {
			TimeoutDialog dialog = (TimeoutDialog) dlg;
			switch (dialog.timeoutId) {
			case CLIPID: {
				TaskExecutor singleton = TaskExecutor.getInstance();
				if (singleton.currentTask != null) {
					singleton.currentTask.cancel();
				}
				VoiceModelCache.deleteFile(mArray.get(mSelectVoicePos));
			}
			case 246:
				VolleyRequests.cancelAllByTag(246);
				break;
			case COMPUTEWAVEID:
				if (mComputeWaveHelper != null) {
					mComputeWaveHelper.cancel();
					mComputeWaveHelper = null;
				}

				break;

			}

		}
	}

	@Override
	public void onSaveError() {
		runOnUiThread(new UploadFailedToast2(this));
	}

	// Returns the local AAC path, the name and the URL to the calling activity and closes it.
	@Override
	public void onSaveComplete(String fileName, String url) {
		Intent data = new Intent();
		data.putExtra("ring_local_path", mMP3FilePath);
		data.putExtra("ring_name", fileName);
		data.putExtra("ring_url", url);
		mActivity.setResult(Activity.RESULT_OK, data);
		mActivity.finish();
	}

	@Override
	public void onSaveCancel(String fileName) {

	}

	// An OK result records whether the work was saved. If the result asks to move on, the activity
	// finishes with that data and nothing else runs. Results for request 1003 go to the save
	// dialog if one exists, otherwise to the set dialog.
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if (data != null) {
				mIsWorkSaved = data.getBooleanExtra(
						"key_is_work_saved", false);
				if (!data.getBooleanExtra("key_need_goto_anthor_activity", false))
					return;
				mActivity.setResult(Activity.RESULT_OK, data);
				mActivity.finish();
			}
		}

		if (requestCode == 1003) {
			if (mSaveDlg != null) {
				mSaveDlg.onLoginResult(requestCode, resultCode);
			} else {
				if (mSaveAndSetdlg != null)
					mSaveAndSetdlg.handleResult(requestCode, resultCode);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// Hold or toggle recording on the record button; events are ignored during playback or at the
	// time limit, and every event is consumed. Down while RECORDING stops, down in INIT or IDLE
	// starts through the tone, and down during the tone does nothing. Up or cancel stops only if
	// the tone ended while the button was held, so a quick tap keeps recording and a long hold
	// records until release.
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v == mRecordBtn && mCurRecordStatus != RecordStatus.PLAYING) {
			if (!(mDuration >= RECORD_MAX_DURATION)) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					switch (mCurRecordStatus) {
					case INIT:
					case IDLE:
						mRecordBtn
								.setImageResource(R.drawable.create_record_src_start_sel);
						break;
					case STARTRING:
					case RECORDING:
						mRecordBtn
								.setImageResource(R.drawable.create_record_src_pause_sel);
						break;
					default:
						break;
					}
					mPullDown = true;
					mIsLongTouch = false;
					if (mCurRecordStatus == RecordStatus.RECORDING) {
						onStopRecord();
					} else if (mCurRecordStatus != RecordStatus.STARTRING) {
						onStartRecord();
					}
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					mPullDown = false;
					if (mIsLongTouch) {
						if (mCurRecordStatus == RecordStatus.RECORDING) {
							onStopRecord();
						}
					}
					mIsLongTouch = false;
					break;
				default:
					break;
				}
			}
		}
		return true;
	}

	// The share title is a random server tip or the default string. A voicer change or an
	// out-of-date AAC means encoding and uploading again. Otherwise the stored share data is
	// reused, or only the share request is redone with the known audio URL.
	private void onClickShare() {
		stopPlay();
		QueryConfigsResult serverConfigs = CacheForEverHelper.loadServerConfigs();
		if (serverConfigs != null && serverConfigs.mRecordShareTips != null
				&& !serverConfigs.mRecordShareTips.isEmpty()) {
			int i = new Random().nextInt(serverConfigs.mRecordShareTips.size());
			mShareTitle = serverConfigs.mRecordShareTips.get(i);
		} else {
			mShareTitle = getString(R.string.share_record);
		}
		if (mLastSelectVoicePos != mSelectVoicePos || mNeedEncode) {
			mWorkNo = null;
			onStartCreateWork(1);
		} else {
			if (StringUtils.isNotBlank(mShareWorkNo)
					&& StringUtils.isNotBlank(mShareUrl)
					&& StringUtils.isNotBlank(mServerAudioUrl)) {
				startShare();
			} else {
				if (StringUtils.isNotBlank(mServerAudioUrl)) {
					requestShare(mServerAudioUrl, true);
				} else {
					onStartCreateWork(1);
				}
			}
		}
	}

	private void onClickSet() {
		onStartCreateWork(0);
	}

	@Override
	public void onUploadFileSuccess(String url) {
		requestShare(url, false);
	}

	// The wait dialog uses the protocol's request type as its timeout id. Only the call from
	// onClickShare shows it; after an upload the response comes without a new dialog.
	private void requestShare(String url, boolean showDialog) {
		VoiceShareProtocol protocol = new VoiceShareProtocol(mWorkNo,
				getTplId(), url, mShareTitle, mWorkName);
		ResponseHandler.execute(protocol, this).start();
		if (showDialog) {
			showWaitDialog(true, 30000, protocol.requestType);
		}
	}

	// The template id is the selected voicer's id as a string, or null when there are no voicers.
	final String getTplId() {
		String tplid = null;
		if (mVoicers != null && mSelectVoicePos >= 0
				&& mSelectVoicePos <= mVoicers.size()) {
			tplid = String.valueOf(mVoicers.get(mSelectVoicePos).getId());
		}
		return tplid;
	}

	// Every response closes the wait dialog; only request type 247 is processed further.
	@Override
	public void onVolleyResponse(final BaseResult result, int requestType,
			boolean isNetDataSuccess, StatItem statItem) {
		dismissWaitDialog();
		switch (requestType) {
		case 247:
			onVoiceSH(result, isNetDataSuccess);
			break;
		}

	}

	// Both the share number and the share URL must be present before sharing; any other result
	// shows the failure toast.
	private void onVoiceSH(BaseResult result, boolean isNetDataSuccess) {
		if (result != null && result.requestSuccess()) {
			SaveWorkShareResult saveResult = (SaveWorkShareResult) result;
			if (StringUtils.isNotBlank(saveResult.shrno)
					&& StringUtils.isNotBlank(saveResult.shrurl)) {
				mShareWorkNo = saveResult.shrno;
				mShareUrl = saveResult.shrurl;
				startShare();
				return;
			}
		}
		toast("分享失败，稍后再试");
	}

	// Ignored once the activity is finishing. A save started from the record screen also raises
	// the voicer's name counter.
	@Override
	public void onSaveWorkSuccess(String workNo, String url, int silenceMode,
			boolean saveFromMyRecord) {
		if (mActivity == null || mActivity.isFinishing()) {
			return;
		}
		mWorkNo = workNo;
		mServerAudioUrl = url;
		mIsWorkSaved = true;
		mIsWorkOnlySaved = true;

		analyseDiyStat("11");
		if (mActivity != null && !mActivity.isFinishing()) {
			((CreateWorkActivity) mActivity).onWorkSaveSuccess(silenceMode);
		}
		if (saveFromMyRecord) {
			updateVoicerNameIndex();
		}
	}

	// Increments the stored counter for the selected voicer, for example from 0 to 1, so the next
	// updateWorkName gives the title plus 1. Nothing is saved if no index cache exists yet.
	private void updateVoicerNameIndex() {
		if (mVoicers != null) {
			VoiceChangeAdapter.VoiceChangeDataInterface voicer = mVoicers
					.get(mSelectVoicePos);
			CacheForEverHelper.RecordWorkNameIndexData data = CacheForEverHelper
					.loadRecordNameIndex();
			if (data != null && data.list != null) {
				List<VoiceChangeAdapter.VoicerNameIndex> list = data.list;
				int id = voicer.getId();
				for (VoiceChangeAdapter.VoicerNameIndex vni : list) {
					if (id == vni.id) {
						vni.index++;
						break;
					}
				}
				data.list = list;
				CacheForEverHelper.saveRecordNameIndex(data);
			}
		}
	}

	@Override
	public void onSaveWorkFailed() {
	}

	public void onSaveWorkCancel() {

	}

	@Override
	public void onNeedDownload(String ringresid) {
	}

	// Success of save-and-set stores the work number and URL but leaves mIsWorkOnlySaved
	// unchanged.
	@Override
	public void onWorkSaveAndSetSuccess(String workno, String url) {
		mWorkNo = workno;
		mServerAudioUrl = url;
		mIsWorkSaved = true;
		analyseDiyStat("7");
	}

	@Override
	public void onDialogPlayStart() {
		this.onPlayerStopped();
	}

	public void onShareRing(RingResItem ring) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return keyCode == KeyEvent.KEYCODE_BACK ? showExitDialog() : super
				.onKeyDown(keyCode, event);
	}

	// There is unsaved work once anything has been recorded, unless it was saved and the voicer
	// has not changed since the last encode.
	@Override
	public boolean needSaveData() {
		return mCurRecordStatus != RecordStatus.INIT
				&& (!mIsWorkSaved || mLastSelectVoicePos != mSelectVoicePos);
	}

	// Logs a statistic for the selected voicer with the current work number, audio URL and work
	// name; callers pass in the action code.
	final void analyseDiyStat(String action) {
		VoiceChangeAdapter.VoiceChangeDataInterface voicer = mVoicers
				.get(mSelectVoicePos);
		StatEventManager
				.getInstance()
				.logDiy("2",
						String.valueOf(voicer.getId()), voicer.getTitle(),
						mWorkNo, mServerAudioUrl, mWorkName, action);
	}
}
