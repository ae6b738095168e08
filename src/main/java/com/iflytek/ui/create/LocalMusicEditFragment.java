/*
 * Lets the user pick a local song, shows its waveform with a start and an end marker, previews the
 * selection and applies optional fade-in, fade-out and equalizer effects before cutting the result
 * into a ringtone to set or share. Marker positions are kept as waveform pixels and are converted
 * to milliseconds or seconds through WaveformView whenever audio is played or cut. With no effect
 * chosen, the original MP3 is played and cut directly. With an effect, the song must first be
 * decoded to PCM by background AudioTask objects, whose results come back through the
 * AudioTask.Listener callbacks and the fragment's handler. Playback goes through the shared
 * PlayerService, and a local broadcast receiver keeps the play button and playhead in step with
 * it, while a snapshot of the last saved or sent parameters decides whether a new cut and upload
 * is needed.
 */
package com.iflytek.ui.create;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.MarkerView;
import com.iflytek.control.TimeoutDialog;
import com.iflytek.control.WaveformView;
import com.iflytek.control.dialog.AskDialog;
import com.iflytek.control.dialog.EqualizerPopup;
import com.iflytek.control.dialog.FadePopup;
import com.iflytek.control.dialog.SaveWorkDialog;
import com.iflytek.control.dialog.SelectOptionsDialog;
import com.iflytek.control.dialog.SetRingtoneSuccessDialog;
import com.iflytek.http.protocol.queryfreesendskin.FreeSendTheme;
import com.iflytek.http.protocol.queryfreesendskin.FreeSendThemeLoader;
import com.iflytek.http.protocol.queryfreesendskin.FreeSendThemeResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.revbs.QueryRevbsResult;
import com.iflytek.http.protocol.revbs.RevbItem;
import com.iflytek.http.protocol.uploadscript.UploadWorkProtocol;
import com.iflytek.http.releaseringshow.RingShowReleaseManager;
import com.iflytek.phoneshow.R;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.EqPcmItem;
import com.iflytek.player.item.LocalMusicItem;
import com.iflytek.player.streamplayer.AudioParam;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.FreeSendActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.create.runnable.AacEncodeTask;
import com.iflytek.ui.create.runnable.AudioTask;
import com.iflytek.ui.create.runnable.EqualizeFadeTask;
import com.iflytek.ui.create.runnable.Mp3CutTask;
import com.iflytek.ui.create.runnable.Mp3DecodeTask;
import com.iflytek.ui.create.runnable.TaskExecutor;
import com.iflytek.ui.create.soundfile.CheapSoundFile;
import com.iflytek.ui.helper.StatEventManager;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.ui.helper.ThemeDownloader;
import com.iflytek.utility.AudioInfo;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 编辑音频页面
 */
