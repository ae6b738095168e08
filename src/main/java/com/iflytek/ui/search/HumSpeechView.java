/*
 * Drives a press-to-talk voice search. Releasing the mic button calls startRecoginer, which posts
 * MSG_IAT to configure and start the recognizer only when the network and SD card checks pass and
 * the view is idle with the record flag set. Recognizer callbacks are turned into messages for
 * mHandler, so the views are changed in handleMessage. Meanwhile mCurState goes idle, recording,
 * waiting_result, has_result and back to idle. A recognized string is parsed into a
 * SearchRingResult and handed to SpeechSearchListener when it holds rings, while errors, timeouts
 * and empty results go to setErrorStatus.
 */
package com.iflytek.ui.search;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.http.protocol.searchringandsuit.SearchRingResult;
import com.iflytek.http.protocol.searchringandsuit.SearchRingResultParser;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.NetworkMonitor;
import com.iflytek.utility.SdCardUtils;
import com.iflytek.utility.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 语音搜索的View
 */
@TargetApi(8)
public class HumSpeechView extends LinearLayout implements View.OnClickListener, View.OnTouchListener {
	private static final String TAG = "HumSpeechView";
	private TextView mTextView;// 显示提示
	private TextView mSubTextView;// 显示提示副本
	private View mRetryTip;// 显示重试提示
	/**
	 * One rotation shared by the waiting spinner: startRotationAnimation sets its timing and
	 * starts it, and stopOutRotationAnimation cancels it.
	 */
	private Animation mRotateAnimationOut;
	public long last_click_time = 0;
	private View mCancelBtn;
	/**
	 * 记录语音识别的各个状态
	 */
	public enum SpeakState {
		idle, // 等待状态
		init,// 初始化
		recording, // 语音识别中
		waiting_result, // 结果校验中
		has_result, // 获取结果
	}

	/**
	 * Read by startRecoginer to choose between starting, stopping or ignoring a tap, and by
	 * InterruptEngine and onTimeOut to decide whether the recognizer must be stopped.
	 */
	private SpeakState mCurState;
	private SpeechRecognizer mIat;

	RecordSurfaceView mOutSideCircle;
	ImageView mWaiting;

	private ImageButton mMic;

	private static final int MSG_VolumeChanged = 0;// 记录音量
	private static final int MSG_Results = 1;// 记录结果
	private static final int MSG_Error = 2;
	private static final int MSG_Wait = 3;
	private static final int MSG_StartRe = 4;
	private static final int MSG_RECOVER_ALL_STATUS = 7;
	private static final int MSG_IAT = 8;
	/**
	 * Posted with a 30000 ms delay by onEndOfSpeech and removed by the result and error callbacks,
	 * by MSG_Results handling and by every removeCallbacksAndMessages(null).
	 */
	private static final int MSG_TIME_OUT = 10;// 30s超时时间

	public interface SpeechSearchListener {
		public void onSpeechSearchResult(SearchRingResult result);

		public void onCancelSearch();
	}

	/**
	 * Set only through setStartRecord: startRecoginer starts listening only when it is true, and
	 * the error, end-of-speech and result callbacks post nothing when it is false.
	 */
	private boolean isStartRecord;
	/**
	 * Created without a looper argument, so it runs on the thread that builds the view and all
	 * view updates from recognizer callbacks pass through it.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_VolumeChanged:
				// Volume is divided by 8 before becoming the ring target: a volume of 80 gives 10,
				// which setTarget places half way between the minimum and maximum radius.
				mOutSideCircle.setTarget(msg.arg1 / 8);
				break;
			case MSG_Results:
				// A queued end-of-speech message may have scheduled the timeout after the
				// callback removed it.
				mHandler.removeMessages(MSG_TIME_OUT);
				String results = (String) msg.obj;
				onResults(results);
				break;
			case MSG_Error:
				// The code was boxed to an Integer by obtainMessage and is unboxed here.
				int ErrorCode = (Integer) msg.obj;
				onError(ErrorCode);
				break;
			case MSG_Wait:
				onEndOfSpeech();
				break;
			case MSG_StartRe:
				onBeginningOfSpeech();
				break;
			case MSG_IAT:
				sendSpeechMessage();
				break;
			case MSG_TIME_OUT:// 30S过后超时
				onTimeOut();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 初始化Recognizer监听器。
	 */
	private InitListener mInitListener = new InitListener() {

		@Override
		public void onInit(int code) {
			LogUtil.logDebug(TAG, "SpeechRecognizer init() code = " + code);
			// Any nonzero init code shows the generic error tip, without changing mCurState.
			if (code != 0) {
				setErrorStatus(mContext.getString(R.string.voice_search_other_error));
			}
		}
	};
	Context mContext;