@SuppressLint({"InflateParams", "ClickableViewAccessibility"})
public class LocalMusicEditFragment extends CreateWorkBaseFragment implements View.OnClickListener, View.OnTouchListener, MarkerView.MarkerListener,
		WaveformView.WaveformListener, SetRingtoneSuccessDialog.DialogPlayStartListener, EqualizerPopup.EqualizerSelectListener,
		FadePopup.FadeSelectListener, SelectOptionsDialog.OptionListener, SaveWorkDialog.SaveWorkCallback, FreeSendThemeLoader.ThemeListener,
		SaveCommentRingDlg.OnSaveEventListener, AudioTask.Listener, ThemeDownloader.ThemeListener
{
	// Request code for the song picker; its result carries an AudioInfo under AUDIOINFO and leads
	// to loadMusicData.
	private static final int REQUEST_CODE_SELECT_SONG = 100;
	// Request code for the send screen; a true share_result_success extra in its result leads to
	// the save dialog.
	private static final int REQUESE_CODE_SEND_SONG = 1000;

	public static final String AUDIOINFO = "audioinfo";
	public static final String SOUNDFILE = "soundfile";

	// Timeout ids given to the wait dialog, so onCancel can tell a cancelled cut, encode and
	// upload chain from a cancelled decode.
	private static final int DIALOG_ID_CUTRING = 10;
	private static final int DIALOG_ID_DECODE = 11;

	/** 裁剪铃声成功的消息 */
	private static final int MSG_CUT_RING_SUCCESS = 100001;
	/** 裁剪铃声失败的消息 */
	private static final int MSG_CUT_RING_FAILED = 100002;
	/** 自动播放 */
	private static final int MSG_AUTO_PLAY = 100003;
	/** [效果处理][裁剪] 播放PCM */
	private static final int MSG_PLAY_PCM = 100004;
	/** [无效果处理][裁剪] 播放MP3 */
	private static final int MSG_PLAY_MP3 = 100005;

	// Song chosen in the picker. It is set only in onActivityResult, and its path and name are
	// used for decoding, MP3 playback and statistics.
	private AudioInfo mAudioInfo;
	/** 原声音数据，可视化波谱 */
	CheapSoundFile mSoundFile;
	private WaveformView mWaveformView;
	private ImageView mPlayButton;
	// Set by waveformTouchStart when a drag begins inside the grab zone of the start or end
	// marker, and cleared at the end of every waveform gesture.
	private boolean mMoveAtStartPos = false;
	private boolean mMoveAtEndPos = false;
	// Marker view width in pixels. It is read lazily in updateDisplay because it is zero before
	// layout, and it is used to center each marker on its position.
	private int mCutWidth;
	// Current preview mode: 0 before any play, PLAY_TYPE_ALL plays the whole selection and moves
	// the playhead, PLAY_TYPE_TRIM plays a one-second excerpt at a marker, and PLAY_TYPE_FADE
	// plays only the fade region.
	private int mPlayType = 0;
	int PLAY_TYPE_ALL = 1;
	private int PLAY_TYPE_TRIM = 2;
	int PLAY_TYPE_FADE = 3;
	private MarkerView mStartMarker;
	private MarkerView mEndMarker;
	// Selection bounds in waveform view pixels, measured from the view's left edge, so
	// getWaveStart() is subtracted before any conversion to time. trap and the clamps in the drag
	// and nudge handlers keep wave start <= mStartPos <= mEndPos <= wave end.
	int mStartPos;
	int mEndPos;
	// Bounds of the current playback in milliseconds from the song start, derived in onPlay.
	// updateDisplay stops playback once the player position reaches mPlayEndMsec.
	private int mPlayStartMsec;
	private int mPlayEndMsec;
	// Output of the plain MP3 cut; loadMusicData deletes the old file and assigns a fresh path for
	// each song.
	private String mDstFilename;
	// Output used instead of mDstFilename whenever any effect is active, as chosen by
	// getDstFilePath and isDstFileExsit.
	String mDstAAcFile;
	// Fade flags for the next playPcm call; they only take effect on the PCM path, because playMp3
	// ignores them.
	private boolean mNeedFadeIn;
	private boolean mNeedFadeOut;
	private TextView mSongTv;
	private TextView mSelectTimeTv;
	private View mSelectSongBtn;

	private View mReSelectBtn;

	private View mOperateLayout;
	private View mSetBtn;
	private View mShareBtn;

	ImageView mFadeBtn;
	ImageView mEqualizerBtn;

	private View mWaveLayout;
	private TextView mTrimLayout;
	// Gesture state: the x of the touch-down and both marker positions at that moment, so a move
	// sets position = initial + delta instead of accumulating small steps.
	private float mTouchStart;
	private int mTouchInitialEndPos;
	private int mTouchInitialStartPos;
	// Half-width of the zone around each marker in which a waveform drag grabs that marker; it is
	// set to 24dp converted to pixels in createView.
	private int mTouchMoveWidth;
	private PlayerEventReceiver mPlayerEventListener;

	// Whole song decoded to PCM. Every effect preview and every effect cut reads this file.
	String mPcmPath;
	Mp3DecodeTask mDecodeRunnable;
	Mp3CutTask mAudioCutRunnable;
	// PCM of the selected range, written by Mp3CutTask on the effect path.
	private String mCutPcmPath;

	private QueryRevbsResult mRevbsResult;
	// Equalizer presets offered in the popup; loadEqList fills it once and leaves it alone
	// afterwards.
	private List<RevbItem> mEqList;
	EqualizerPopup mEqualizerWindow;
	private FadePopup mFadePopupWindow;
	// Pixel position where a fade-in preview ends, and the position where a fade-out preview
	// starts; both are derived from the selection and a 3 or 5 second length.
	int mFadeInEndPos;
	int mFadeOutStartPos;
	// Playable items reused across previews. The receiver treats events for any other item as a
	// stop.
	private LocalMusicItem mLocalMusicItem;
	private EqPcmItem mPcmPlayableItem;
	String mFadeAndEqPcmPath;
	EqualizeFadeTask mFadeAndEqRunnable;
	AacEncodeTask mEncodeRunnable;
	// Sample format reported by the decoder through onUpdateAudioParam. While it is null, onPlay
	// and createClip fall back to MP3 playback and the plain cut.
	AudioParam mAudioParam;

	/** 最新的保存参数 */
	private RevbItem mLastRevbItem = null;
	// Snapshot written by rememberLastParam and compared against the current values by
	// isWorkChanged.
	private int mLastStartPos = 0;
	private int mLastEndPos = 0;
	private int mLastFadeInType = 0;
	private int mLastFadeOutType = 0;
	// Set when the cut wait dialog is cancelled, so a cut result that arrives late is ignored in
	// handleMessage.
	boolean mCancelCutRing = false;
	// mIsWorkSaved is set by both save callbacks, but mIsWorkOnlySaved only by onSaveWorkSuccess;
	// the latter stops saveAfterSend from offering the save dialog again.
	private boolean mIsWorkSaved = false;
	private boolean mIsWorkOnlySaved = false;
	// Also decides which marker is drawn on top and which one a drag grabs when both are within
	// reach.
	private int mCurSelectMarker = 0; // 0 : start; 1 : end;
	private RevbItem mCurRevbItem = null; // 当前选择的效果
	// Fade-in type is 0 for none, 1 for three seconds and 2 for five seconds; fade-out type is 0
	// for none, 3 for three seconds and 4 for five seconds, as read by getFadeInDuration and
	// getFadeOutDuration.
	private int mFadeInType = 0;
	private int mFadeOutType = 0;
	// True only after a decode has reported success; it is checked together with the PCM file's
	// size before any effect preview.
	boolean mDecodeSuccess = false;
	private SaveWorkDialog mSaveDlg;
	private AskDialog mExitDlg;
	// Records which preview a decode started by restartDecode was requested for; it holds one of
	// the DECODE_ constants below.
	int mDecodeTpye;
	static int DECODE_FADE_IN = 1;
	static int DECODE_FADE_IN_ALL = 11;
	static int DECODE_FADE_OUT = 2;
	static int DECODE_EQ = 3;
	// Set when onPlay stops the current playback and schedules a delayed restart, so onTrimEnd
	// still treats playback as running during that gap.
	private boolean mTrimPlayStop = false;
	boolean mShowDialog = false;
	private FreeSendThemeLoader mThemeRequestHelper;
	private FreeSendThemeResult mSendThemeResult;
	private ThemeDownloader mSendSongThemeManager;
	private String mWorkNo;
	private SelectOptionsDialog mSaveAndsetDlg;
	// Makes saveAfterSend show the save dialog only once per send; goToSendActivity clears it each
	// time the send screen opens.
	boolean mShowSaveDialog;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The receiver is registered here, not in createView, so it lives from onCreate until
		// onDestroy.
		registerListenerEvent(mActivity);
	}

	// The null check means at most one receiver is registered. PlayerEventReceiver only acts on
	// the state-changed, complete, prepare and error actions of those listed.
	private void registerListenerEvent(Context context)
	{
		if(mPlayerEventListener == null)
		{
			mPlayerEventListener = new PlayerEventReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.iflytek.ringdiy.requesturl.start");
			filter.addAction("com.iflytek.ringdiy.requesturl.end");
			filter.addAction("com.iflytek.ringdiy.playstatechanged");
			filter.addAction("com.iflytek.ringdiy.playbackcomplete");
			filter.addAction("com.iflytek.ringdiy.playbackprepare");
			filter.addAction("com.iflytek.ringdiy.playbackerror");
			filter.addAction("com.iflytek.ringdiy.volchenged");
			filter.addAction("com.iflytek.ringdiy.buffering");
			filter.addAction("com.iflytek.ringdiy.streamdata_end");
			LocalBroadcastManager.getInstance(context).registerReceiver(mPlayerEventListener, filter);
		}
	}

	// The field is cleared so that a later registerListenerEvent can register a receiver again.
	private void unRegisterListenerEvent()
	{
		if(mPlayerEventListener != null)
		{
			LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mPlayerEventListener);
			mPlayerEventListener = null;
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		flowerCollectorPageStart();
		// Adjust-pan keeps the window from being resized when a soft keyboard opens.
		mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		flowerCollectorPageEnd();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Playback is stopped and the playhead cleared before the temporary files that the player
		// may be reading are deleted.
		handlePause(false);
		deleteAllCacheFile();

		unRegisterListenerEvent();
		// ThemeDownloader is a shared singleton, so the listener is detached only while it still
		// points at this fragment.
		if(mSendSongThemeManager != null && mSendSongThemeManager.listener == this)
		{
			mSendSongThemeManager.listener = null;
		}
		MyApplication.getInstance().releaseSoundFile();

		// The PCM item's equalizer is released so it does not outlive the fragment.
		if(this.mPcmPlayableItem != null)
		{
			this.mPcmPlayableItem.releaseEqualizer();
			this.mPcmPlayableItem = null;
		}
	}

	// Leaves every temporary file on disk while RingShowReleaseManager reports a task; otherwise
	// it deletes the MP3 output, both PCM files, the effect PCM and the AAC output.
	final void deleteAllCacheFile()
	{
		if(!RingShowReleaseManager.getInstance().hasTask())
		{
			deleteFile(mDstFilename);
			deleteFile(mPcmPath);
			deleteFile(mCutPcmPath);
			deleteFile(mFadeAndEqPcmPath);
			deleteFile(mDstAAcFile);
		}
	}

	// Blank or null paths and missing files are ignored, so this can be called on paths that were
	// never assigned.
	final void deleteFile(String file)
	{
		if(StringUtils.isNotBlank(file))
		{
			File del = new File(file);
			if(del.exists())
			{
				del.delete();
			}
		}
	}

	private void onPlayStart()
	{

	}

	private void onPlayStop()
	{
		onPlayStopStatus(false);
	}

	// After a trim preview the playhead is kept (keepPlay true); after a full or fade preview it
	// is cleared.
	private void onPlayComplete()
	{
		onPlayStopStatus(mPlayType != PLAY_TYPE_ALL && mPlayType != PLAY_TYPE_FADE);
	}

	// Falls back to the generic playback error text when the player supplied no description.
	private void onPlayError(String errorDesc)
	{
		if(errorDesc != null)
		{
			toast(errorDesc);
		}
		else
		{
			toast(R.string.playback_error);
		}
		onPlayStopStatus(false);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		final LayoutInflater factory = LayoutInflater.from(mActivity);
		final View view = factory.inflate(com.iflytek.ringdiyclient.R.layout.local_music_edit_layout, null, false);
		mSongTv = (TextView) view.findViewById(com.iflytek.ringdiyclient.R.id.song);
		mSelectTimeTv = (TextView) view.findViewById(com.iflytek.ringdiyclient.R.id.select_time);
		mSelectSongBtn = view.findViewById(com.iflytek.ringdiyclient.R.id.select_song);
		mReSelectBtn = view.findViewById(com.iflytek.ringdiyclient.R.id.reselect);

		mOperateLayout = view.findViewById(com.iflytek.ringdiyclient.R.id.operate_layout);
		mSetBtn = view.findViewById(com.iflytek.ringdiyclient.R.id.set);
		mShareBtn = view.findViewById(com.iflytek.ringdiyclient.R.id.share);

		view.findViewById(com.iflytek.ringdiyclient.R.id.fade_layout);
		mFadeBtn = (ImageView) view.findViewById(com.iflytek.ringdiyclient.R.id.fade);
		mEqualizerBtn = (ImageView) view.findViewById(com.iflytek.ringdiyclient.R.id.audio);

		mSelectSongBtn.setOnClickListener(this);
		mReSelectBtn.setOnClickListener(this);

		mSetBtn.setOnClickListener(this);
		mShareBtn.setOnClickListener(this);

		mFadeBtn.setOnClickListener(this);
		mEqualizerBtn.setOnClickListener(this);

		mWaveLayout = view.findViewById(com.iflytek.ringdiyclient.R.id.wave_layout);
		mWaveformView = (WaveformView) view.findViewById(com.iflytek.ringdiyclient.R.id.waveform);
		mWaveformView.setListener(this);
		mStartMarker = (MarkerView) view.findViewById(com.iflytek.ringdiyclient.R.id.startmarker);
		mStartMarker.setListener(this);
		mStartMarker.setFocusable(true);
		mStartMarker.setFocusableInTouchMode(true);
		mEndMarker = (MarkerView) view.findViewById(com.iflytek.ringdiyclient.R.id.endmarker);
		mEndMarker.setListener(this);
		mEndMarker.setFocusable(true);
		mEndMarker.setFocusableInTouchMode(true);

		mPlayButton = (ImageView) view.findViewById(com.iflytek.ringdiyclient.R.id.play);
		mPlayButton.setOnClickListener(this);
		mTrimLayout = (TextView) view.findViewById(com.iflytek.ringdiyclient.R.id.cut_trim_layout);
		mTrimLayout.setOnTouchListener(this);
		// Grab zone for waveform drags; see mTouchMoveWidth.
		mTouchMoveWidth = DensityUtils.dipToPx(24.0F, mActivity);

		// Starts in the no-song state; loadMusicData switches the editing views on once a song is
		// picked.
		initUiData();
		Bundle args = getArguments();
		if(args != null)
		{
			// mLoc is later passed to submitSetRequest in startSet.
			mLoc = args.getString("tag_loc");
		}
		return view;
	}

	// Empty state: only the select button is visible, while the markers, the trim control and the
	// operate buttons stay hidden until a song loads.
	private void initUiData()
	{
		mSongTv.setText("");
		mSelectTimeTv.setText("");
		mSelectSongBtn.setVisibility(View.VISIBLE);
		mReSelectBtn.setVisibility(View.GONE);
		mStartMarker.setVisibility(View.INVISIBLE);
		mEndMarker.setVisibility(View.INVISIBLE);
		mTrimLayout.setVisibility(View.INVISIBLE);
		mOperateLayout.setVisibility(View.INVISIBLE);
	}

	// Resets the editor for a newly picked song. It takes the sound file held by MyApplication,
	// gives each temporary output a fresh path after deleting the old file, clears playback,
	// effect and save state, and places the markers on the waveform's default selection. It ends
	// with updateDisplay and prepare, which starts decoding and schedules auto play.
	private void loadMusicData()
	{
		mSoundFile = MyApplication.getInstance().soundFile;
		deleteFile(mDstFilename);

		mDstFilename = StoragePaths.getInstance().getMyWorksFilePath("cutmp3", ".mp3");
		File file = new File(mDstFilename);
		// A file may already exist at the new path; it is removed so that isDstFileExsit cannot
		// report stale output as a finished cut.
		if(file.exists())
		{
			file.delete();
		}
		deleteFile(mDstAAcFile);

		mDstAAcFile = StoragePaths.getInstance().getMyWorksFilePath("cutaac", ".aac");
		file = new File(mDstAAcFile);
		if(file.exists())
		{
			file.delete();
		}

		// When MyApplication holds no sound file, the waveform view keeps whatever it showed
		// before.
		if(mSoundFile != null)
		{
			mWaveformView.setSoundFile(mSoundFile);
		}
		mCutWidth = 0;
		mLastStartPos = 0;
		mLastEndPos = 0;
		this.mPlayStartMsec = 0;
		this.mPlayEndMsec = 0;
		this.mMoveAtStartPos = false;
		this.mMoveAtEndPos = false;
		mCancelCutRing = false;
		mIsWorkSaved = false;
		mIsWorkOnlySaved = false;
		this.mServerAudioUrl = null;
		this.mShareUrl = null;
		this.mShareWorkNo = null;
		this.mWorkNo = null;
		this.mPlayType = 0;

		// The PCM item is bound to the previous song's PCM file, so it is released here and
		// rebuilt lazily by playPcm.
		if(this.mPcmPlayableItem != null)
		{
			this.mPcmPlayableItem.releaseEqualizer();
			this.mPcmPlayableItem = null;
		}
		this.mLocalMusicItem = null;
		this.mLastRevbItem = null;
		this.mCurRevbItem = null;
		this.mFadeInType = 0;
		this.mFadeOutType = 0;
		this.mLastFadeInType = 0;
		this.mLastFadeOutType = 0;

		deleteFile(mPcmPath);
		mPcmPath = StoragePaths.getInstance().getMyWorksPcmPath("localmusic");
		deleteFile(mCutPcmPath);
		mCutPcmPath = StoragePaths.getInstance().getMyWorksPcmPath("cutLocalMusic");
		deleteFile(mFadeAndEqPcmPath);
		mFadeAndEqPcmPath = StoragePaths.getInstance().getMyWorksPcmPath("fadeAndEqMusic");

		// The default selection comes from the waveform view and is shown right away as the
		// selected length.
		mStartPos = mWaveformView.getFirstStartPos();
		mEndPos = mWaveformView.getFirstEndPos();

		mSongTv.setText(mAudioInfo.mName);
		mSelectTimeTv.setText(formatTime(mEndPos - mStartPos));
		mSelectSongBtn.setVisibility(View.GONE);
		mReSelectBtn.setVisibility(View.VISIBLE);
		mStartMarker.setVisibility(View.VISIBLE);
		mEndMarker.setVisibility(View.VISIBLE);
		mTrimLayout.setVisibility(View.VISIBLE);
		mOperateLayout.setVisibility(View.VISIBLE);

		mEqualizerBtn.setImageResource(com.iflytek.ringdiyclient.R.drawable.btn_equalizer);
		mFadeBtn.setImageResource(com.iflytek.ringdiyclient.R.drawable.btn_fade);
		mEqualizerBtn.setBackgroundResource(com.iflytek.ringdiyclient.R.drawable.btn_create_play_bg);
		mFadeBtn.setBackgroundResource(com.iflytek.ringdiyclient.R.drawable.btn_create_play_bg);

		// setTrimLayout marks the start marker as selected, and hideTrimLayout then hides the
		// nudge control until a marker is touched.
		setTrimLayout(true);
		hideTrimLayout();
		mStartMarker.setImageResource(com.iflytek.ringdiyclient.R.drawable.marker_img);
		mEndMarker.setImageResource(com.iflytek.ringdiyclient.R.drawable.marker_img);

		if(mFadePopupWindow != null && mFadePopupWindow.isShowing())
		{
			mFadePopupWindow.dismiss();
		}

		if(mEqualizerWindow != null && mEqualizerWindow.isShowing())
		{
			mEqualizerWindow.dismiss();
		}

		this.updateDisplay();
		this.prepare();
	}

	// MSG_AUTO_PLAY fires 100 ms later and plays the selection as MP3, because loadMusicData has
	// just cleared every effect; meanwhile the PCM decode runs for later effect previews.
	private void prepare()
	{
		if(mAudioInfo != null)
		{
			mHandler.sendEmptyMessageDelayed(MSG_AUTO_PLAY, 100);
			mDecodeSuccess = false;
			// This initial decode reports to an AudioDecodeListener rather than to the fragment,
			// which keeps it apart from the decodes started by restartDecode.
			decodeMp3ToPcm(new AudioDecodeListener(this));
			loadEqList();
		}
	}

	// Builds mEqList only while it is null or empty. Local presets come from an XML resource; if
	// cached server presets exist, only those whose id also appears locally are kept, each taking
	// the local picname. If parsing fails, mEqList is left unchanged.
	private void loadEqList()
	{
		if(mEqList == null || mEqList.size() <= 0)
		{
			List<RevbItem> localList;
			try
			{
				localList = RevbItem.parse(com.iflytek.ringdiyclient.R.xml.equalizer_list, mActivity);
			}
			catch (XmlPullParserException e)
			{
				e.printStackTrace();
				localList = null;
			}
			catch (IOException e)
			{
				e.printStackTrace();
				localList = null;
			}
			if(localList != null)
			{
				// The cache entry is used only when it really is a QueryRevbsResult; anything else
				// counts as no server list.
				Object object = CacheForEverHelper.load("key_revbs");
				mRevbsResult = object != null && object instanceof QueryRevbsResult ? (QueryRevbsResult) object : null;

				if(mRevbsResult != null && mRevbsResult.size() > 0)
				{
					List<RevbItem> list = mRevbsResult.mList;
					RevbItem source;
					RevbItem item;
					boolean exsit;
					// Example: server ids 1, 9 and 2 against local ids 1 and 2 leave server items
					// 1 and 2, each with the local picname.
					for(int i = 0; i < list.size(); i++)
					{
						source = list.get(i);
						exsit = false;
						for(Iterator<RevbItem> iterator = localList.iterator(); iterator.hasNext();)
						{
							item = (RevbItem) iterator.next();
							if(source.id == item.id)
							{
								exsit = true;
								source.picname = item.picname;
								break;
							}
						}
						if(!exsit)
						{
							// Stepping i back re-examines the element that shifted into slot i
							// after the removal.
							list.remove(i);
							i--;
						}
					}
					// When no server preset matched a local one, the local list is used instead.
					if(!list.isEmpty())
					{
						mEqList = list;
					}
					else
					{
						mEqList = localList;
					}
				}
				else
				{
					mEqList = localList;
				}
			}
		}
	}

	// Any running decode is stopped and its output removed before a new task writes to mPcmPath,
	// so two tasks do not write the same file. The new task runs on TaskExecutor and reports to
	// the given listener.
	private void decodeMp3ToPcm(AudioTask.Listener listener)
	{
		deleteFile(mPcmPath);
		if(mDecodeRunnable != null)
		{
			mDecodeRunnable.stopDecoding();
			mDecodeRunnable = null;
		}
		mDecodeRunnable = new Mp3DecodeTask(mAudioInfo.mPath, mPcmPath, listener);
		TaskExecutor.getInstance().runTask(mDecodeRunnable);
	}

	// Converts a pixel span to seconds through the waveform and formats it after the "已选" label;
	// it returns an empty string until the waveform has loaded.
	private String formatTime(int pixels)
	{
		if(mWaveformView != null && mWaveformView.isLoaded())
		{
			return "已选 " + formatDecimal(mWaveformView.pixelToTime(pixels));
		}
		else
		{
			return "";
		}
	}

	// True when the selection, rounded to whole seconds as in formatDecimal, is under 10 seconds.
	// Example: 9.5 s rounds to 10, giving false; 9.49 s rounds to 9, giving true.
	private boolean isCannotAddFade()
	{
		double seconds = mWaveformView.pixelToTime(mEndPos - mStartPos);
		int intervalSecond = (int) seconds;
		int newSeconds = (int) ((seconds - intervalSecond) * 100 + 0.5);
		if(newSeconds >= 50)
		{
			intervalSecond++;
		}
		int minute = intervalSecond / 60;
		int second = intervalSecond - minute * 60;
		return second < 10 && minute <= 0;
	}

	// Rounds to the nearest whole second using the first two decimals: 29.5 gives 30, and 29.49
	// gives 29.
	public static int getSeconds(double seconds)
	{
		int intervalSecond = (int) seconds;
		int millisecond = (int) (100 * (seconds - intervalSecond) + 0.5);
		if(millisecond >= 50)
		{
			intervalSecond++;
		}
		return intervalSecond;
	}

	// Rounds as getSeconds does, then formats as mm:ss. Example: 65.4 gives 01:05 and 59.6 gives
	// 01:00.
	public static String formatDecimal(double seconds)
	{
		int intervalSecond = (int) seconds;
		int millisecond = (int) (100 * (seconds - intervalSecond) + 0.5);
		if(millisecond >= 50)
		{
			intervalSecond++;
		}
		int minute = intervalSecond / 60;
		int second = intervalSecond - minute * 60;
		String minuteStr = minute < 10 ? "0" + minute : String.valueOf(minute);
		String secondStr = second < 10 ? "0" + second : String.valueOf(second);
		// The variable holds hundredths of a second; a nonzero length under half a second, such as
		// 0.3 s, shows 00:01 instead of 00:00.
		if(minute == 0 && second == 0 && (millisecond > 0 && millisecond < 50))
		{
			return "00:01";
		}
		return minuteStr + ":" + secondStr;
	}

	// Called from playback updates and after every marker change. It stops playback once the
	// player passes mPlayEndMsec, moves the playhead during full or fade previews, redraws the
	// selection and re-centers both markers under the waveform. It is synchronized with onPlay and
	// handlePause because all three read and write the play state.
	final synchronized void updateDisplay()
	{
		if(isPlaying())
		{
			PlayerService player = getPlayer();
			if(player == null)
			{
				return;
			}
			int position = player.getPosition();
			if(position >= mPlayEndMsec)
			{
				// Trim previews keep the playhead where it stopped, while full and fade previews
				// clear it.
				handlePause(mPlayType != PLAY_TYPE_ALL && mPlayType != PLAY_TYPE_FADE);
			}
			else if(mPlayType == PLAY_TYPE_ALL || mPlayType == PLAY_TYPE_FADE)
			{
				if(position >= mPlayStartMsec)
				{
					// The player position is in milliseconds from the song start; the matching
					// pixel offset is shifted by the wave start to become a view position.
					int pos = mWaveformView.msToPixel(position);
					mWaveformView.setPlayback(pos + mWaveformView.getWaveStart());
				}
			}
		}

		this.mWaveformView.setSelection(mStartPos, mEndPos);
		// The marker width is unknown until layout, so it is retried on every call until it is
		// positive.
		if(mCutWidth <= 0)
		{
			mCutWidth = mStartMarker.getWidth();
		}
		// Half the marker width is subtracted to center each marker; for example, a 40 px marker
		// at position 300 gets left edge 280.
		int startPixels = mStartPos - mCutWidth / 2;
		int endPixels = mEndPos - mCutWidth / 2;
		int cutCursorTop = this.mWaveformView.getMeasuredHeight();
		AbsoluteLayout.LayoutParams params;
		// The selected marker is drawn on top so it stays grabbable when the two overlap.
		if(mCurSelectMarker == 0)
		{
			mStartMarker.bringToFront();
		}
		else
		{
			mEndMarker.bringToFront();
		}
		params = new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, endPixels, cutCursorTop);
		mEndMarker.setLayoutParams(params);
		params = new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, startPixels, cutCursorTop);
		mStartMarker.setLayoutParams(params);
	}

	// Previews the pixel range startPos to endPos. If something is already playing, it is stopped
	// and the new play is posted after 300 ms for PCM or 200 ms for MP3; removeMessages drops any
	// start still pending, so rapid marker changes lead to one playback only.
	final synchronized void onPlay(int startPos, int endPos, boolean needFadeIn, boolean needFadeOut, int playType)
	{
		PlayerService player = getPlayer();
		if(player == null)
		{
			return;
		}
		mNeedFadeIn = needFadeIn;
		mNeedFadeOut = needFadeOut;
		mPlayType = playType;
		mTrimPlayStop = false;
		int mStartOffset;
		int mEndOffset;
		mStartOffset = (startPos - mWaveformView.getWaveStart());
		mEndOffset = (endPos - mWaveformView.getWaveStart());
		// Offsets are taken from the wave start before conversion, so a marker sitting at the wave
		// start maps to 0 ms.
		mPlayStartMsec = mWaveformView.pixelToMs(mStartOffset);
		mPlayEndMsec = mWaveformView.pixelToMs(mEndOffset);

		// The PCM path is used only when an effect is chosen and the decoder has reported the
		// sample format.
		if((mCurRevbItem != null || mFadeInType != 0 || mFadeOutType != 0) && mAudioParam != null)
		{
			if(this.isPlaying())
			{
				player.stopPlayback();
				mHandler.removeMessages(MSG_PLAY_PCM);
				mHandler.sendEmptyMessageDelayed(MSG_PLAY_PCM, 300);
				mTrimPlayStop = true;
			}
			else
			{
				mHandler.removeMessages(MSG_PLAY_PCM);
				playPcm();
			}
		}
		else
		{
			if(this.isPlaying())
			{
				player.stopPlayback();
				mHandler.removeMessages(MSG_PLAY_MP3);
				mHandler.sendEmptyMessageDelayed(MSG_PLAY_MP3, 200);
				mTrimPlayStop = true;
			}
			else
			{
				mHandler.removeMessages(MSG_PLAY_MP3);
				playMp3();
			}
		}
	}

	// Reuses mLocalMusicItem and seeks it to mPlayStartMsec; the end of the range is enforced by
	// updateDisplay, not by the item.
	private void playMp3()
	{
		PlayerService player = getPlayer();
		if(player == null)
		{
			return;
		}
		if(mLocalMusicItem == null)
		{
			mLocalMusicItem = new LocalMusicItem(mAudioInfo.mPath);
		}
		if(mLocalMusicItem != null)
		{
			mLocalMusicItem.seekPosition = mPlayStartMsec;
			player.play(mLocalMusicItem);
			updatePlayStart();
		}
	}

	// Plays decoded PCM from mPlayStartMsec to mPlayEndMsec with the current preset and fades.
	// Byte offsets are ms × bitDepth × sampleRate × channels / 8000; at 16-bit stereo 44100 Hz
	// that is 176,400 bytes per second, so 1000 ms gives 176,400. Casting the ms value to long
	// makes the multiplication 64-bit.
	private void playPcm()
	{
		PlayerService player = getPlayer();
		if(player == null)
		{
			return;
		}
		if(mPcmPlayableItem == null)
		{
			mPcmPlayableItem = createPcmPlayItem();
		}
		if(mPcmPlayableItem != null)
		{
			mPcmPlayableItem.startPositionMs = mPlayStartMsec;
			mPcmPlayableItem.seekBytes = (long) mPlayStartMsec
					* (mPcmPlayableItem.format.bitDepth * mPcmPlayableItem.format.sampleRate * mPcmPlayableItem.format.channel) / 8000;
			// bytesRead starts at seekBytes so the item treats the data before the start as
			// already consumed.
			mPcmPlayableItem.bytesRead = mPcmPlayableItem.seekBytes;
			mPcmPlayableItem.length = (long) mPlayEndMsec
					* (mPcmPlayableItem.format.bitDepth * mPcmPlayableItem.format.sampleRate * mPcmPlayableItem.format.channel) / 8000;
			mPcmPlayableItem.equalizerPreset = getEqType();
			if(mNeedFadeIn)
			{
				mPcmPlayableItem.setFadeInSeconds(getFadeInDuration());
			}
			else
			{
				mPcmPlayableItem.setFadeInSeconds(0);
			}
			if(mNeedFadeOut)
			{
				mPcmPlayableItem.setFadeOutSeconds(getFadeOutDuration());
			}
			else
			{
				mPcmPlayableItem.setFadeOutSeconds(0);
			}
			player.play(mPcmPlayableItem);
			updatePlayStart();
		}
	}

	// Logs play stage "1", redraws, and shows the pause icon only for full and fade previews; trim
	// previews leave the start icon in place.
	private void updatePlayStart()
	{
		analyseDiyStat("1");
		updateDisplay();
		if(mPlayType == PLAY_TYPE_ALL || mPlayType == PLAY_TYPE_FADE)
		{
			mPlayButton.setImageResource(com.iflytek.ringdiyclient.R.drawable.btn_create_play_src_pause);
		}
	}

	// Any exception leaves the result null, and playPcm then plays nothing.
	private EqPcmItem createPcmPlayItem()
	{
		EqPcmItem item = null;
		try
		{
			item = new EqPcmItem(new String[]
			{mPcmPath}, mAudioParam.getSampleBit(), mAudioParam.getChannelCount());
		}
		catch (Exception e)
		{
		}
		return item;
	}

	// Type 1 gives 3000 ms, type 2 gives 5000 ms, and any other value gives 0.
	final int getFadeInDuration()
	{
		int duration = 0;
		if(mFadeInType == 1)
		{
			duration = 3;
		}
		else if(mFadeInType == 2)
		{
			duration = 5;
		}
		return duration * 1000;
	}

	// Type 3 gives 3000 ms, type 4 gives 5000 ms, and any other value gives 0.
	final int getFadeOutDuration()
	{
		int duration = 0;
		if(mFadeOutType == 3)
		{
			duration = 3;
		}
		else if(mFadeOutType == 4)
		{
			duration = 5;
		}
		return duration * 1000;
	}

	// Stops the player only when it is PLAYING or PREPARE, then resets the button. With keepPlay
	// true the playhead stays where playback stopped, so the next full preview can continue from
	// it.
	final synchronized void handlePause(boolean keepPlay)
	{
		PlayerService player = getPlayer();
		if(player == null)
		{
			return;
		}
		PlayState state = player.player.getPlayState();
		if(state == PlayState.PLAYING || state == PlayState.PREPARE)
		{
			player.stopPlayback();
		}
		onPlayStopStatus(keepPlay);
	}

	// -1 hides the playhead, and the marker handlers read the same value from getPlayback as "no
	// position".
	private void onPlayStopStatus(boolean keepPlay)
	{
		if(!keepPlay)
		{
			mWaveformView.setPlayback(-1);
		}
		mPlayButton.setImageResource(com.iflytek.ringdiyclient.R.drawable.btn_create_play_src_start);
	}

	/**
	 * 获取播放服务
	 */
	public PlayerService getPlayer()
	{
		return MyApplication.getInstance().getPlayerService();
	}

	public void stopPlay()
	{
		PlayerService player = getPlayer();
		if(player != null)
		{
			player.stopPlayback();
		}
	}

	// OPENING, PLAYING and PREPARE all count as playing; a missing player counts as not playing.
	final boolean isPlaying()
	{
		boolean result = false;

		PlayerService player = getPlayer();
		if(player != null)
		{
			PlayState state = player.player.getPlayState();
			if(state == PlayState.OPENING || state == PlayState.PLAYING || state == PlayState.PREPARE)
			{
				result = true;
			}
		}
		return result;
	}

	// Clamps a pixel position into the drawn waveform range.
	private int trap(int pos)
	{
		if(pos < mWaveformView.getWaveStart())
		{
			return mWaveformView.getWaveStart();
		}
		if(pos > mWaveformView.getWaveEnd())
		{
			return mWaveformView.getWaveEnd();
		}
		return pos;
	}

	// Schedules the next PlayProgressUpdater with a delay of position × 200 / 60000 ms, at least
	// 50 ms. Example: 30,000 ms into the song gives 100 ms, while anything under 15,000 ms falls
	// below 50 and is raised to 50.
	@Override
	public void waveformDraw()
	{
		PlayerService player = getPlayer();
		int time = 50;

		if(player != null)
		{
			int position = player.getPosition();

			if(position != 0)
			{
				time = position * 200 / 60000;
			}
			// 动态计算出刷新时间，从而使时间缩小或拉伸
			if(time < 50)
			{
				time = 50;
			}
		}
		mHandler.postDelayed(new PlayProgressUpdater(this), time);
	}

	// Records the touch and decides which marker a drag will move. When both grab zones contain
	// the touch, the currently selected marker wins.
	@Override
	public void waveformTouchStart(float x)
	{
		if(mSoundFile == null)
		{
			return;
		}
		mTouchStart = x;
		this.mTouchInitialStartPos = this.mStartPos;
		this.mTouchInitialEndPos = this.mEndPos;
		if(mTouchStart < mStartPos + mTouchMoveWidth && mTouchStart > mStartPos - mTouchMoveWidth)
		{
			mMoveAtStartPos = true;
		}
		if(mTouchStart < mEndPos + mTouchMoveWidth && mTouchStart > mEndPos - mTouchMoveWidth)
		{
			mMoveAtEndPos = true;
		}
		if(mMoveAtStartPos && mMoveAtEndPos)
		{
			if(mCurSelectMarker == 0)
			{
				mMoveAtStartPos = true;
				mMoveAtEndPos = false;
			}
			else if(mCurSelectMarker == 1)
			{
				mMoveAtStartPos = false;
				mMoveAtEndPos = true;
			}
		}
	}

	@Override
	public void waveformTouchMove(float x)
	{
		if(mSoundFile == null)
		{
			return;
		}
		// Moves of 5 px or less are ignored, so a tap does not shift a marker.
		float delta = x - this.mTouchStart;
		if(Math.abs(delta) > 5.0F)
		{
			if(mMoveAtStartPos)
			{
				this.mStartPos = trap((int) (this.mTouchInitialStartPos + delta));
				// The start is clamped so it never passes the end.
				if(this.mStartPos > this.mEndPos)
				{
					this.mStartPos = this.mEndPos;
				}
				mCurSelectMarker = 0;
				mStartMarker.setImageResource(com.iflytek.ringdiyclient.R.drawable.marker_img_sel);
				mEndMarker.setImageResource(com.iflytek.ringdiyclient.R.drawable.marker_img);
				mSelectTimeTv.setText(formatTime(mEndPos - mStartPos));
				updateDisplay();
				hideTrimLayout();
			}
			else if(mMoveAtEndPos)
			{
				this.mEndPos = trap((int) (this.mTouchInitialEndPos + delta));
				if(this.mEndPos < this.mStartPos)
				{
					this.mEndPos = this.mStartPos;
				}
				mCurSelectMarker = 1;
				mStartMarker.setImageResource(com.iflytek.ringdiyclient.R.drawable.marker_img);
				mEndMarker.setImageResource(com.iflytek.ringdiyclient.R.drawable.marker_img_sel);
				mSelectTimeTv.setText(formatTime(mEndPos - mStartPos));
				updateDisplay();
				hideTrimLayout();
			}
		}
	}

	// On release, it checks the fade rule and previews the result: a running full preview is
	// restarted to match, and otherwise one second next to the moved marker is played as a trim
	// preview.
	@Override
	public void waveformTouchEnd()
	{
		if(mSoundFile == null)
		{
			return;
		}
		changeFadeStatus();
		if(mMoveAtStartPos)
		{
			// During full playback, moving the start restarts from the new start with both fades.
			if(this.isPlaying() && mPlayType == PLAY_TYPE_ALL)
			{
				this.onPlay(mStartPos, mEndPos, true, true, PLAY_TYPE_ALL);
			}
			else
			{
				// One second converted to zoomed pixels; the trim preview plays the first second
				// after the start marker.
				int trimEnd = mWaveformView.timeToPixelZoomed(1.0);
				onPlay(mStartPos, mStartPos + trimEnd, false, false, PLAY_TYPE_TRIM);
				mSelectTimeTv.setText(formatTime(mEndPos - mStartPos));
				setTrimLayout(true);
			}
		}
		else if(mMoveAtEndPos)
		{
			if(this.isPlaying() && mPlayType == PLAY_TYPE_ALL)
			{
				int position = mWaveformView.getPlayback();
				// If the playhead is still before the new end, playback continues from it with
				// only the fade-out; otherwise the whole selection restarts.
				if(position == -1 || position >= mEndPos)
				{
					this.onPlay(mStartPos, mEndPos, true, true, PLAY_TYPE_ALL);
				}
				else
				{
					this.onPlay(position, mEndPos, false, true, PLAY_TYPE_ALL);
				}
			}
			else
			{
				int trimEnd = mWaveformView.timeToPixelZoomed(1.0);
				// Plays the last second before the end marker.
				onPlay(mEndPos - trimEnd, mEndPos, false, false, PLAY_TYPE_TRIM);
				mSelectTimeTv.setText(formatTime(mEndPos - mStartPos));
				setTrimLayout(false);
			}
		}
		mMoveAtStartPos = false;
		mMoveAtEndPos = false;
	}

	public void waveformFling(float vx)
	{
	}

	@Override
	public void markerDraw()
	{
	}

	// Marker drags use the same initial-plus-delta scheme as waveform drags.
	@Override
	public void markerTouchStart(MarkerView marker, float x)
	{
		this.mTouchStart = x;
		this.mTouchInitialStartPos = this.mStartPos;
		this.mTouchInitialEndPos = this.mEndPos;
	}

	// Unlike a waveform drag, a marker drag has no 5 px dead zone.
	@Override
	public void markerTouchMove(MarkerView marker, float x)
	{
		float delta = x - mTouchStart;

		if(marker == this.mStartMarker)
		{
			this.mStartPos = trap((int) (this.mTouchInitialStartPos + delta));
			if(this.mStartPos > this.mEndPos)
			{
				this.mStartPos = this.mEndPos;
			}
			mStartMarker.setImageResource(com.iflytek.ringdiyclient.R.drawable.marker_img_sel);
			mEndMarker.setImageResource(com.iflytek.ringdiyclient.R.drawable.marker_img);
			mSelectTimeTv.setText(formatTime(mEndPos - mStartPos));
			mCurSelectMarker = 0;
		}
		else
		{
			this.mEndPos = trap((int) (this.mTouchInitialEndPos + delta));
			if(this.mEndPos < mStartPos)
			{
				this.mEndPos = mStartPos;
			}
			mStartMarker.setImageResource(com.iflytek.ringdiyclient.R.drawable.marker_img);
			mEndMarker.setImageResource(com.iflytek.ringdiyclient.R.drawable.marker_img_sel);
			mSelectTimeTv.setText(formatTime(mEndPos - mStartPos));
			mCurSelectMarker = 1;
		}
		hideTrimLayout();
		updateDisplay();
	}

	// Applies the same preview rule as waveformTouchEnd, then moves the nudge control under the
	// released marker.
	@Override
	public void markerTouchEnd(MarkerView marker)
	{
		changeFadeStatus();
		if(this.isPlaying() && mPlayType == PLAY_TYPE_ALL)
		{
			if(marker == this.mStartMarker)
			{
				this.onPlay(mStartPos, mEndPos, true, true, PLAY_TYPE_ALL);
			}
			else
			{
				int position = mWaveformView.getPlayback();
				if(position == -1 || position >= mEndPos)
				{
					this.onPlay(mStartPos, mEndPos, true, true, PLAY_TYPE_ALL);
				}
				else
				{
					this.onPlay(position, mEndPos, false, true, PLAY_TYPE_ALL);
				}
			}
		}
		else
		{
			int trimEnd = mWaveformView.timeToPixelZoomed(1.0);
			if(marker == this.mStartMarker)
			{
				onPlay(mStartPos, mStartPos + trimEnd, false, false, PLAY_TYPE_TRIM);
			}
			else if(marker == this.mEndMarker)
			{
				onPlay(mEndPos - trimEnd, mEndPos, false, false, PLAY_TYPE_TRIM);
			}
		}
		mSelectTimeTv.setText(formatTime(mEndPos - mStartPos));

		if(marker == mStartMarker)
		{
			setTrimLayout(true);
		}
		else
		{
			setTrimLayout(false);
		}
	}

	@Override
	public void markerLeft(MarkerView marker, int velocity)
	{

	}

	@Override
	public void markerRight(MarkerView marker, int velocity)
	{

	}

	@Override
	public void markerEnter(MarkerView marker)
	{

	}

	@Override
	public void markerKeyUp()
	{

	}

	@Override
	public void markerFocus(MarkerView marker)
	{
	}

	// Places the nudge control below the chosen marker (true for start, false for end), keeps it
	// within the wave layout, and tags it 0 or 1 for trimLeft and trimRight. It greys out
	// whichever half points in a direction the marker can no longer move.
	private void setTrimLayout(boolean leftOrRight)
	{
		mTrimLayout.setVisibility(View.VISIBLE);
		int waveBottom = mWaveformView.getHeight();
		int startMarkerHeight = mStartMarker.getHeight();
		// top = waveform height + marker height + 2dp, which puts the control just below the
		// markers.
		int top = waveBottom + startMarkerHeight + DensityUtils.dipToPx(2, mActivity);
		int width = mTrimLayout.getWidth();
		int left;
		if(leftOrRight)
		{
			left = mStartPos - width / 2;
			mTrimLayout.setTag(0);
			mCurSelectMarker = 0;
		}
		else
		{
			left = mEndPos - width / 2;
			mTrimLayout.setTag(1);
			mStartMarker.setImageResource(com.iflytek.ringdiyclient.R.drawable.marker_img);
			mEndMarker.setImageResource(com.iflytek.ringdiyclient.R.drawable.marker_img_sel);
			mCurSelectMarker = 1;
		}
		// Example: a marker at 10 with a 120 px control gives left -50, which is clamped to 0.
		if(left < 0)
		{
			left = 0;
		}
		else if((left + width) > mWaveLayout.getWidth())
		{
			left = mWaveLayout.getWidth() - width;
		}
		AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(mActivity.getResources().getDimensionPixelSize(R.dimen.edit_music_cut_trim_layout_width),
				mActivity.getResources().getDimensionPixelSize(R.dimen.edit_music_cut_trim_layout_height), left, top);
		mTrimLayout.setLayoutParams(params);
		boolean isSelected = false;
		if(leftOrRight)
		{
			// At the wave start the left half is greyed; when start equals end, the right half is
			// greyed instead, and this second check overrides the first.
			if(mStartPos == mWaveformView.getWaveStart())
			{
				mTrimLayout.setCompoundDrawablesWithIntrinsicBounds(mActivity.getResources().getDrawable(com.iflytek.ringdiyclient.R.drawable.create_cut_trim_left_noclick), null, mActivity.getResources()
						.getDrawable(com.iflytek.ringdiyclient.R.drawable.create_cut_trim_right_nor), null);
				isSelected = true;
			}

			if(mStartPos == mEndPos)
			{
				mTrimLayout.setCompoundDrawablesWithIntrinsicBounds(mActivity.getResources().getDrawable(com.iflytek.ringdiyclient.R.drawable.create_cut_trim_left_nor), null, mActivity.getResources().getDrawable(
						com.iflytek.ringdiyclient.R.drawable.create_cut_trim_right_noclick), null);
				isSelected = true;
			}
		}
		else
		{
			if(mEndPos == mWaveformView.getWaveEnd())
			{
				mTrimLayout.setCompoundDrawablesWithIntrinsicBounds(mActivity.getResources().getDrawable(com.iflytek.ringdiyclient.R.drawable.create_cut_trim_left_nor), null, mActivity.getResources().getDrawable(
						com.iflytek.ringdiyclient.R.drawable.create_cut_trim_right_noclick), null);
				isSelected = true;
			}

			if(mStartPos == mEndPos)
			{
				mTrimLayout.setCompoundDrawablesWithIntrinsicBounds(mActivity.getResources().getDrawable(com.iflytek.ringdiyclient.R.drawable.create_cut_trim_left_noclick), null, mActivity.getResources()
						.getDrawable(com.iflytek.ringdiyclient.R.drawable.create_cut_trim_right_nor), null);
				isSelected = true;
			}
		}
		if(!isSelected)
		{
			mTrimLayout.setCompoundDrawablesWithIntrinsicBounds(mActivity.getResources().getDrawable(com.iflytek.ringdiyclient.R.drawable.create_cut_trim_left_nor), null, mActivity.getResources().getDrawable(
					com.iflytek.ringdiyclient.R.drawable.create_cut_trim_right_nor), null);
		}
	}

	// Tag -1 makes trimLeft and trimRight change nothing except a redraw.
	private void hideTrimLayout()
	{
		mTrimLayout.setVisibility(View.INVISIBLE);
		mTrimLayout.setTag(-1);
	}

	@Override
	public void onClick(View v)
	{
		if(v == mPlayButton)
		{
				// A zero-length selection cannot be played.
				if (mStartPos >= mEndPos) {
					toast(com.iflytek.ringdiyclient.R.string.cut_audio_too_short_tip);
				} else if (isPlaying()
						&& (mPlayType == PLAY_TYPE_ALL || mPlayType == PLAY_TYPE_FADE)) {
					// Pausing keeps the playhead for a full preview and clears it for a fade
					// preview.
					handlePause(mPlayType == PLAY_TYPE_ALL ? true : false);
				} else {

					// With no effect, the MP3 plays directly. With an effect, the decoded PCM must
					// exist and its decode must have succeeded; otherwise the song is decoded
					// again and DECODE_FADE_IN_ALL records what to resume.
					if (mCurRevbItem == null && mFadeInType <= 0 && mFadeOutType <= 0) {
						onPlay(mStartPos, mEndPos, true, true, PLAY_TYPE_ALL);
					} else {
						File pcmFile = new File(mPcmPath);
						if (pcmFile.exists() && pcmFile.length() > 0
								&& mDecodeSuccess) {
							onPlay(mStartPos, mEndPos, true, true,
									PLAY_TYPE_ALL);
						} else {
							restartDecode(DECODE_FADE_IN_ALL);
						}
					}
				}
		}
		else if(v == mSelectSongBtn || v == mReSelectBtn)
		{
			if(v == mSelectSongBtn)
			{
				FlowerCollector.onEvent(mActivity, "click_select_audio");
			}
			else
			{
				FlowerCollector.onEvent(mActivity, "click_change_audio");
			}
			selectSong();
		}
		else if(v == mSetBtn)
		{
			onClickSet();
		}
		else if(v == mShareBtn)
		{
			onClickShare();
		}
		else if(v == mFadeBtn)
		{
			showfadeWindow();
		}
		else if(v == mEqualizerBtn)
		{
			showEqualizerWindow();
		}
	}

	// Toggles the fade popup. Fades are refused for selections under 10 seconds, and the equalizer
	// popup is closed so only one popup is open.
	private void showfadeWindow()
	{
		if(mFadePopupWindow != null && mFadePopupWindow.isShowing())
		{
			mFadePopupWindow.dismiss();
			return;
		}
		if(isCannotAddFade())
		{
			toast(com.iflytek.ringdiyclient.R.string.cut_audio_cannot_add_fade_tip);
			return;
		}
		if(mEqualizerWindow != null && mEqualizerWindow.isShowing())
		{
			mEqualizerWindow.dismiss();
		}

		int[] location = new int[2];
		mFadeBtn.getLocationInWindow(location);
		if(mFadePopupWindow == null)
		{
			// Horizontal anchor for the popup: the button's left edge plus 17dp.
			int centx = location[0] + DensityUtils.dipToPx(17.0F, mActivity);
			mFadePopupWindow = new FadePopup(mActivity, mFadeInType, mFadeOutType, centx, this, new FadeWindowDismissListener(this));
		}
		else
		{
			mFadePopupWindow.setFadeOptions(mFadeInType, mFadeOutType);
		}
		// Places the popup's bottom 30 px above the top of the button.
		int popupY = location[1] - mFadePopupWindow.popupHeight - 30;
		if(mFadePopupWindow.popupWindow == null)
		{
			mFadePopupWindow.initView();
		}
		mFadePopupWindow.popupWindow.showAtLocation(mFadeBtn, Gravity.LEFT | Gravity.TOP, 0, popupY);
		mFadeBtn.setBackgroundResource(com.iflytek.ringdiyclient.R.drawable.create_play_bg_sel);
		mFadeBtn.setImageResource(com.iflytek.ringdiyclient.R.drawable.btn_fade);
	}

	// Toggles the equalizer popup with the same placement as the fade popup; a zero-length
	// selection is refused.
	private void showEqualizerWindow()
	{
		if(mEqualizerWindow != null && mEqualizerWindow.isShowing())
		{
			mEqualizerWindow.dismiss();
			return;
		}
		if (mStartPos >= mEndPos) {
			toast(com.iflytek.ringdiyclient.R.string.cut_audio_too_short_tip);
			return;
		}
		if(mFadePopupWindow != null && mFadePopupWindow.isShowing())
		{
			mFadePopupWindow.dismiss();
		}

		int[] location = new int[2];
		mEqualizerBtn.getLocationInWindow(location);
		if(mEqualizerWindow == null)
		{
			int centx = location[0] + DensityUtils.dipToPx(17.0F, mActivity);
			mEqualizerWindow = new EqualizerPopup(mActivity, mEqList, mCurRevbItem, centx, this, new EqualizerWindowDismissListener(this));
		}
		else
		{
			mEqualizerWindow.setSelectedItem(mCurRevbItem);
		}
		int popupY = location[1] - mEqualizerWindow.popupHeight - 30;
		if(mEqualizerWindow.popupWindow == null)
		{
			mEqualizerWindow.initView();
		}
		mEqualizerWindow.popupWindow.showAtLocation(mEqualizerBtn, Gravity.LEFT | Gravity.TOP, 0, popupY);
		mEqualizerBtn.setBackgroundResource(com.iflytek.ringdiyclient.R.drawable.create_play_bg_sel);
		mEqualizerBtn.setImageResource(com.iflytek.ringdiyclient.R.drawable.btn_equalizer);
	}

	// Stops playback before opening the picker.
	private void selectSong()
	{
		if(isPlaying())
		{
			handlePause(false);
		}
		Intent intent = new Intent(mActivity, LocalMusicActivity.class);
		startActivityForResult(intent, REQUEST_CODE_SELECT_SONG, com.iflytek.ringdiyclient.R.anim.push_left_in, com.iflytek.ringdiyclient.R.anim.push_right_out);
	}

	// Moves the tagged marker 500 ms earlier. One pixel can cover more than 500 ms, so when
	// rounding leaves the position unchanged the marker moves one pixel instead. Example: a start
	// at 10,000 ms past the wave start targets 9,500 ms. The end marker is never moved before the
	// start.
	private void trimLeft()
	{
		int tag = (Integer) mTrimLayout.getTag();
		if(tag == 0)
		{
			int offsetMsec = mWaveformView.pixelToMs(mStartPos - mWaveformView.getWaveStart());
			int initPos = mStartPos;
			mStartPos = trap(mWaveformView.msToPixel(offsetMsec - 500) + mWaveformView.getWaveStart());
			if(mStartPos == initPos)
			{
				mStartPos = trap(mStartPos - 1);
			}
			onTrimEnd(true);
		}
		else if(tag == 1)
		{
			int offsetMsec = mWaveformView.pixelToMs(mEndPos - mWaveformView.getWaveStart());
			int initPos = mEndPos;
			mEndPos = trap(mWaveformView.msToPixel(offsetMsec - 500) + mWaveformView.getWaveStart());
			if(initPos == mEndPos)
			{
				mEndPos = trap(mEndPos - 1);
			}
			if(mEndPos < mStartPos)
			{
				mEndPos = mStartPos;
			}
			onTrimEnd(false);
		}
		updateDisplay();
	}

	// Moves the tagged marker 500 ms later, with the same one-pixel fallback; the start is clamped
	// to the end, and trap stops the end at the wave end.
	private void trimRight()
	{
		int tag = (Integer) mTrimLayout.getTag();
		if(tag == 0)
		{
			int offsetMsec = mWaveformView.pixelToMs(mStartPos - mWaveformView.getWaveStart());
			int initPos = mStartPos;
			mStartPos = trap(mWaveformView.msToPixel(offsetMsec + 500) + mWaveformView.getWaveStart());
			if(initPos == mStartPos)
			{
				mStartPos = trap(mStartPos + 1);
			}
			if(mStartPos > mEndPos)
			{
				mStartPos = mEndPos;
			}
			onTrimEnd(true);
		}
		else if(tag == 1)
		{
			int offsetMsec = mWaveformView.pixelToMs(mEndPos - mWaveformView.getWaveStart());
			int initPos = mEndPos;
			mEndPos = trap(mWaveformView.msToPixel(offsetMsec + 500) + mWaveformView.getWaveStart());
			if(mEndPos == initPos)
			{
				mEndPos = trap(mEndPos + 1);
			}
			onTrimEnd(false);
		}
		updateDisplay();
	}

	// After a nudge, it moves the control, drops fades that no longer fit, and previews as a
	// marker release does. mTrimPlayStop makes a nudge during a pending restart still count as
	// full playback.
	private void onTrimEnd(boolean leftOrRight)
	{
		setTrimLayout(leftOrRight);
		changeFadeStatus();
		if((this.isPlaying() || mTrimPlayStop) && mPlayType == PLAY_TYPE_ALL)
		{
			if(leftOrRight)
			{
				onPlay(mStartPos, mEndPos, true, true, PLAY_TYPE_ALL);
			}
			else
			{
				int position = mWaveformView.getPlayback();
				if(position == -1 || position >= mEndPos)
				{
					onPlay(mStartPos, mEndPos, true, true, PLAY_TYPE_ALL);
				}
				else
				{
					onPlay(position, mEndPos, false, true, PLAY_TYPE_ALL);
				}
			}
		}
		else
		{
			int trimEnd = mWaveformView.timeToPixelZoomed(1.0);
			if(leftOrRight)
			{
				onPlay(mStartPos, mStartPos + trimEnd, false, false, PLAY_TYPE_TRIM);
			}
			else
			{
				onPlay(mEndPos - trimEnd, mEndPos, false, false, PLAY_TYPE_TRIM);
			}
		}
		mSelectTimeTv.setText(formatTime(mEndPos - mStartPos));
	}

	// When a fade is set but the selection has shrunk under 10 seconds, it clears both fades,
	// updates and closes the fade popup, and tells the user.
	private void changeFadeStatus()
	{
		if((mFadeInType != 0 || mFadeOutType != 0) && isCannotAddFade())
		{
			mFadeInType = 0;
			mFadeOutType = 0;
			updateFadeBtnStatus();
			if(mFadePopupWindow != null)
			{
				mFadePopupWindow.setFadeOptions(mFadeInType, mFadeOutType);
				if(mFadePopupWindow.isShowing())
				{
					mFadePopupWindow.dismiss();
				}
			}
			toast(com.iflytek.ringdiyclient.R.string.cut_audio_cannot_add_fade_tip1);
		}
	}

	// Share: checks the length, stops playback, then reuses as much earlier work as the parameters
	// allow.
	public void onClickShare()
	{
		if (mStartPos >= mEndPos) {
			toast(com.iflytek.ringdiyclient.R.string.cut_audio_too_short_tip);
			return;
		}
		if(isPlaying())
		{
			handlePause(false);
		}

		// Unchanged and already uploaded goes straight to loading themes; unchanged with local
		// output uploads that file according to its extension; otherwise the selection is cut with
		// operate type 1 and uploaded afterwards.
		if(!isWorkChanged())
		{
			if(StringUtils.isNotBlank(mServerAudioUrl))
			{
				onClickFreeSend(true);
			}
			else
			{
				if(isDstFileExsit())
				{
					String webPath = getDstFilePath();
					if(webPath != null)
					{
						if(webPath.endsWith("mp3"))
						{
							uploadFile(webPath, new UploadWorkProtocol("mp3"));
						}
						else if(webPath.endsWith("aac"))
						{
							uploadFile(webPath, new UploadWorkProtocol("aac"));
						}
					}
				}
				else
				{
					createClip(1);
				}
			}
		}
		else
		{
			// The selection has changed, so the old work number no longer applies.
			this.mWorkNo = null;
			createClip(1);
		}
	}

	// The RevbItem is compared by reference, so only the same object counts as the same preset.
	private boolean isWorkChanged()
	{
		return mLastStartPos != mStartPos || mLastEndPos != mEndPos || mCurRevbItem != mLastRevbItem || mLastFadeInType != mFadeInType
				|| mLastFadeOutType != mFadeOutType;
	}

	/**
	 * 裁剪音频文件
	 */
	private void createClip(int type)
	{
		// Operate type 0 means set and 1 means share; handleMessage reads it after a plain cut.
		this.mOperateType = type;
		File outFile = new File(mDstFilename);
		// Pixel positions relative to the wave start, converted to seconds.
		int startPos = mStartPos - this.mWaveformView.getWaveStart();
		int endPos = mEndPos - this.mWaveformView.getWaveStart();

		double startTime = mWaveformView.pixelToTime(startPos);

		double endTime = mWaveformView.pixelToTime(endPos);
		Log.e("", "startTime = " + startTime + " endTime = " + endTime);
		mCancelCutRing = false;
		// Effect path: Mp3CutTask cuts the millisecond range out of the full PCM using the
		// decoder's format and reports through onRunComplete or onRunError. Plain path:
		// CutRingTask runs on its own thread with positions converted back through timeToPixel.
		if((mCurRevbItem != null || mFadeInType != 0 || mFadeOutType != 0) && mAudioParam != null)
		{
			mAudioCutRunnable = new Mp3CutTask(mPcmPath, mCutPcmPath, this, (int) (startTime * 1000), (int) (endTime * 1000), mAudioParam.getChannelCount(),
					mAudioParam.getSampleBit());
			mAudioCutRunnable.needsResample = false;
			TaskExecutor.getInstance().runTask(mAudioCutRunnable);
			// This wait dialog id lets onCancel stop the whole chain.
			showWaitDialog(true, -1, DIALOG_ID_CUTRING);
		}
		else
		{
			int inStart = mWaveformView.timeToPixel(startTime);
			int outEnd = mWaveformView.timeToPixel(endTime);
			showWaitDialog(true, -1, DIALOG_ID_CUTRING);
			new Thread(new CutRingTask(this, outFile, inStart, outEnd)).start();
		}
	}

	@Override
	protected void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		switch (msg.what)
		{
		// A finished plain cut leads to the set dialog or to an upload, depending on the operate
		// type.
		case MSG_CUT_RING_SUCCESS:
			if(!mCancelCutRing)
			{
				dismissWaitDialog();

				if(mOperateType == 0)
				{
					startSet(mDstFilename);
				}
				else if(mOperateType == 1)
				{
					uploadFile(mDstFilename, new UploadWorkProtocol("mp3"));
				}
			}
			break;
		case MSG_CUT_RING_FAILED:
			if(!mCancelCutRing)
			{
				dismissWaitDialog();
				toast("裁剪失败");
			}
			break;
		// Auto play from prepare: the whole selection with no fades.
		case MSG_AUTO_PLAY:
			onPlay(mStartPos, mEndPos, false, false, PLAY_TYPE_ALL);
			break;
		// These are the delayed restarts that onPlay schedules; clearing mTrimPlayStop ends the
		// gap.
		case MSG_PLAY_PCM:
			mTrimPlayStop = false;
			playPcm();
			break;
		case MSG_PLAY_MP3:
			mTrimPlayStop = false;
			playMp3();
			break;
		}
	}

	// Opens the send screen with the theme result, the work number, the server URL and the song
	// name. When an effect is active, it also passes the processed PCM path and its format.
	// Afterwards it takes the parameter snapshot and allows the post-send save dialog again.
	final void goToSendActivity()
	{
		if(mActivity != null)
		{
			Intent intent = new Intent(mActivity, FreeSendActivity.class);
			intent.putExtra("share_work_from_type", 5);
			intent.putExtra("share_work_theme_result", this.mSendThemeResult);
			if(mCurRevbItem != null || mFadeInType != 0 || mFadeOutType != 0)
			{
				intent.putExtra("share_work_pcm_path", this.mFadeAndEqPcmPath);
				if(mAudioParam != null)
				{
					FreeSendPcmParam pcmParam = new FreeSendPcmParam(mAudioParam.getSampleBit(), mAudioParam.getChannelCount(), mAudioParam.getBitsPerSample());
					intent.putExtra("share_work_pcm_param", pcmParam);
				}
			}
			intent.putExtra("share_work_item",
					new SaveCreateFragment.SaveWorkRingData(this.mWorkNo, this.mServerAudioUrl, this.mAudioInfo.mName));
			startActivityForResult(intent, REQUESE_CODE_SEND_SONG, com.iflytek.ringdiyclient.R.anim.push_left_in, com.iflytek.ringdiyclient.R.anim.push_right_out);
			rememberLastParam();
			this.mShowSaveDialog = false;
		}
	}

	private void rememberLastParam()
	{
		mLastFadeInType = mFadeInType;
		mLastFadeOutType = mFadeOutType;
		mLastRevbItem = mCurRevbItem;
		mLastStartPos = mStartPos;
		mLastEndPos = mEndPos;
	}

	// Cancelling the cut dialog stops every processing and upload task and deletes both outputs;
	// cancelling the decode dialog stops decoding and deletes the PCM.
	@Override
	public void onCancel(DialogInterface dialog)
	{
		super.onCancel(dialog);
		int id = ((TimeoutDialog) dialog).timeoutId;
		switch (id)
		{
		case DIALOG_ID_CUTRING:
			mCancelCutRing = true;
			// cancelWrite stops a plain MP3 cut that is writing through the sound file.
			if(mSoundFile != null)
			{
				mSoundFile.cancelWrite();
			}
			if(mAudioCutRunnable != null)
			{
				mAudioCutRunnable.cancel();
				mAudioCutRunnable = null;
			}
			if(mFadeAndEqRunnable != null)
			{
				mFadeAndEqRunnable.cancel();
				mFadeAndEqRunnable = null;
			}

			if(mEncodeRunnable != null)
			{
				mEncodeRunnable.cancel();
				mEncodeRunnable = null;
			}
			deleteFile(mDstFilename);
			deleteFile(mDstAAcFile);

			if(this.mUploader != null)
			{
				mUploader.cancelUpload();
				mUploader = null;
			}
			break;
		case DIALOG_ID_DECODE:
			deleteFile(mPcmPath);
			if(mDecodeRunnable != null)
			{
				mDecodeRunnable.stopDecoding();
				mDecodeRunnable = null;
			}
			break;
		}
	}

	// When there is unsaved work, it shows the confirmation and returns true; otherwise it returns
	// false so the caller can go ahead. The dialog is built once, but its listener is set again
	// each time.
	public boolean showExitDialog()
	{
		boolean isNeedShow = false;
		if(needSaveData())
		{
			if(mExitDlg == null)
			{
				mExitDlg = new AskDialog(mActivity, mActivity.getString(com.iflytek.ringdiyclient.R.string.create_work_exit_tip), null, "确定", null, false);
			}
			mExitDlg.setListener(new ExitConfirmOkListener(this));
			if(!mExitDlg.isShowing())
			{
				mExitDlg.show();
			}
			isNeedShow = true;
		}
		return isNeedShow;
	}

	@Override
	public void onSaveError()
	{
		runOnUiThread(new UploadFailedToast(this));
	}

	// Hands the cut file path, the ring name and the URL back to the calling activity, then closes
	// it.
	@Override
	public void onSaveComplete(final String ringName, final String ringUrl)
	{
		Intent intent = new Intent();
		intent.putExtra("ring_local_path", mDstFilename);
		intent.putExtra("ring_name", ringName);
		intent.putExtra("ring_url", ringUrl);
		mActivity.setResult(Activity.RESULT_OK, intent);
		mActivity.finish();
	}

	@Override
	public void onSaveCancel(String descr)
	{
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(resultCode == Activity.RESULT_OK)
		{
			if(requestCode == REQUEST_CODE_SELECT_SONG && data != null)
			{
				// The chosen song replaces the current one, and a statistic is logged with its
				// name.
				mAudioInfo = (AudioInfo) data.getSerializableExtra(AUDIOINFO);
				StatEventManager.getInstance().logDiy("3", null, null, "", "", mAudioInfo.mName, "19");
				loadMusicData();
			}
			else if(requestCode == REQUESE_CODE_SEND_SONG && data != null)
			{
				boolean sendSuccess = data.getBooleanExtra("share_result_success", false);
				if(sendSuccess)
				{
					saveAfterSend();
					analyseFadeAndEqStat();
				}
			}
			else if(requestCode == 1003)
			{
				// mSaveDlg is checked first; startSet clears it, so after a set dialog the result
				// goes to mSaveAndsetDlg.
				if(mSaveDlg != null)
				{
					mSaveDlg.onLoginResult(resultCode, requestCode);
				}
				else if(mSaveAndsetDlg != null)
				{
					mSaveAndsetDlg.handleResult(requestCode, resultCode);
				}
			}
		}

		// The superclass sees every result, whatever its code.
		super.onActivityResult(requestCode, resultCode, data);
	}

	// Offers the save dialog after a successful send, but only once per send, only while the
	// fragment is active, and only if the work was not already saved on its own.
	private void saveAfterSend()
	{
		mSaveAndsetDlg = null;
		if(!mShowSaveDialog && mActive && !mIsWorkOnlySaved)
		{
			mSaveDlg = new SaveWorkDialog(mActivity, this, mActivity.getString(com.iflytek.ringdiyclient.R.string.save_title1), this.mWorkNo, mAudioInfo.mName,
					getDstFilePath(), 2, ((CreateWorkActivity)mActivity).needShowSaveWorkVisilibity(), mHandler, this);
			mSaveDlg.setAudioPath(this.mServerAudioUrl);
			mSaveDlg.setTags(((CreateWorkActivity) mActivity).getSaveWorkActId(), ((CreateWorkActivity) mActivity).getSaveWorkThemeId());
			mSaveDlg.show();
			mShowSaveDialog = true;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		if(v == mTrimLayout)
		{
			int width = mActivity.getResources().getDimensionPixelSize(R.dimen.edit_music_cut_trim_layout_width);
			// A touch in the left half of the control means "earlier" and one in the right half
			// means "later".
			boolean leftOrRight = event.getX() < width / 2;
			boolean isFirstEnd = false;

			if(leftOrRight)
			{
				// At a limit the touch is consumed without effect, matching the greyed half drawn
				// by setTrimLayout.
				if((mStartPos == mWaveformView.getWaveStart() && mCurSelectMarker == 0) || (mStartPos == mEndPos && mCurSelectMarker == 1))
				{
					return true;
				}
				isFirstEnd = true;
			}
			else
			{
				if((mEndPos == mWaveformView.getWaveEnd() && mCurSelectMarker == 1) || (mStartPos == mEndPos && mCurSelectMarker == 0))
				{
					return true;
				}
			}

			switch (event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				if(isFirstEnd)
				{
					mTrimLayout.setCompoundDrawablesWithIntrinsicBounds(mActivity.getResources().getDrawable(com.iflytek.ringdiyclient.R.drawable.create_cut_trim_left_sel), null, mActivity.getResources().getDrawable(
							com.iflytek.ringdiyclient.R.drawable.create_cut_trim_right_nor), null);
				}
				else
				{
					mTrimLayout.setCompoundDrawablesWithIntrinsicBounds(mActivity.getResources().getDrawable(com.iflytek.ringdiyclient.R.drawable.create_cut_trim_left_nor), null, mActivity.getResources().getDrawable(
							com.iflytek.ringdiyclient.R.drawable.create_cut_trim_right_sel), null);

				}
				break;
			// The nudge fires on lift or cancel, after the pressed image is reset.
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mTrimLayout.setCompoundDrawablesWithIntrinsicBounds(mActivity.getResources().getDrawable(com.iflytek.ringdiyclient.R.drawable.create_cut_trim_left_nor), null, mActivity.getResources().getDrawable(
						com.iflytek.ringdiyclient.R.drawable.create_cut_trim_right_nor), null);
				if(isFirstEnd)
				{
					trimLeft();
				}
				else
				{
					trimRight();
				}
				break;
			}
		}
		// The touch is always reported as consumed.
		return true;
	}

	// Set: reuses the existing output when nothing has changed; otherwise it cuts with operate
	// type 0, and the cut result leads to startSet.
	private void onClickSet()
	{		
		if(mStartPos >= mEndPos)
		{
			toast(com.iflytek.ringdiyclient.R.string.cut_audio_too_short_tip);
			return;
		}
		if(isPlaying())
		{
			handlePause(false);
		}

		if(isWorkChanged() || !isDstFileExsit())
		{
			this.mWorkNo = null;
			createClip(0);
		}
		else
		{
			startSet(getDstFilePath());
		}
	}

	private boolean isDstFileExsit()
	{
		File file;
		if(mCurRevbItem != null || mFadeInType != 0 || mFadeOutType != 0)
		{
			file = new File(mDstAAcFile);
		}
		else
		{
			file = new File(mDstFilename);
		}
		return file.exists();
	}

	private String getDstFilePath()
	{
		String filePath;
		if(mCurRevbItem != null || mFadeInType != 0 || mFadeOutType != 0)
		{
			filePath = mDstAAcFile;
		}
		else
		{
			filePath = mDstFilename;
		}
		return filePath;
	}

	final void startSet(String path)
	{
		if(mActivity == null)
		{
			// When mActivity is null, the host activity is fetched; without one nothing is shown.
			mActivity = getActivity();
			if(mActivity == null)
			{
				return;
			}
		}
		// The server URL is passed only when the work is unchanged and already uploaded.
		String mWebPath = ((isWorkChanged() || !StringUtils.isNotBlank(mServerAudioUrl)) ? null : mServerAudioUrl);
		mSaveDlg = null;
		mSaveAndsetDlg = new SelectOptionsDialog(mActivity, this, 2, mWebPath, this.mWorkNo, "5", path, mAudioInfo.mName, mHandler, this, this,
				((CreateWorkActivity) mActivity).needShowSaveWorkVisilibity(), this);
		mSaveAndsetDlg.submitSetRequest(mLoc);
		mSaveAndsetDlg.resultListener = new EditSetResultListener(this);
		int startPos = mStartPos - this.mWaveformView.getWaveStart();
		int endPos = mEndPos - this.mWaveformView.getWaveStart();
		int ringtoneTime = getSeconds(mWaveformView.pixelToTime(endPos) - mWaveformView.pixelToTime(startPos));
		// Source type 7 means plain audio and 8 means audio with an effect; the ringtone length is
		// rounded with getSeconds, so 29.5 s is sent as 30.
		int sourceType = mCurRevbItem == null && mFadeInType <= 0 && mFadeOutType <= 0 ? 7 : 8;
		mSaveAndsetDlg.setSourceInfo(null, null, null, String.valueOf(sourceType), "", String.valueOf(ringtoneTime));
		mSaveAndsetDlg.setExtraInfo(((CreateWorkActivity) mActivity).getSaveWorkActId(), ((CreateWorkActivity) mActivity).getSaveWorkThemeId());
		mSaveAndsetDlg.showDialog();
		rememberLastParam();
	}

	// Starts loading send themes. mShowDialog records whether the load came from a share click
	// (true) or followed an upload (false).
	private void onClickFreeSend(boolean isToast)
	{
		mThemeRequestHelper = new FreeSendThemeLoader(mActivity, this);
		mThemeRequestHelper.loadThemes(true);
		this.mShowDialog = isToast;
	}

	@Override
	public void onThemeRequestStart(int operateType, boolean formCache)
	{
		runOnUiThread(new ShowWaitDialogTask(this, operateType));
	}

	// Reuses the wait dialog with a fresh timeout and a new id, or else opens one with a 30 s
	// timeout. It takes the first theme and downloads it through the shared ThemeDownloader with
	// this fragment as listener.
	@Override
	public void onThemeRequestComplte(FreeSendThemeResult result)
	{
		if(this.mWaitDialog != null)
		{
			this.mWaitDialog.restartTimeout();
			this.mWaitDialog.timeoutId = 1101;
		}
		else
		{
			showWaitDialog(true, 30000, 1101);
		}
		this.mSendThemeResult = result;
		FreeSendTheme theme = result.mFreeSendThemeList.get(0);
		mSendSongThemeManager = ThemeDownloader.getInstance();
		mSendSongThemeManager.resetDownload();
		mSendSongThemeManager.listener = this;
		mSendSongThemeManager.addTheme(theme);
		mSendSongThemeManager.downloadTheme(theme.mThemeId);
	}

	@Override
	public void onThemeRequestError(String errorCode, String errorStr)
	{
		runOnUiThread(new ShowToastTask(this, errorStr));
	}

	@Override
	public void onThemeNoMore()
	{

	}

	@Override
	public void onThemeRequestMoreComplete(FreeSendThemeResult result)
	{

	}

	@Override
	public void onThemeLoadComplete(ThemeDownloader.ThemeItem theme)
	{
		runOnUiThread(new ThemeDownloadDoneTask(this));
	}

	@Override
	public void onThemeLoadError(ThemeDownloader.ThemeItem theme)
	{
		dismissWaitDialog();
		toast(com.iflytek.ringdiyclient.R.string.downlload_send_theme_error);
		LogUtil.logError("jdoe", "主题图片下载失败...");
	}

	@Override
	public void onThemeLoadStart(ThemeDownloader.ThemeItem theme)
	{

	}

	// After an upload, themes are loaded with the flag false.
	@Override
	public void onUploadFileSuccess(String serverAudioUrl)
	{
		onClickFreeSend(false);
	}

	// Records the saved work, sets both saved flags, logs stage "11" and tells the host activity.
	@Override
	public void onSaveWorkSuccess(String workNo, String serverAudioUrl, int type, boolean needsContinue)
	{
		this.mWorkNo = workNo;
		this.mServerAudioUrl = serverAudioUrl;
		mIsWorkSaved = true;
		mIsWorkOnlySaved = true;
		analyseDiyStat("11");

		if(mActivity != null && !mActivity.isFinishing())
		{
			((CreateWorkActivity) mActivity).onWorkSaveSuccess(type);
		}
		analyseFadeAndEqStat();
	}

	@Override
	public void onSaveWorkFailed()
	{

	}

	public void onSaveWorkCancel()
	{
	}

	// Save-and-set sets only mIsWorkSaved, so the post-send save dialog can still appear; it logs
	// stage "7".
	@Override
	public void onWorkSaveAndSetSuccess(String workNo, String serverAudioUrl)
	{
		this.mWorkNo = workNo;
		this.mServerAudioUrl = serverAudioUrl;
		mIsWorkSaved = true;
		analyseDiyStat("7");
		analyseFadeAndEqStat();
	}

	// Another dialog is starting playback, so the editor's preview is stopped.
	@Override
	public void onDialogPlayStart()
	{
		if(isPlaying())
		{
			handlePause(false);
		}
	}

	// Back first closes the equalizer popup, then the fade popup, and only then asks about
	// exiting; returning false when nothing needs saving lets the back press go through.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean result = true;
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			if(mEqualizerWindow != null && mEqualizerWindow.isShowing())
			{
				mEqualizerWindow.dismiss();
			}
			else if(mFadePopupWindow != null && mFadePopupWindow.isShowing())
			{
				mFadePopupWindow.dismiss();
			}
			else
			{
				result = showExitDialog();
			}
		}
		else
		{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	// True when a song is loaded and it has never been saved or has changed since the snapshot.
	@Override
	public boolean needSaveData()
	{
		return this.mSoundFile != null && (!this.mIsWorkSaved || isWorkChanged());
	}

	// Stops playback, deletes the temporary files (subject to the release check), releases the
	// sound file and returns to the empty state.
	@Override
	public void resetData()
	{
		if(this.isPlaying())
		{
			this.handlePause(false);
		}
		deleteAllCacheFile();
		MyApplication.getInstance().releaseSoundFile();

		this.mIsWorkSaved = false;
		this.mIsWorkOnlySaved = false;
		this.mSoundFile = null;
		this.initUiData();
		if(this.mWaveformView != null)
		{
			this.mWaveformView.clear();
		}
		if(mFadePopupWindow != null && mFadePopupWindow.isShowing())
		{
			mFadePopupWindow.dismiss();
		}
		if(mEqualizerWindow != null && mEqualizerWindow.isShowing())
		{
			mEqualizerWindow.dismiss();
		}
	}

	final void analyseDiyStat(String diyStageId)
	{
		StatEventManager.getInstance().logDiy("3", null, null, this.mWorkNo, this.mServerAudioUrl, mAudioInfo.mName, diyStageId);
	}

	// Logs one statistic event for each effect in use, naming the preset or the fade length.
	final void analyseFadeAndEqStat()
	{
		if(mCurRevbItem != null)
		{
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("id", String.valueOf(mCurRevbItem.id));
			map.put("name", mCurRevbItem.name);
			FlowerCollector.onEvent(mActivity, "edit_add_equalizer", map);
		}
		if(mFadeInType > 0)
		{
			HashMap<String, String> map = new HashMap<String, String>();
			if(mFadeInType == 1)
			{
				map.put("name", "淡入3秒");
			}
			else if(mFadeInType == 2)
			{
				map.put("name", "淡入5秒");
			}
			FlowerCollector.onEvent(mActivity, "edit_add_fadein", map);
		}
		if(mFadeOutType > 0)
		{
			HashMap<String, String> map = new HashMap<String, String>();
			if(mFadeOutType == 3)
			{
				map.put("name", "淡出3秒");
			}
			else if(mFadeOutType == 4)
			{
				map.put("name", "淡出5秒");
			}
			FlowerCollector.onEvent(mActivity, "edit_add_fadeout", map);
		}
	}

	@Override
	public void onNeedDownload(String url)
	{

	}

	@Override
	public void onRunProgress(int index, int total, int progress)
	{

	}

	// Background task results are moved to the UI thread in a ProcessStateTask, together with the
	// task type and the output path.
	@Override
	public void onRunComplete(String path, int taskType)
	{
		runOnUiThread(new ProcessStateTask(this, taskType, path));
	}

	// Maps the selected RevbItem id, 1 to 8, to the preset number used by EqPcmItem. No selection,
	// or any other id, gives 1; for example, id 4 gives 2.
	final int getEqType()
	{
		int eq = 1;
		if(mCurRevbItem != null)
		{
			switch (mCurRevbItem.id)
			{
			case 1:
				eq = 8;
				break;
			case 2:
				eq = 5;
				break;
			case 3:
				eq = 3;
				break;
			case 4:
				eq = 2;
				break;
			case 5:
				eq = 9;
				break;
			case 6:
				eq = 7;
				break;
			case 7:
				eq = 10;
				break;
			case 8:
				eq = 11;
				break;
			}
		}
		return eq;
	}

	// Errors are passed on only while the activity is alive and not finishing.
	@Override
	public void onRunError(int taskType, int errorCode)
	{
		if(mActivity != null && !mActivity.isFinishing())
		{
			mActivity.runOnUiThread(new ProcessErrorTask(this, errorCode, taskType));
		}
	}

	// Reported by a decoding task; once it is set, onPlay and createClip take the PCM paths.
	@Override
	public void onUpdateAudioParam(AudioParam audioParam)
	{
		this.mAudioParam = audioParam;
	}

	@Override
	public void onUpdateDuration(int duration)
	{

	}

	public void onAudioWaveBuffer(byte[] buffer)
	{

	}

	// Picking the preset that is already selected clears it; picking another one replaces it.
	@Override
	public void onEqualizerSelect(RevbItem item)
	{
		if(item == null)
			return;
		if(mCurRevbItem == null)
		{
			mCurRevbItem = item;
		}
		else
		{
			if(mCurRevbItem.id != item.id)
			{
				mCurRevbItem = item;
			}
			else
			{
				mCurRevbItem = null;
			}
		}
		mEqualizerWindow.setSelectedItem(mCurRevbItem);
		if(this.mCurRevbItem != null)
		{
			File pcmFile = new File(mPcmPath);
			if(pcmFile.exists() && pcmFile.length() > 0 && mDecodeSuccess)
			{
				// If the PCM item is already playing the full selection, the preset is changed in
				// place with no restart. Otherwise playback restarts from the playhead through
				// onPlay, which now takes the PCM path.
				if(isPlaying() && mPlayType == PLAY_TYPE_ALL)
				{
					PlayerService player = getPlayer();
					if(player.currentItem == mPcmPlayableItem)
					{
						mPcmPlayableItem.equalizerPreset = getEqType();
					}
					else
					{
						if(player != null)
						{
							int position = mWaveformView.getPlayback();
							if(position != -1 && position < mEndPos)
							{
								onPlay(position, mEndPos, false, true, PLAY_TYPE_ALL);
							}
						}
					}
				}
				else
				{
					onPlay(mStartPos, mEndPos, true, true, PLAY_TYPE_ALL);
				}
			}
			else
			{
				// The PCM is not ready, so it is decoded first, and DECODE_EQ records why.
				restartDecode(DECODE_EQ);
			}
		}
		else
		{
			// Clearing the preset follows the same rules, using preset 1 when getEqType finds
			// nothing selected.
			if(isPlaying() && mPlayType == PLAY_TYPE_ALL)
			{
				PlayerService player = getPlayer();
				if(player.currentItem == mPcmPlayableItem)
				{
					mPcmPlayableItem.equalizerPreset = getEqType();
				}
				else
				{
					if(player != null)
					{
						int position = mWaveformView.getPlayback();
						if(position != -1 && position < mEndPos)
						{
							onPlay(position, mEndPos, false, true, PLAY_TYPE_ALL);
						}
					}
				}
			}
			else
			{
				onPlay(mStartPos, mEndPos, true, true, PLAY_TYPE_ALL);
			}
		}
	}

	// Type 0 restarts a running full preview without fade-in, or stops a trim or fade preview. A
	// nonzero type restarts a running full preview with the fade; otherwise it previews just the
	// fade-in region.
	@Override
	public void onFadeInSelect(int newFadeIn)
	{
		mFadeInType = newFadeIn;
		if(mFadeInType == 0)
		{
			if(isPlaying())
			{
				if(mPlayType == PLAY_TYPE_ALL)
				{
					onPlay(mStartPos, mEndPos, true, true, PLAY_TYPE_ALL);
				}
				else
				{
					handlePause(false);
				}
			}
		}
		else
		{
			if(isPlaying() && mPlayType == PLAY_TYPE_ALL)
			{
				File pcmFile = new File(mPcmPath);
				if(pcmFile.exists() && pcmFile.length() > 0 && mDecodeSuccess)
				{
					onPlay(mStartPos, mEndPos, true, true, PLAY_TYPE_ALL);
				}
				else
				{
					restartDecode(DECODE_FADE_IN_ALL);
				}
			}
			else
			{
				// The preview covers the first 3 or 5 seconds after the start marker, with the
				// fade-in applied.
				if(mFadeInType == 1)
				{
					mFadeInEndPos = mStartPos + mWaveformView.timeToPixelZoomed(3.0);
				}
				else if(mFadeInType == 2)
				{
					mFadeInEndPos = mStartPos + mWaveformView.timeToPixelZoomed(5.0);
				}

				File pcmFile = new File(mPcmPath);
				if(pcmFile.exists() && pcmFile.length() > 0 && mDecodeSuccess)
				{
					onPlay(mStartPos, mFadeInEndPos, true, false, PLAY_TYPE_FADE);
				}
				else
				{
					restartDecode(DECODE_FADE_IN);
				}
			}
		}
	}

	// Removing the fade-out during a full preview replays the previous fade's tail region, now
	// without a fade; removing it during another preview stops playback, and choosing a fade
	// previews its tail.
	@Override
	public void onFadeOutSelect(int newFadeOut)
	{
		int oldFadeOut = mFadeOutType;
		mFadeOutType = newFadeOut;
		if(mFadeOutType == 0)
		{
			if(isPlaying())
			{
				if(mPlayType == PLAY_TYPE_ALL)
				{
					listenFadeOut(oldFadeOut);
				}
				else
				{
					handlePause(false);
				}
			}
		}
		else
		{
			listenFadeOut(mFadeOutType);
		}
	}

	// Previews the last 3 or 5 seconds before the end marker with the fade-out. Any other type
	// keeps the previous mFadeOutStartPos.
	private void listenFadeOut(int type)
	{
		if(type == 3)
		{
			int fade = mWaveformView.timeToPixelZoomed(3.0);
			mFadeOutStartPos = mEndPos - fade;
		}
		else if(type == 4)
		{
			int fade = mWaveformView.timeToPixelZoomed(5.0);
			mFadeOutStartPos = mEndPos - fade;
		}

		File pcmFile = new File(mPcmPath);
		if(pcmFile.exists() && pcmFile.length() > 0 && mDecodeSuccess)
		{
			onPlay(mFadeOutStartPos, mEndPos, false, true, PLAY_TYPE_FADE);
		}
		else
		{
			restartDecode(DECODE_FADE_OUT);
		}
	}

	// Records which preview to resume, stops playback, decodes with this fragment as listener and
	// shows the decode wait dialog, which can cancel it.
	private void restartDecode(int type)
	{
		mDecodeTpye = type;
		if(isPlaying())
		{
			handlePause(false);
		}
		mDecodeSuccess = false;
		decodeMp3ToPcm(this);
		showWaitDialog(true, -1, DIALOG_ID_DECODE);
	}

	// Shows the "added" icon while any fade is set.
	final void updateFadeBtnStatus()
	{
		if(mFadeInType == 0 && mFadeOutType == 0)
		{
			mFadeBtn.setImageResource(com.iflytek.ringdiyclient.R.drawable.btn_fade);
		}
		else
		{
			mFadeBtn.setImageResource(com.iflytek.ringdiyclient.R.drawable.fade_add);
		}
	}

	final void updateEqualizerStatus()
	{
		if(mCurRevbItem != null)
		{
			mEqualizerBtn.setImageResource(com.iflytek.ringdiyclient.R.drawable.eq_add);
		}
		else
		{
			mEqualizerBtn.setImageResource(com.iflytek.ringdiyclient.R.drawable.btn_equalizer);
		}
	}

	public void onShareRing(RingResItem item)
	{

	}

	// Mirrors PlayerService events onto the play button and playhead. Events that arrive while
	// another item is current only reset the button.
	public class PlayerEventReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			PlayerService player = getPlayer();
			if(player != null && action != null)
			{
				PlayableItem item = player.currentItem;
				// Some other item is now current in the shared player, so this editor's preview is
				// treated as stopped.
				if(item != null && !(item == mLocalMusicItem || item == mPcmPlayableItem))
				{
					onPlayStop();
					return;
				}
				if("com.iflytek.ringdiy.playstatechanged".equalsIgnoreCase(action))
				{
					PlayState stat = player.player.getPlayState();
					if(stat == null)
					{
						onPlayStop();
						return;
					}
					switch (stat)
					{
					case PREPARE:
					case PLAYING:
						onPlayStart();
						break;
					default:
						break;
					}
				}
				else if("com.iflytek.ringdiy.playbackcomplete".equals(action))
				{
					onPlayComplete();
				}
				else if("com.iflytek.ringdiy.playbackprepare".equals(action))
				{
					onPlayStart();
				}
				else if("com.iflytek.ringdiy.playbackerror".equals(action))
				{
					LogUtil.logError("rroe", "播放出错");
					// Errors are handled only for the MP3 item. The item is dropped so the next
					// playMp3 builds a new one.
					if(mLocalMusicItem == item)
					{
						String errDesc = intent.getStringExtra("playerrordesc");
						onPlayError(errDesc);
						mLocalMusicItem = null;
					}
				}
			}
		}
	}
}