	public HumSpeechView(Context context) {

		super(context, null);

	}

	/**
	 * initView runs before initData, so the views already exist when the recognizer is created
	 * with mInitListener, whose failure path calls setErrorStatus.
	 */
	public HumSpeechView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
		initData();
	}

	private void initData() {
		setCurState(SpeakState.idle);
		mIat = SpeechRecognizer.createRecognizer(mContext, mInitListener);
	}

	private SpeechSearchListener mSpeechSearchListener;

	public void setListener(SpeechSearchListener l) {
		mSpeechSearchListener = l;
	}

	private void initView() {
		// Inflated with the application context and no parent, then added with wrap_content
		// parameters.
		RelativeLayout itemView = (RelativeLayout) LayoutInflater.from(MyApplication.getInstance()).inflate(
				R.layout.hum_speech_view, null);
		addView(itemView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		mMic = (ImageButton) findViewById(R.id.mic_bg);
		mMic.setOnTouchListener(this);
		mOutSideCircle = (RecordSurfaceView) findViewById(R.id.mic_out_circle_surfaceview);
		mWaiting = (ImageView) findViewById(R.id.mic_waiting);

		mTextView = (TextView) findViewById(R.id.hum_speech_tip);
		mSubTextView = (TextView) findViewById(R.id.hum_speech_subtip);
		mRetryTip = findViewById(R.id.retry_tip);
		mCancelBtn = findViewById(R.id.cancel_record);
		mCancelBtn.setOnClickListener(this);
		// Pivots at half the spinner's own width and height, so it turns about its center.
		mRotateAnimationOut = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);

		mWaiting.setVisibility(View.GONE);
		mRetryTip.setVisibility(View.GONE);
		mSubTextView.setVisibility(View.GONE);
	}

	/**
	 * 开始语音识别 注意这里不做Return 直接让他发送Message
	 */
	public void startRecoginer() {
		// The network check comes before the SD card check, and each shows its own tip without
		// touching mCurState.
		if (!NetworkMonitor.isAnyNetworkConnected(mContext)) {
			setErrorStatus(mContext.getString(R.string.voice_search_network_error));
		} else if (!SdCardUtils.isSdCardAvailable()) {
			setErrorStatus(mContext.getString(R.string.voice_search_sdcard_error));
		} else {
			SpeakState state = getCurState();
			// A tap while a result is pending or being handled does nothing.
			if (state == SpeakState.waiting_result || state == SpeakState.has_result) {

			} else if (state == SpeakState.idle && isStartRecord()) {
				// Starting is posted rather than called, so sendSpeechMessage runs later from
				// handleMessage.
				mHandler.sendEmptyMessage(MSG_IAT);

			} else if (state == SpeakState.recording) {
				// A tap while recording stops capture and switches to the waiting display at once,
				// which also arms the 30 s timeout.
				mIat.stopListening();
				onEndOfSpeech();
			}
		}
	}

	/**
	 * Stops the spinner, clears the wave surface and its background, restores the idle mic
	 * background and shows the retry tip. mCurState is left as is, so callers that need idle set
	 * it themselves.
	 */
	final void setErrorStatus(String tip) {
		mTextView.setVisibility(View.VISIBLE);
		mTextView.setText(tip);
		mSubTextView.setVisibility(View.GONE);
		stopOutRotationAnimation(mWaiting);
		mWaiting.setVisibility(View.GONE);
		mRetryTip.setVisibility(View.VISIBLE);

		mOutSideCircle.setmOutSideAnimation(false);
		mOutSideCircle.clearSurface();
		mOutSideCircle.setBackgroundColor(Color.parseColor("#00000000"));
		mMic.setBackgroundResource(R.drawable.record_bg);
	}

	/**
	 * Parameters are reapplied before every start. A nonzero return from startListening shows the
	 * generic error, and a null recognizer makes this a no-op.
	 */
	final void sendSpeechMessage() {
		if (null != mIat) {
			// 设置参数
			setParam();
			int ret = mIat.startListening(mRecognizerListener);
			if (ret != 0) {
				setErrorStatus(mContext.getString(R.string.voice_search_other_error));
			}
		}
	}

	/**
	 * 打断全部动作
	 */
	public void InterruptEngine() {
		// Stops the recognizer while it is capturing or a result is pending, then shows the
		// interrupt tip in the idle state.
		if (mIat.isListening() || mCurState == SpeakState.waiting_result) {
			mIat.stopListening();
		}
		interruptStatus();
	}

	/**
	 * 销毁识别引擎
	 */
	public void destoryEngine() {
		if (null != mIat) {
			// cancel comes before destroy, so the session in progress is dropped first.
			mIat.cancel();
			mIat.destroy();
		}
	}

	/**
	 * 重置所有界面成员变量
	 */
	public void ResetAllStatus() {
		// Unlike interruptStatus, this keeps the tip texts and hides the retry tip. Removing all
		// messages also drops a pending timeout and any queued results or errors.
		setCurState(SpeakState.idle);
		mHandler.removeCallbacksAndMessages(null);
		clearSurfview();
		stopOutRotationAnimation(mWaiting);
		mWaiting.setVisibility(View.GONE);
		mMic.setBackgroundResource(R.drawable.record_bg);
		mOutSideCircle.setBackgroundColor(Color.parseColor("#00000000"));
		mRetryTip.setVisibility(View.GONE);
	}

	public void interruptStatus() {
		setCurState(SpeakState.idle);
		mTextView.setText(R.string.voice_search_interrupt);
		mSubTextView.setVisibility(View.GONE);
		mHandler.removeCallbacksAndMessages(null);
		clearSurfview();
		stopOutRotationAnimation(mWaiting);
		mWaiting.setVisibility(View.GONE);
		mMic.setBackgroundResource(R.drawable.record_bg);
		mOutSideCircle.setBackgroundColor(Color.parseColor("#00000000"));
		mRetryTip.setVisibility(View.VISIBLE);
	}

	/**
	 * 清空提示文字
	 */
	public void resetTitle() {
		mTextView.setVisibility(View.VISIBLE);
		mSubTextView.setVisibility(View.GONE);
		mTextView.setText("");
		mSubTextView.setText("");
	}

	public void onError(int ErrorCode) {
		// The state is set to idle first, so a new tap can start again right after an error.
		mCurState = SpeakState.idle;

		// Codes are compared as plain numbers: 20007 gets the no-speech tip, 20001 to 20003 the
		// network tip, and any other code the generic tip.
		if (ErrorCode == 20007) {
			setErrorStatus(mContext.getString(R.string.voice_search_no_speech));
		} else if (ErrorCode == 20001 || ErrorCode == 20002 || ErrorCode == 20003) {
			setErrorStatus(mContext.getString(R.string.voice_search_network_error));
		} else {
			setErrorStatus(mContext.getString(R.string.voice_search_other_error));
		}
	}

	public void onBeginningOfSpeech() {
		mCurState = SpeakState.recording;
		mTextView.setText(R.string.voice_search_recording);

		mSubTextView.setVisibility(View.GONE);

		MyApplication.getInstance().getQueryConfigs();
		String sub = null;
		if (StringUtils.isBlank(sub)) {
			sub = mContext.getString(R.string.voice_search_recording_sub);
		}
		mSubTextView.setText(sub);
		mOutSideCircle.setBackgroundResource(R.drawable.record_wave_bg);
		stopOutRotationAnimation(mWaiting);
		mWaiting.setVisibility(View.GONE);
		// A target of 0 maps to the minimum radius, so the ring starts small on each new
		// recording.
		mOutSideCircle.setTarget(0);
		mOutSideCircle.drawOutCircleAnination(mOutSideCircle.getWidth() / 2, mOutSideCircle.getHeight() / 2,
				DensityUtils.dipToPx(75, mContext));
		mRetryTip.setVisibility(View.GONE);
	}

	public void onEndOfSpeech() {
		mCurState = SpeakState.waiting_result;
		mTextView.setText(R.string.voice_search_searching);
		mSubTextView.setVisibility(View.GONE);
		mOutSideCircle.setmOutSideAnimation(false);
		mOutSideCircle.clearSurface();
		mOutSideCircle.setBackgroundColor(Color.parseColor("#00000000"));

		startRotationAnimation(mWaiting);

		mMic.setBackgroundResource(R.drawable.record_pressed_bg);
		mRetryTip.setVisibility(View.GONE);
		// 30秒内无结果则超时
		mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, 30000);
	}

	/**
	 * 识别超时
	 */
	final void onTimeOut() {
		// Stops the recognizer only when it is still listening or a result is pending, then shows
		// the timeout tip from a different resource class.
		if (mIat.isListening() || mCurState == SpeakState.waiting_result) {
			mIat.stopListening();
		}
		mCurState = SpeakState.idle;
		setErrorStatus(mContext.getString(com.iflytek.phoneshow.R.string.network_timeout));
	}

	public void onResults(String results) {
		// has_result lasts only until FilterResult, which sets idle before parsing, so the state
		// is idle even when parsing throws.
		mCurState = SpeakState.has_result;
		try {
			FilterResult(results);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			// 此句处理错误情况。
			setErrorStatus(mContext.getString(R.string.voice_search_no_result));
		} catch (IOException e) {
			e.printStackTrace();
			setErrorStatus(mContext.getString(R.string.voice_search_no_result));
		}
	}

	/**
	 * Parses the recognizer string as XML into a SearchRingResult. The listener is called only
	 * when the request succeeded and at least one ring came back; blank input skips parsing and
	 * shows the no-result tip.
	 */
	private void FilterResult(String results) throws XmlPullParserException, IOException {
		mCurState = SpeakState.idle;
		if (StringUtils.isNotBlank(results)) {
			SearchRingResultParser parser = new SearchRingResultParser();
			ByteArrayInputStream is = null;
			is = new ByteArrayInputStream(results.getBytes());
			SearchRingResult result = (SearchRingResult) parser.parseStream(is);

			if (result.requestSuccess() && result.ringSize() > 0) {
				if (mSpeechSearchListener != null) {
					mSpeechSearchListener.onSpeechSearchResult(result);
				}
			} else {
				setErrorStatus(mContext.getString(R.string.voice_search_no_result));
			}
		} else {
			setErrorStatus(mContext.getString(R.string.voice_search_no_result));
		}
	}

	public void startRotationAnimation(ImageView v) {
		if (v != null) {
			v.setVisibility(View.VISIBLE);
			// 1200 ms per full turn, repeating without end, with a linear interpolator for
			// constant speed.
			mRotateAnimationOut.setDuration(2 * 600);
			mRotateAnimationOut.setRepeatCount(Animation.INFINITE); // 无限循环旋转
			mRotateAnimationOut.setInterpolator(new LinearInterpolator());
			v.setAnimation(mRotateAnimationOut);
			mRotateAnimationOut.startNow();

		}
	}

	public void stopOutRotationAnimation(ImageView v) {
		if (mRotateAnimationOut != null) {
			mRotateAnimationOut.cancel();
			// v must be non-null, since its animation is cleared without a check.
			v.clearAnimation();
		}
	}

	public SpeakState getCurState() {
		return mCurState;
	}

	public void setCurState(SpeakState curState) {
		this.mCurState = curState;
	}

	public Handler getmHandler() {
		return mHandler;
	}

	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	/**
	 * 清空所有Message
	 */
	public void Release() {

		// Only queued messages and the pending timeout are discarded; the recognizer itself is not
		// stopped here.
		mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * 语音识别过程的回调
	 */
	private RecognizerListener mRecognizerListener = new RecognizerListener() {

		@Override
		public void onBeginOfSpeech() {
			// Unlike the other callbacks, this one posts without checking the record or back
			// flags.
			mHandler.sendMessage(mHandler.obtainMessage(MSG_StartRe));
		}

		@Override
		public void onError(SpeechError error) {
			LogUtil.logError("jsmith", "SpeechError = " + error.getErrorCode());
			// The timeout is removed before the flag check, so it is cancelled even when the error
			// message is suppressed.
			mHandler.removeMessages(MSG_TIME_OUT);
			// After setBackPress(true) or with recording disabled, no error message is posted to
			// the UI.
			if (isStartRecord() && !isBackPress()) {
				mHandler.sendMessage(mHandler.obtainMessage(MSG_Error, error.getErrorCode()));
			}
		}

		@Override
		public void onEndOfSpeech() {
			if (isStartRecord() && !isBackPress()) {
				mHandler.sendMessage(mHandler.obtainMessage(MSG_Wait));
			}
		}

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			LogUtil.logError("jsmith", "search text = " + results.getResultString());

			// Removed before the flag check for the same reason as in onError.
			mHandler.removeMessages(MSG_TIME_OUT);
			if (isStartRecord() && !isBackPress()) {
				mHandler.sendMessage(mHandler.obtainMessage(MSG_Results, results.getResultString()));
			}
		}

		@Override
		public void onVolumeChanged(int v) {
			LogUtil.logError("jsmith", "volume = " + v);
			// Unlike the other callbacks, this updates the surface directly instead of posting
			// MSG_VolumeChanged.
			mOutSideCircle.setTarget(v / 8);
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
			LogUtil.logError("jsmith", "onEvent sid = " + obj.getString("session_id"));
		}
	};

	public boolean isStartRecord() {
		return isStartRecord;
	}

	public void setStartRecord(boolean isResume) {
		this.isStartRecord = isResume;
	}

	public void clearSurfview() {
		mOutSideCircle.setmOutSideAnimation(false);
		mOutSideCircle.clearSurface();
	}

	/**
	 * Cleared on every mic ACTION_DOWN and otherwise set from outside; while true the recognizer
	 * callbacks post no UI messages.
	 */
	private boolean isBackPress;

	public boolean isBackPress() {
		return isBackPress;
	}

	public void setBackPress(boolean isBackPress) {
		this.isBackPress = isBackPress;
	}

	/**
	 * 参数设置
	 */
	private void setParam() {
		// 设置语言
		mIat.setParameter("language", "zh_cn");
		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		mIat.setParameter("vad_bos", "4000");
		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入，
		// 自动停止录音
		mIat.setParameter("vad_eos", "3000");
		// 设置听写结果是否结果加标点
		mIat.setParameter("asr_ptt", "1");
		// 设置音频保存路径，保存音频格式支持pcm、wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
		mIat.setParameter("asr_audio_path", "/sdcard/iflytek/wavaudio.pcm");
		mIat.setParameter("subject", "src");
		new BusinessLogicalProtocol();
		// The grammar comes from a static getter, so the instance created on the line above is not
		// used.
		mIat.setParameter("cloud_grammar", BusinessLogicalProtocol.getCloudGrammar());
		mIat.setParameter("request_audio_focus", "0");
	}

	@Override
	public void onClick(View v) {
		// Cancel destroys the recognizer first and then notifies the listener.
		if (v == mCancelBtn) {
			destoryEngine();
			if (null != mSpeechSearchListener) {
				mSpeechSearchListener.onCancelSearch();
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v == mMic) {
			// 获取动作
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				setBackPress(false);
				mMic.setBackgroundResource(R.drawable.record_pressed_bg);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				startRecoginer();
				mMic.setBackgroundResource(R.drawable.record_bg);
			}
		}
		// Returning false lets the button's default touch handling run as well.
		return false;
	}

}
