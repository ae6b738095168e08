/*
 * Draws a voice-search screen with a microphone button at the center, six tappable keyword labels
 * on two rings around it, a spinning wait ring, a volume ring and a cancel text, all placed by
 * hand in onLayout. Pressing the microphone starts a speech recognizer session. The recognizer's
 * callbacks are posted as messages to mHandler, which moves mCurState through idle, recording,
 * waiting_result and has_result and switches the on-screen look for each state. Recognized text
 * either becomes a ring search result at once or starts a follow-up network search, and the
 * outcome reaches the host through CircleMoveViewListener. Errors and timeouts reset the view to
 * idle, with a message looked up first in server configuration and then in local string resources.
 */
package com.iflytek.ui.search;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.clientinfo.ApnProvider;
import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.http.VolleyRequests;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ResponseHandler;
import com.iflytek.http.protocol.ResponseHandler.ResponseListener;
import com.iflytek.stat.StatItem;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult.VoiceError;
import com.iflytek.http.protocol.searchringandsuit.SearchRingResult;
import com.iflytek.http.protocol.searchringandsuit.SearchRingResultParser;
import com.iflytek.http.protocol.searchringandsuit.SearchRingProtocol;
import com.iflytek.ringdiyclient.R;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.search.HumSpeechView.SpeakState;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.NetworkMonitor;
import com.iflytek.utility.SdCardUtils;
import com.iflytek.utility.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * 小圈子
 * 
 */
@TargetApi(Build.VERSION_CODES.FROYO)
public class CircleMoveView extends ViewGroup implements View.OnClickListener,
        View.OnTouchListener {
    /**
     * Session state read by the handler and the touch code. The values used here are idle,
     * recording, waiting_result and has_result. Most transitions write the field directly, and
     * setCurState does the same.
     */
    HumSpeechView.SpeakState mCurState;

    /** 取消视图 **/
    private TextView mCancelView;
    /**
     * Hint text shown above the microphone while recording. onEndOfSpeech and each reset method
     * hide it again.
     */
    private TextView mTipTv;
    private View mViewBg;
    /**
     * Wait ring that startRotationAnimation spins while a search runs. It is hidden in the other
     * states.
     */
    private ImageView mWaiting;
    private TextView[] mLabelTvs;
    private View mMicBg;
    ImageView mMicImgIV;
    Context mContext;
    private float mDownX;
    private float mDownY;
    private Paint mLabelPaint;
    /**
     * Texts of the six label slots. Slots 0 and 1 sit on the inner ring and take short words;
     * slots 2 to 5 sit on the outer ring and take long words. init sizes every per-label array
     * from this length.
     */
    private String[] mLabels = new String[6];
    /**
     * Pixel width of each label's box, from countLabelWidth. initLayout uses it to center the box
     * on the label's point.
     */
    private int[] mLabelWidths;
    private int mLabelHeight;
    private int mLabelPaddingLeft;
    /**
     * Radii in pixels, converted in init from 78, 122 and 165 dp: the inner label ring, the outer
     * label ring, and the half-side of the white background square.
     */
    private int mRadius1;
    private int mRadius2;
    private int mRadius3;

    /**
     * Center point of each label computed by update() for its current angle and ring.
     */
    private int[] mLabelXs;
    private int[] mLabelYs;
    /**
     * Current angle of each label in degrees. onLayout seeds it and updateLabel adds 0.1 per call.
     * The value is not wrapped to 0..360, and cos and sin accept that.
     */
    private float[] mLabelAngle;

    /**
     * View center in the view's own coordinates, set in onLayout. Every child position is derived
     * from it.
     */
    private int mCenterX;
    private int mCenterY;

    /**
     * One shared 0 to 360 degree rotation around the animated view's middle.
     * startRotationAnimation sets its timing and stopOutRotationAnimation cancels it.
     */
    private Animation mRotateAnimationOut;

    private Random mRandom;

    private int mWidth;
    private int mHeight;
    /**
     * Receiver of search results, label taps and title changes. Every call site checks it for
     * null, so the view still runs without a listener.
     */
    private CircleMoveViewListener mListener;
    private Paint mTextPaint;
    /** 识别引擎**/
    private SpeechRecognizer mIat; 
    /**
     * Pool of subtitles shown on reset. init fills it with eight resource strings, and setSubTitle
     * can replace it.
     */
    private ArrayList<String> mSubTitles = null;
    /**
     * Gate for starting a session: startRecoginer starts the recognizer from idle only when this
     * is true. It is set from outside through setStartRecord.
     */
    private boolean isStartRecord;


    /**
     * Message codes for mHandler. The label animation methods also post codes 0 and 1 to this same
     * handler, so new codes must not use those two values.
     */
    private static final int MSG_Results = 11;
    private static final int MSG_Error = 12;
    private static final int MSG_Wait = 13;
    private static final int MSG_StartRe = 14; /* 开始引擎 */
    private static final int MSG_TIME_OUT = 15; /* 搜索超时 */

    private static final int MSG_STOP_RECORD = 16; /* 停止引擎 */
    private static final int MSG_RECOVER_ALL_STATUS = 17; /* 恢复动画 */
    private static final int MSG_IAT = 18; /* 显示语音识别拾音动画 */
    private static final int MSG_RECORD_TIME_OUT = 19; /* 录音超时 */
    private static final int MSG_RECOVER_RECORD_IMG = 20; /* 恢复录音按钮状态 */

    /** 唱记搜索耗时***/
    long mSearch_StartSearchTime;
    /**
     * Base time for analyse, which subtracts it from the result time and from
     * mSearch_StartSearchTime.
     */
    long mSearch_ClickTime;

    /**
     * Replaces the subtitle pool with the caller's list object. A null or empty list makes
     * getSubTitleRandom fall back to the first built-in subtitle.
     */
    public void setSubTitle(ArrayList<String> subTitles) {
        mSubTitles = null;
        mSubTitles = subTitles;
    }

    /**
     * Picks an entry uniformly at random; with 8 subtitles, nextInt(8) gives an index from 0 to 7.
     * cancelStatus shows the picked text as the title.
     */
    public String getSubTitleRandom() {
        String subTitle;
        if (mSubTitles != null && mSubTitles.size() > 0) {
            Random random = new Random();
            int randomIndex = random.nextInt(mSubTitles.size());
            subTitle = mSubTitles.get(randomIndex);
        } else {
            subTitle = mContext.getString(R.string.voice_search_sub_title0);
        }
        return subTitle;
    }

    /**
     * Surface view that draws the volume ring around the microphone. onBeginningOfSpeech starts
     * its drawing, and the end, error and reset methods clear it.
     */
    RecordSurfaceView mOutSideCircle;

    /**
     * Carries every state change to the thread whose looper it was bound to, which is the thread
     * that builds the view. The recognizer listener and all delayed timeouts post here instead of
     * touching views directly.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // A volume above 6 counts as the first sign of speech. For example, volume 7 while
            // idle switches to recording and shows the recording look; lower volumes change
            // nothing, and so does any volume while already recording.
            case MSG_VolumeChanged:
                int volume = msg.arg1;
                if (volume > 6) {
                    if (mCurState != HumSpeechView.SpeakState.recording) {
                        setCurState(HumSpeechView.SpeakState.recording);
                        onBeginningOfSpeech();
                    }
                }
                break;
            // Results are dropped once has_result is set, so in full mode only the first result
            // gets parsed. The isLast flag travels in the message bundle.
            case MSG_Results:
                if (mCurState != HumSpeechView.SpeakState.has_result
                        && msg.obj != null) {
                    final RecognizerResult results = (RecognizerResult) msg.obj;
                    FilterResult(results.getResultString(),
                            msg.getData().getBoolean("isLast"));
                }
                break;
            // Recognizer errors take effect only while recording; in any other state the message
            // is ignored.
            case MSG_Error:
                if (mCurState == HumSpeechView.SpeakState.recording) {
                    int error = msg.getData().getInt("errorCode");
                    onError(error);
                }
                break;
            // End of speech from the engine shows the searching look only if the state is still
            // recording.
            case MSG_Wait:
                if (mCurState == HumSpeechView.SpeakState.recording) {
                    onEndOfSpeech();
                }
                break;
            case MSG_StartRe:
                startRecoginer();
                break;
            case MSG_TIME_OUT:
                onTimeOut();
                break;
            case MSG_STOP_RECORD:
                stopRecord();
                break;
            case MSG_RECOVER_ALL_STATUS:
                cancelStatus();
                break;
            case MSG_IAT:
                onBeginningOfSpeech();
                break;
            case MSG_RECORD_TIME_OUT:
                // 录音超时
                if (getCurState() == HumSpeechView.SpeakState.recording) {
                    // stopListening is used here rather than cancel. MSG_Results is still accepted
                    // in waiting_result, so a result that arrives late can still be parsed, while
                    // later error messages are ignored.
                    mIat.stopListening();
                    mCurState = HumSpeechView.SpeakState.waiting_result;
                    onEndOfSpeech();
                    mSearch_StartSearchTime = System.currentTimeMillis();
                }
                break;
            // Posted 2 s after onResultStatus to put the microphone's normal picture back.
            case MSG_RECOVER_RECORD_IMG:
                mMicImgIV.setBackgroundResource(R.drawable.record_img);
                break;
            }
        }
    };

    /**
     * All three constructors store the context before running init, because init needs mContext
     * for strings and child views.
     */
    public CircleMoveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        init();
    }

    public CircleMoveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public CircleMoveView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    /**
     * Builds the fixed children once. Their adding order is also their drawing order: background,
     * volume ring, six labels, wait ring, microphone background and image, cancel text, tip text.
     * Field initializers such as mHandler, mInitListener and mRecognizerListener have already run
     * by the time a constructor calls init.
     */
    private void init() {
        mSubTitles = new ArrayList<String>();
        mSubTitles.add(mContext.getString(R.string.voice_search_sub_title0));
        mSubTitles.add(mContext.getString(R.string.voice_search_sub_title1));
        mSubTitles.add(mContext.getString(R.string.voice_search_sub_title2));
        mSubTitles.add(mContext.getString(R.string.voice_search_sub_title3));
        mSubTitles.add(mContext.getString(R.string.voice_search_sub_title4));
        mSubTitles.add(mContext.getString(R.string.voice_search_sub_title5));
        mSubTitles.add(mContext.getString(R.string.voice_search_sub_title6));
        mSubTitles.add(mContext.getString(R.string.voice_search_sub_title7));

        mLabelPaint = new Paint();
        mLabelPaint.setColor(getResources().getColor(R.color.white));
        mLabelPaint.setStyle(Paint.Style.STROKE);
        mLabelPaint.setStrokeWidth(2);

        // Sizes are converted from dp once. countLabelWidth adds mLabelPaddingLeft on both sides
        // of each label.
        mLabelPaddingLeft = DensityUtils.dipToPx(10.0f, mContext);
        mLabelWidths = new int[mLabels.length];
        mLabelHeight = DensityUtils.dipToPx(28.0f, mContext);
        mRadius1 = DensityUtils.dipToPx(78.0f, mContext);
        mRadius2 = DensityUtils.dipToPx(122.0f, mContext);
        mRadius3 = DensityUtils.dipToPx(165.0f, mContext);
        mLabelXs = new int[mLabels.length];
        mLabelYs = new int[mLabels.length];
        mLabelAngle = new float[mLabels.length];

        mLabelTvs = new TextView[mLabels.length];

        mRandom = new Random();
        // The pivot is half the width and height of the view being animated, so the wait ring
        // spins in place.
        mRotateAnimationOut = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);

        mViewBg = new View(mContext);
        mViewBg.setBackgroundResource(R.drawable.voice_search_bg);
        addView(mViewBg);

        mOutSideCircle = new RecordSurfaceView(mContext);
        mOutSideCircle
                .setBackgroundResource(com.iflytek.phoneshow.R.drawable.transparent_background);
        addView(mOutSideCircle);

        // Snapshot of the labels shown before a change. touchLabel reports from it while
        // mChangingNext is true.
        mLastLabels = new String[mLabels.length];

        // Labels are inflated without a parent; onLayout positions each one by hand.
        LayoutInflater inflater = LayoutInflater.from(MyApplication
                .getInstance());
        for (int i = 0; i < mLabelTvs.length; i++) {
            mLabelTvs[i] = (TextView) inflater.inflate(
                    com.iflytek.phoneshow.R.layout.voice_search_label, null);
            // Labels use touch events rather than clicks, and touchLabel handles their highlight
            // and reporting.
            mLabelTvs[i].setOnTouchListener(this);
            addView(mLabelTvs[i]);
        }
        mWaiting = new ImageView(mContext);
        mWaiting.setImageResource(R.drawable.record_waiting_progress);
        mWaiting.setVisibility(GONE);
        addView(mWaiting);
        mMicBg = new View(mContext);
        mMicBg.setBackgroundResource(R.drawable.record_bg);
        addView(mMicBg);

        mMicImgIV = new ImageView(mContext);
        mMicImgIV.setBackgroundResource(R.drawable.record_img_start);
        addView(mMicImgIV);
        // The microphone reacts on ACTION_DOWN in onTouch, so a press starts or stops recording
        // without waiting for release.
        mMicImgIV.setOnTouchListener(this);

        mCancelView = (TextView) inflater.inflate(
                R.layout.voice_search_record_cancel_text, null);
        addView(mCancelView);
        // The cancel text uses onClick, which aborts the engine session and resets the view.
        mCancelView.setOnClickListener(this);
        mTipTv = new TextView(mContext);
        mTipTv.setGravity(Gravity.CENTER);

        addView(mTipTv);
        // Touches on empty parts of the view also reach onTouch, where they drive the swipe that
        // changes labels.
        this.setOnTouchListener(this);

        // Starts idle. Right after, the recognizer is created with mInitListener, which only logs
        // a failed init code.
        setCurState(HumSpeechView.SpeakState.idle);

        // 初始化识别对象
        mIat = SpeechRecognizer.createRecognizer(mContext, mInitListener);
    }

    public void setListener(CircleMoveViewListener l) {
        this.mListener = l;
    }

    private List<String> mTotalLabelList;
    private List<String> mShortLabelList = new ArrayList<String>();
    private List<String> mLongLabelList = new ArrayList<String>();

    private int mShortLabelIndex;
    private int mLongLabelIndex;

    /**
     * A null or empty list loads the six built-in labels. Any other list is split into short and
     * long pools, and the first set is drawn from them. Example: with 9 labels of length 3 or
     * less, the short pool keeps accepting while its size is at most 9/3 = 3, so it takes 4 labels
     * and the other 5 go to the long pool.
     */
    public void setLabelList(List<String> labelList) {
        if (labelList == null || labelList.isEmpty()) {
            mLabels = new String[] {
                    mContext.getString(R.string.voice_search_label0),
                    mContext.getString(R.string.voice_search_label1),
                    mContext.getString(R.string.voice_search_label2),
                    mContext.getString(R.string.voice_search_label3),
                    mContext.getString(R.string.voice_search_label4),
                    mContext.getString(R.string.voice_search_label5), };
        } else {
            mTotalLabelList = labelList;
            mShortLabelList.clear();
            mLongLabelList.clear();
            mShortLabelIndex = 0;
            mLongLabelIndex = 0;
            for (String label : mTotalLabelList) {
                // Null entries are skipped.
                if (label != null) {
                    if (label.length() <= 3
                            && mShortLabelList.size() <= mTotalLabelList.size() / 3) {
                        mShortLabelList.add(label);
                    } else {
                        mLongLabelList.add(label);
                    }
                }
            }
            // A single short label would fill both inner slots with the same word in initLabels,
            // so it moves to the front of the long pool instead. The inner slots then keep
            // whatever they held, which is null at first and hides them.
            if (mShortLabelList.size() == 1) {
                mLongLabelList.add(0, mShortLabelList.get(0));
                mShortLabelList.clear();
            }

            initLabels();
        }
        // Blank slots are made INVISIBLE. Visible slots get their text and a width from
        // countLabelWidth before updateLabel places them on the rings.
        for (int i = 0; i < mLabelTvs.length; i++) {
            String labelString = mLabels[i];
            if (labelString == null || labelString.trim().equals("")) {
                mLabelTvs[i].setVisibility(View.INVISIBLE);
                continue;
            }
            mLabelTvs[i].setText(labelString);
            mLabelTvs[i].measure(0, mLabelHeight);
            mLabelWidths[i] = countLabelWidth(labelString);
            mLabelTvs[i].setVisibility(View.VISIBLE);
        }
        updateLabel();
    }

    /**
     * Fills slots 0 and 1 from the short pool and slots 2 to 5 from the long pool. Each pool
     * continues from its saved index and wraps to 0, so repeated calls cycle through it. Example:
     * a short pool of a, b, c gives a, b first, then c, a, then b, c.
     */
    private void initLabels() {
        if (mShortLabelList != null && !mShortLabelList.isEmpty()) {
            for (int i = 0; i < 2; i++) {
                if (mShortLabelIndex < mShortLabelList.size()) {
                    String labelString = mShortLabelList.get(mShortLabelIndex);
                    mLabels[i] = labelString;
                    mShortLabelIndex++;
                    if (mShortLabelIndex >= mShortLabelList.size()) {
                        mShortLabelIndex = 0;
                    }
                }
            }
        }

        // With fewer than four long labels, words repeat: a pool of x, y fills slots 2 to 5 with
        // x, y, x, y.
        if (mLongLabelList != null && !mLongLabelList.isEmpty()) {
            for (int i = 2; i < mLabels.length; i++) {
                if (mLongLabelIndex < mLongLabelList.size()) {
                    String labelString = mLongLabelList.get(mLongLabelIndex);
                    mLabels[i] = labelString;
                    mLongLabelIndex++;
                    if (mLongLabelIndex >= mLongLabelList.size()) {
                        mLongLabelIndex = 0;
                    }
                }
            }
        }
    }

    /**
     * Returns the text width drawn with label 0's paint plus 10 dp of padding on each side.
     * Example: text 80 px wide with 20 px of padding per side gives 120. The paint is cached on
     * the first call, so every label is measured with label 0's text settings.
     */
    private int countLabelWidth(String text) {
        if (mTextPaint == null) {
            mTextPaint = mLabelTvs[0].getPaint();
        }
        float width = mTextPaint.measureText(text, 0, text.length());
        return (int) width + mLabelPaddingLeft + mLabelPaddingLeft;
    }

    /**
     * True from the start of a label fade-out until a fade-in ends. It blocks horizontal swipes
     * and makes touchLabel report mLastLabels.
     */
    boolean mChangingNext = false;
    /**
     * Fade length in ms for label changes: 1000 by default, set to 300 by a swipe and kept from
     * then on.
     */
    int mChangeNextDuration = 1000;

    /**
     * Changes labels only when the caller's list holds more labels than the six slots, so at least
     * 7. Visible labels fade out over mChangeNextDuration. Only the first fade carries the end
     * listener, so updateNextLabel runs once, when that fade finishes.
     */
    final void changeNext() {
        if (mTotalLabelList == null || mTotalLabelList.isEmpty()
                || mTotalLabelList.size() <= mLabelTvs.length) {
            return;
        }
        mChangingNext = true;
        boolean setListener = false;
        for (int i = 0; i < mLabelTvs.length; i++) {
            // Copied before initLabels below overwrites mLabels.
            mLastLabels[i] = mLabels[i];
            if (mLabelTvs[i].getVisibility() == View.VISIBLE) {
                AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                alphaAnimation.setDuration(mChangeNextDuration);
                if (!setListener) {
                    setListener = true;
                    alphaAnimation
                            .setAnimationListener(new AnimationListener() {
                                @Override
                                public void onAnimationStart(
                                        Animation animation) {
                                }

                                @Override
                                public void onAnimationRepeat(
                                        Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    updateNextLabel();
                                }
                            });
                }
                mLabelTvs[i].startAnimation(alphaAnimation);
            }
        }
        // From here mLabels holds the next set, while the views still show the old texts fading
        // out.
        initLabels();
        mHandler.removeMessages(1);
        mHandler.sendEmptyMessageDelayed(1, 5000);
    }

    private String[] mLastLabels;

    /**
     * Puts the new texts into the views, re-measures them and fades each non-blank one in; blank
     * slots become INVISIBLE. Every fade-in clears mChangingNext when it ends, so the flag drops
     * as soon as the first one finishes. If every slot is blank, no fade-in runs and the flag
     * stays set. Widths are updated here, but positions are not laid out again.
     */
    final void updateNextLabel() {
        for (int i = 0; i < mLabelTvs.length; i++) {
            String labelString = mLabels[i];
            if (labelString == null || labelString.trim().equals("")) {
                mLabelTvs[i].setVisibility(View.INVISIBLE);
                continue;
            }
            mLabelTvs[i].setText(labelString);
            mLabelTvs[i].measure(0, mLabelHeight);
            mLabelWidths[i] = countLabelWidth(labelString);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
            alphaAnimation.setDuration(mChangeNextDuration);
            alphaAnimation.setAnimationListener(new AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mChangingNext = false;
                }
            });
            mLabelTvs[i].startAnimation(alphaAnimation);
            mLabelTvs[i].setVisibility(View.VISIBLE);
        }
    }

    /**
     * Positions all children by hand, but only when the size or position changed. Label 0 gets a
     * random angle and label 1 sits opposite it on the inner ring. With six labels, 360/6 = 60, so
     * labels 2 and 3 sit 60 and 120 degrees past label 0, and labels 4 and 5 sit 240 and 300
     * degrees past it, on the outer ring. Example: label 0 at 30 puts labels 1 to 5 at 210, 90,
     * 150, 270 and 330.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (changed) {
            mCenterX = (r - l) / 2;
            mCenterY = (b - t) / 2;

            for (int i = 0; i < mLabels.length; i++) {
                if (i == 0) {
                    mLabelAngle[0] = mRandom.nextInt(360);
                    final int[] xy = update((float) (mLabelAngle[i]),
                            mRadius1);
                    mLabelXs[i] = xy[0];
                    mLabelYs[i] = xy[1];
                } else if (i == 1) {
                    mLabelAngle[1] = mLabelAngle[0] + 180f;
                    final int[] xy1 = update((float) (mLabelAngle[i]),
                            mRadius1);
                    mLabelXs[1] = xy1[0];
                    mLabelYs[1] = xy1[1];
                } else {
                    if (i == 2 || i == 3) {
                        mLabelAngle[i] = mLabelAngle[0] + (i - 1)
                                * (360 / mLabels.length);
                    } else {
                        mLabelAngle[i] = mLabelAngle[0] + i
                                * (360 / mLabels.length);
                    }
                    final int[] xyi = update((float) (mLabelAngle[i]),
                            mRadius2);
                    mLabelXs[i] = xyi[0];
                    mLabelYs[i] = xyi[1];
                }
                initLayout(mLabelXs[i], mLabelYs[i], i);
            }
            // 小圈圈
            int outRadius = DensityUtils.dipToPx(140.0f, mContext);
            // The volume ring, the microphone background and image, the background square and the
            // wait ring are squares centered on the view center. Their half-sides are 140, 40, 40,
            // mRadius3 and 75 dp.
            mOutSideCircle.layout(mCenterX - outRadius, mCenterY - outRadius,
                    mCenterX + outRadius, mCenterY + outRadius);

            // 麦克风图片
            int picRadius = DensityUtils.dipToPx(40.0f, mContext);
            mMicBg.layout(mCenterX - picRadius, mCenterY - picRadius, mCenterX
                    + picRadius, mCenterY + picRadius);
            mMicImgIV.layout(mCenterX - picRadius, mCenterY - picRadius,
                    mCenterX + picRadius, mCenterY + picRadius);

            // 大白色圈圈
            mViewBg.layout(mCenterX - mRadius3, mCenterY - mRadius3, mCenterX
                    + mRadius3, mCenterY + mRadius3);

            // 恢复动画时显示的文本
            int tipHeight = DensityUtils.dipToPx(110.0f, mContext);
            // The tip box is a fixed 600 by 120 px, centered horizontally, with its top 110 dp
            // above the center.
            mTipTv.layout(mCenterX - 300, mCenterY - tipHeight,
                    mCenterX + 300, mCenterY - tipHeight + 120);

            // 转动环
            int waittingRadius = DensityUtils.dipToPx(75.0f, mContext);
            mWaiting.layout(mCenterX - waittingRadius, mCenterY
                    - waittingRadius, mCenterX + waittingRadius, mCenterY
                    + waittingRadius);

            // 取消按钮
            int cancelRadius = DensityUtils.dipToPx(48.0f, mContext);
            int cancelBelow = DensityUtils.dipToPx(150.0f, mContext);
            // Screen width in pixels sets how far below the center the cancel text sits: 150 dp
            // above 854, 130 dp from 801 to 854, and 120 dp at 800 or less.
            int screen_width = MyApplication.getInstance().screenInfo.width;
            if (screen_width <= 854) {
                cancelBelow = DensityUtils.dipToPx(130.0f, mContext);
                if (screen_width <= 800) {
                    cancelBelow = DensityUtils.dipToPx(120.0f, mContext);
                }
            }
            // The cancel box is a 48 dp square centered horizontally.
            mCancelView.layout(mCenterX - cancelRadius / 2, mCenterY + cancelBelow,
                    mCenterX + cancelRadius / 2, mCenterY + cancelBelow + cancelRadius);
        }
    }

    /**
     * Grows the microphone background to 110 % over 2 s. Its end listener starts backBreathe,
     * which shrinks it back and calls this method again, so the two loop until another animation
     * replaces the one on mMicBg.
     */
    final void startBreathe() {
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.1f, 1.0f,
                1.1f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(2000);
        scaleAnimation.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                backBreathe();
            }
        });
        mMicBg.startAnimation(scaleAnimation);
    }

    /**
     * Second half of the breathing loop: scales from 1.1 back to 1.0 over 2 s.
     */
    final void backBreathe() {
        ScaleAnimation scaleBackAnimation = new ScaleAnimation(1.1f, 1.0f,
                1.1f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleBackAnimation.setDuration(2000);
        scaleBackAnimation.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                startBreathe();
            }
        });
        mMicBg.startAnimation(scaleBackAnimation);
    }

    /**
     * Records the current size; no custom drawing happens here.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mWidth = getWidth();
        mHeight = getHeight();
    }

    /**
     * Converts a ring angle to a point: x = center + r·cos, y = center + r·sin. Screen y grows
     * downward, so angles run clockwise. Example: angle 90 with r 200 gives (cx, cy + 200),
     * straight below the center.
     */
    private int[] update(float angle, int radius) {
        int[] xy = new int[2];
        final int x = (int) (mCenterX + radius
                * Math.cos(Math.toRadians(angle)));
        xy[0] = x;
        final int y = (int) (mCenterY + radius
                * Math.sin(Math.toRadians(angle)));
        xy[1] = y;
        return xy;
    }

    /**
     * Lays out label i with its box centered on (x, y). Example: width 120 and height 56 at (300,
     * 400) give left 240 and top 372.
     */
    private void initLayout(float x, float y, int i) {
        final int left = (int) (x - mLabelWidths[i] / 2);
        final int top = (int) (y - mLabelHeight / 2);
        mLabelTvs[i].layout(left, top, left + mLabelWidths[i], top
                + mLabelHeight);
    }

    /**
     * 用新位置更新圆上点的布局
     * 
     */
    final void updateLabel() {
        for (int i = 0; i < mLabelTvs.length; i++) {
            // Each call moves every label 0.1 degree clockwise. Slots 0 and 1 stay on the inner
            // ring and the rest on the outer ring, as in onLayout.
            mLabelAngle[i] += 0.1;
            final int radius = (i == 0 || i == 1) ? mRadius1 : mRadius2;
            int[] xy = update((float) (mLabelAngle[i]), radius);
            mLabelXs[i] = xy[0];
            mLabelYs[i] = xy[1];
            initLayout(mLabelXs[i], mLabelYs[i], i);
        }
    }

    @Override
    public void onClick(View v) {
        // Cancel aborts the recognizer session, tells the listener, then resets to idle. Any other
        // clicked view is treated as a label.
        if (v == mCancelView) {
            if (mIat != null) {
                mIat.cancel();
            }
            if (mListener != null) {
                mListener.onCancelSearch();
            }
            cancelStatus();
        } else {
            clickLabel(v);
        }
    }

    /**
     * Reports the text in mLabels for the slot whose view matches v.
     */
    private void clickLabel(View v) {
        if (v != null) {
            int index = mLabelTvs.length;
            for (int i = 0; i < mLabelTvs.length; i++) {
                if (v == mLabelTvs[i]) {
                    index = i;
                    break;
                }
            }
            if (mListener != null) {
                mListener.onClickLabelTv(mLabels[index]);
            }
        }
    }

    /**
     * Fades the labels and the background to transparent over 500 ms, and fillAfter keeps them
     * that way until startAnimation clears those animations. The microphone background gets a 500
     * ms animation that keeps full opacity; it replaces the breathing scale and is cleared when it
     * ends. The clearAnimation call at the end drops pending messages 0 and 1.
     */
    final void spreadAnimation() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(500);
        alphaAnimation.setFillAfter(true);
        for (int i = 0; i < mLabelTvs.length; ++i) {
            mLabelTvs[i].startAnimation(alphaAnimation);
        }
        AlphaAnimation micAlphaAnimation = new AlphaAnimation(1.0f, 1.0f);
        micAlphaAnimation.setDuration(500);
        micAlphaAnimation.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mMicBg.clearAnimation();
            }
        });
        mMicBg.startAnimation(micAlphaAnimation);
        mViewBg.startAnimation(alphaAnimation);
        clearAnimation();
    }

    /**
     * In this class, clearAnimation removes pending messages 0 and 1 from mHandler.
     */
    @Override
    public void clearAnimation() {
        if (mHandler != null) {
            mHandler.removeMessages(0);
            mHandler.removeMessages(1);
        }
    }

    /**
     * Returns to the idle look. It starts the breathing loop, reschedules message 0 in 1 s and
     * message 1 in 5 s, clears the fades left by spreadAnimation and hides the cancel text.
     * setErrorStatus, interruptStatus and cancelStatus all end by calling it.
     */
    public void startAnimation() {
        startBreathe();
        if (mHandler != null) {
            mHandler.removeMessages(0);
            mHandler.removeMessages(1);
            mHandler.sendEmptyMessageDelayed(0, 1000);
            mHandler.sendEmptyMessageDelayed(1, 5000);
        }
        for (int i = 0; i < mLabelTvs.length; ++i) {
            mLabelTvs[i].clearAnimation();
        }
        mViewBg.clearAnimation();
        mCancelView.setVisibility(View.GONE);
    }

    /**
     * mPullDown marks the microphone as held. mIsLongTouch selects the press-and-hold flow: when
     * it is set, releasing while recording ends speech, and onBeginningOfSpeech shows the
     * long-touch tip and keeps the cancel text hidden.
     */
    boolean mPullDown = false;
    boolean mIsLongTouch = false;

    /**
     * Handles three kinds of touch: the microphone, the labels (through touchLabel) and the empty
     * area, where a release after a move of 20 px or more may change labels. It returns true for
     * every event, so the same view keeps receiving the rest of the gesture after ACTION_DOWN.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == mMicImgIV) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mMicImgIV.setBackgroundResource(R.drawable.record_img);
                mMicBg.setBackgroundResource(R.drawable.record_pressed_bg);
                mPullDown = true;
                mIsLongTouch = false;
                if (mListener != null) {
                    mListener.onClickCenterBtn();
                }
                // A press toggles the session: from idle it starts recording, and from recording
                // it stops and waits for a result.
                startRecoginer();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mMicBg.setBackgroundResource(R.drawable.record_bg);
                mPullDown = false;
                if (mIsLongTouch
                        && getCurState() == HumSpeechView.SpeakState.recording) {
                    onEndOfSpeech();
                    // The searching look appears at once, and the engine stop follows 500 ms later
                    // through MSG_STOP_RECORD.
                    mHandler.sendEmptyMessageDelayed(MSG_STOP_RECORD, 500);
                }
                mIsLongTouch = false;
                break;
            default:
                break;
            }
        } else {
            if (!touchLabel(v, event)) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = event.getX();
                    mDownY = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    final float upX = event.getX();
                    final float upY = event.getY();
                    // Label changes are blocked while recording or waiting. The 20 px vertical
                    // test sits outside the !mChangingNext check, so a vertical move qualifies
                    // even during a change, while a horizontal move qualifies only when no change
                    // is running. Example: down at (100, 100) and up at (125, 105) changes labels
                    // if no change is running.
                    if (mCurState != HumSpeechView.SpeakState.recording
                            && mCurState != HumSpeechView.SpeakState.waiting_result
                            && ((!mChangingNext && Math.abs(upX - mDownX) >= 20) || Math
                                    .abs(upY - mDownY) >= 20)) {
                        mChangeNextDuration = 300;
                        changeNext();
                    }
                    break;
                default:
                    break;
                }
            }
        }
        return true;
    }

    /**
     * Returns true when v is a label view and the state allows label taps, which makes onTouch
     * skip the swipe logic. ACTION_DOWN highlights the label, and ACTION_UP restores its normal
     * look and reports it to the listener. While recording or waiting it returns false, and the
     * swipe branch also blocks those states.
     */
    private boolean touchLabel(View v, MotionEvent event) {
        boolean isSearchLabel = false;
        if (mCurState != HumSpeechView.SpeakState.recording
                && mCurState != HumSpeechView.SpeakState.waiting_result) {
            int clickLabel = -1;
            for (int i = 0; i < mLabelTvs.length; i++) {
                if (v == mLabelTvs[i]) {
                    clickLabel = i;
                    isSearchLabel = true;
                    break;
                }
            }
            if (isSearchLabel) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mLabelTvs[clickLabel]
                            .setBackgroundResource(com.iflytek.phoneshow.R.drawable.voice_search_label_bg_select);
                    mLabelTvs[clickLabel].setTextColor(mContext.getResources()
                            .getColor(com.iflytek.phoneshow.R.color.search_label_textcolor_sel));
                    break;
                case MotionEvent.ACTION_UP:
                    mLabelTvs[clickLabel]
                            .setBackgroundResource(com.iflytek.phoneshow.R.drawable.voice_search_label_bg_normal);
                    mLabelTvs[clickLabel].setTextColor(mContext.getResources()
                            .getColor(com.iflytek.phoneshow.R.color.search_label_textcolor_nor));
                    if (mListener != null) {
                        // While mChangingNext is set, the report comes from mLastLabels, the set
                        // shown before the change. Otherwise it comes from the view's current
                        // text.
                        if (mChangingNext) {
                            mListener.onClickLabelTv(mLastLabels[clickLabel]);
                        } else {
                            mListener.onClickLabelTv(mLabelTvs[clickLabel]
                                    .getText().toString());
                        }
                    }
                    break;
                default:
                    break;
                }
            }
        }
        return isSearchLabel;
    }

    /**
     * Logs the code when the recognizer fails to initialise; nothing else reacts to it.
     */
    private InitListener mInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            if (code != ErrorCode.SUCCESS) {
                LogUtil.logError("jdoe", "iat init failure " + code);
            }
        }
    };

    /**
     * Checks network and SD card first; if either fails it shows an error and leaves the engine
     * alone. Then it acts by state. Idle with isStartRecord set posts MSG_IAT for the recording
     * look and starts listening. Recording stops listening and moves to waiting_result. Idle
     * without the flag, waiting_result and has_result do nothing.
     */
    public void startRecoginer() {
        if (!NetworkMonitor.isAnyNetworkConnected(mContext)) {// 网络未连接
            setErrorStatus(errorDesc(3));
            return;
        }
        
        if (!SdCardUtils.isSdCardAvailable()) {// sdcard不可用
            setErrorStatus(mContext.getString(R.string.voice_search_sdcard_error));
            return;
        }
        SpeakState curState = getCurState();
        if (curState != SpeakState.waiting_result
                && curState != SpeakState.has_result) {
            if (curState == SpeakState.idle && isStartRecord) {
                mHandler.sendEmptyMessage(MSG_IAT);
                sendSpeechMessage();
            } else if (curState == SpeakState.recording) {
                mIat.stopListening();
                mCurState = SpeakState.waiting_result;
                onEndOfSpeech();
                // Starts the search-time clock that analyse subtracts from.
                mSearch_StartSearchTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Resets to idle after a failure and shows errorMsg as a title that clears itself. It stops
     * both rings and restores the microphone images. Unlike cancelStatus and interruptStatus, it
     * leaves queued mHandler messages in place.
     */
    final void setErrorStatus(String errorMsg) {
        mCurState = HumSpeechView.SpeakState.idle;
        mTipTv.setVisibility(GONE);
        if (mListener != null) {
            mListener.onChangeTitleStatus(errorMsg, null, false, true);
        }
        stopOutRotationAnimation(mWaiting);
        mWaiting.setVisibility(View.GONE);
        mOutSideCircle.setmOutSideAnimation(false);
        mOutSideCircle.clearSurface();
        mOutSideCircle.setBackgroundColor(Color.parseColor("#00000000"));
        mMicBg.setBackgroundResource(R.drawable.record_bg);
        mMicImgIV.setBackgroundResource(R.drawable.record_img_start);
        startAnimation();
    }

    /**
     * Applies the parameters and starts listening with mRecognizerListener. When this runs on the
     * handler's thread, the MSG_IAT posted just before is still queued, so a nonzero return
     * removes it and the recording look never appears. mOnlyQaBuilder is then emptied, so text
     * from an earlier session is not carried over.
     */
    private void sendSpeechMessage() {
        if (null != mIat) {
            // 设置参数
            setParam();
            // 启动服务
            int ret = mIat.startListening(mRecognizerListener);
            if (ret != 0) {
                mHandler.removeMessages(MSG_IAT);
                setErrorStatus(errorDesc(1));
            }
            mOnlyQaBuilder = "";
        }
    }

    /**
     * 停止引擎
     */
    public void InterruptEngine() {
        // Stops the engine and shows the interrupted title only if a session is live, meaning
        // listening while recording, or waiting for a result. Pending network searches are
        // cancelled in every case.
        if ((mIat.isListening()
                && mCurState == HumSpeechView.SpeakState.recording)
                || mCurState == HumSpeechView.SpeakState.waiting_result) {
            mIat.stopListening();
            interruptStatus();
        }
        cancelRequest();
    }

    /**
     * 销毁引擎
     */
    public void destoryEngine() {
        // Cancels and destroys the recognizer. The volume ring's surface is released only on API
        // 14 or later.
        if (mIat != null) {
            mIat.cancel();
            mIat.destroy();
        }
        boolean atLeastApi14 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
        if (mOutSideCircle != null && atLeastApi14) {
            mOutSideCircle.getHolder().getSurface().release();
        }
    }

    /**
     * Performs the same reset as cancelStatus, except that the title is the interrupted message
     * and it clears itself.
     */
    public void interruptStatus() {
        setCurState(HumSpeechView.SpeakState.idle);
        mTipTv.setVisibility(View.GONE);
        if (mListener != null) {
            mListener.onChangeTitleStatus(
                    mContext.getString(R.string.voice_search_interrupt), null,
                    false, true);
        }
        // Drops every queued message, including timeouts and label messages 0 and 1, before
        // startAnimation posts 0 and 1 again.
        mHandler.removeCallbacksAndMessages(null);
        clearSurfview();
        stopOutRotationAnimation(mWaiting);
        mWaiting.setVisibility(View.GONE);
        mMicBg.setBackgroundResource(R.drawable.record_bg);
        mOutSideCircle.setBackgroundColor(Color.parseColor("#00000000"));
        mMicImgIV.setBackgroundResource(R.drawable.record_img_start);
        startAnimation();
    }

    /**
     * Resets to idle after a user cancel and shows a random subtitle that does not clear itself.
     */
    public void cancelStatus() {
        setCurState(HumSpeechView.SpeakState.idle);
        mTipTv.setVisibility(GONE);
        if (mListener != null) {
            mListener.onChangeTitleStatus(getSubTitleRandom(), null, false,
                    false);
        }
        mHandler.removeCallbacksAndMessages(null);
        clearSurfview();
        stopOutRotationAnimation(mWaiting);
        mWaiting.setVisibility(GONE);
        mMicBg.setBackgroundResource(R.drawable.record_bg);
        mMicImgIV.setBackgroundResource(R.drawable.record_img_start);
        mOutSideCircle.setBackgroundColor(Color.parseColor("#00000000"));
        startAnimation();

    }

    /**
     * 如果发生错误，调用此方法显示错误信息，以及动画效果
     * 
     * @param errorCode
     */
    public void onError(int errorCode) {
        // Maps recognizer error codes to message kinds for errorDesc: 20007 to kind 2, 20001 to
        // 20003 to kind 3, 10114 to kind 5, 20006 to kind 6, and anything else to kind 0, which
        // takes errorDesc's default branch. Example: 20002 shows the server text typed "3" or the
        // local network error string.
        mCurState = SpeakState.idle;
        if (errorCode == 20007) {
            setErrorStatus(errorDesc(2));
        } else if (errorCode == 20001
                || errorCode == 20002
                || errorCode == 20003) {
            setErrorStatus(errorDesc(3));
        } else if (errorCode == 10114) {
            setErrorStatus(errorDesc(5));
        } else if (errorCode == 20006) {
            setErrorStatus(errorDesc(6));
        } else {
            setErrorStatus(errorDesc(0));
        }
    }

    /**
     * 该方法仅仅是显示录音状态
     * 
     */
    public void onBeginningOfSpeech() {
        // Sets the state to recording and shows the recording look. It arms a 20 s
        // MSG_RECORD_TIME_OUT in place of any earlier one, which stops listening if speech runs
        // that long.
        mCurState = SpeakState.recording;
        String tip;
        if (mIsLongTouch) {
            tip = mContext
                    .getString(R.string.voice_search_recording_long_touch_sub);
        } else {
            tip = mContext.getString(R.string.voice_search_recording_sub);
        }
        mTipTv.setVisibility(View.VISIBLE);
        mTipTv.setText(tip);
        if (mListener != null) {
            mListener.onChangeTitleStatus("", "倾听中...", true, false);
        }
        stopOutRotationAnimation(mWaiting);
        mWaiting.setVisibility(GONE);
        mOutSideCircle.setTarget(0);
        mOutSideCircle.drawOutCircleAnination(mOutSideCircle.getWidth() / 2,
                mOutSideCircle.getHeight() / 2,
                DensityUtils.dipToPx(60.0f, mContext));
        if (!mIsLongTouch) {
            mCancelView.setVisibility(View.VISIBLE);
        }
        mHandler.removeMessages(MSG_RECORD_TIME_OUT);
        mHandler.sendEmptyMessageDelayed(MSG_RECORD_TIME_OUT, 20000);
    }

    /**
     * 说话结束后进入转转转
     */
    public void onEndOfSpeech() {
        // Switches to the searching look: volume ring cleared, wait ring spinning, cancel text
        // shown, and a 30 s MSG_TIME_OUT armed in place of any earlier one. It does not change
        // mCurState itself.
        mTipTv.setVisibility(GONE);
        if (mListener != null) {
            mListener.onChangeTitleStatus(
                    mContext.getString(R.string.voice_search_searching), null,
                    false, false);
        }
        mOutSideCircle.setmOutSideAnimation(false);
        mOutSideCircle.clearSurface();
        mOutSideCircle.setBackgroundColor(Color.parseColor("#00000000"));
        startRotationAnimation(mWaiting);
        mMicBg.setBackgroundResource(R.drawable.record_pressed_bg);
        mHandler.removeMessages(MSG_TIME_OUT);
        mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, 30000);
        mCancelView.setVisibility(View.VISIBLE);
    }

    /**
     * 搜索超时
     */
    final void onTimeOut() {
        // The engine session is cancelled if it is still listening or a result is awaited, then
        // the state is set to idle. After that the timeout message is shown and network requests
        // are cancelled.
        if (mIat.isListening() || mCurState == SpeakState.waiting_result) {
            mIat.cancel();
        }
        mCurState = SpeakState.idle;
        // Kind 5 text comes from server configuration, or else from the network_timeout string.
        setErrorStatus(errorDesc(5));
        cancelRequest();
    }

    /**
     * 控制推动后录音时间过短也到引擎停止
     */
    final void stopRecord() {
        // Runs 500 ms after a long-press release. If still recording, it stops listening and moves
        // to waiting_result; the search start time is set either way.
        if (getCurState() == SpeakState.recording) {
            if (mIat != null) {
                mIat.stopListening();
            }
            mCurState = SpeakState.waiting_result;
        }
        mSearch_StartSearchTime = System.currentTimeMillis();
    }

    /**
     * Success reset: the state goes to idle, title and subtitle are passed as null, and both rings
     * stop. Queued messages are removed first, so the MSG_RECOVER_RECORD_IMG posted afterwards
     * survives; removing them after posting would drop it. Unlike the other resets, it does not
     * call startAnimation.
     */
    private void onResultStatus() {
        mCurState = SpeakState.idle;
        mHandler.removeCallbacksAndMessages(null);
        mTipTv.setVisibility(GONE);
        if (mListener != null) {
            mListener.onChangeTitleStatus(null, null, false, false);
        }
        clearSurfview();
        stopOutRotationAnimation(mWaiting);
        mWaiting.setVisibility(GONE);
        mMicBg.setBackgroundResource(R.drawable.record_bg);
        mHandler.sendEmptyMessageDelayed(MSG_RECOVER_RECORD_IMG, 2000);
        mOutSideCircle.setBackgroundColor(Color.parseColor("#00000000"));
    }

    /**
     * 智能语音结果返回后对结果进行过滤
     * 
     * @param resultStr
     */
    final void FilterResult(String resultStr, boolean eos) {
        // Chooses the parser by mIsOnlyQa, which setParam sets for the session. Full mode removes
        // the search timeout and sets has_result before parsing, so later result messages are
        // ignored. Any exception from either parser shows error kind 4.
        try {
            if (mIsOnlyQa) {
                parseResultOnQnlyQAMode(resultStr, eos);
            } else {
                mHandler.removeMessages(MSG_TIME_OUT);
                mCurState = SpeakState.has_result;
                parseResultOnAllMode(resultStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
            setErrorStatus(errorDesc(4));
        }
    }

    /**
     * Text gathered across partial results in only-QA mode. sendSpeechMessage empties it when a
     * session starts, and it is sent as the search keyword when the last result arrives.
     */
    private String mOnlyQaBuilder;

    /**
     * Reads recognized words from JSON shaped {ws:[{cw:[{w:...}]}]}, taking the first cw entry of
     * each ws item. Example: ws items with cw [w "a", w "x"] and [w "b"] add "ab". A blank or
     * unparsable result shows error kind 4 only when nothing has been gathered yet.
     */
    private void parseResultOnQnlyQAMode(String resultStr, boolean eos) {
        StringBuilder sb;
        if (StringUtils.isNotBlank(resultStr)) {
            try {
                JSONObject json = JSONObject.parseObject(resultStr);
                sb = new StringBuilder();
                if (json != null) {
                    if (json.containsKey("ws")) {
                        JSONArray wsJsonArr = json.getJSONArray("ws");
                        if (wsJsonArr != null) {
                            // The raw cast lets the loop treat each array element as a JSONObject.
                            // A non-object element throws ClassCastException, which the catch
                            // below handles.
                            for (JSONObject temptObj : (List<JSONObject>) (List) wsJsonArr) {
                                if (temptObj.containsKey("cw")) {
                                    JSONArray cwJsonArr = temptObj
                                            .getJSONArray("cw");
                                    Iterator<Object> cwIterator = cwJsonArr
                                            .iterator();
                                    if (cwJsonArr != null
                                            && cwIterator.hasNext()) {
                                        JSONObject cwJsonObj = (JSONObject) cwIterator
                                                .next();
                                        if (cwJsonObj.containsKey("w")) {
                                            sb.append(cwJsonObj.getString("w"));
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Only non-blank text is appended, so an empty partial result neither adds to
                    // nor clears the gathered text.
                    String str = sb.toString();
                    if (!StringUtils.isBlank(str)) {
                        mOnlyQaBuilder += str;
                    } else if (StringUtils.isBlank(mOnlyQaBuilder)) {
                        // 识别失败
                        setErrorStatus(errorDesc(4));
                    }
                }
            } catch (Exception e) {
                if (StringUtils.isBlank(mOnlyQaBuilder)) {
                    // 识别失败
                    setErrorStatus(errorDesc(4));
                }
            }
        } else if (StringUtils.isBlank(mOnlyQaBuilder)) {
            setErrorStatus(errorDesc(4));
        }
        // On the last result the timeout is removed. Gathered text starts a keyword search;
        // otherwise the no-result error appears.
        if (eos) {
            mHandler.removeMessages(MSG_TIME_OUT);
            if (StringUtils.isNotBlank(mOnlyQaBuilder)) {
                // This search posts no timeout of its own. MSG_TIME_OUT is armed again only if the
                // MSG_Wait below finds the state still recording and reaches onEndOfSpeech.
                requestRing(mOnlyQaBuilder, null, null); // 请求网络
                mHandler.sendMessage(mHandler.obtainMessage(MSG_Wait));
            } else {
                setErrorStatus(errorDesc(4));
            }
        }
    }

    /**
     * Treats the recognizer result as a ring search response. If it holds rings, the view resets
     * to success and the result goes to the listener. If not, a return code of "0001" carrying a
     * keyword, singer, song or log value starts a second search built from those fields; any other
     * failure shows error kind 4.
     */
    private void parseResultOnAllMode(String resultStr) {
        if (StringUtils.isNotBlank(resultStr)) {
            // Timing statistics are sent before parsing, whether or not the result holds rings.
            analyse("voice_search_all");
            SearchRingResultParser searchRingResultParser = new SearchRingResultParser();
            final SearchRingResult searchRingResult = (SearchRingResult) searchRingResultParser
                    .parseJsonContent(resultStr);
            if (searchRingResult == null
                    || (!searchRingResult.requestSuccess() || (searchRingResult
                            .ringSize() <= 0))) {
                if ((searchRingResult != null)
                        && (!searchRingResult.requestSuccess())
                        && "0001".equals(searchRingResult.getReturnCode())
                        && (StringUtils.isNotBlank(searchRingResult.mKeyWord)
                                || StringUtils.isNotBlank(searchRingResult.mSinger)
                                || StringUtils.isNotBlank(searchRingResult.mSong) 
                                || StringUtils.isNotBlank(searchRingResult.mVslog))) {
                    requestRing(searchRingResult,
                            searchRingResult.mSearchType,
                            searchRingResult.mVssid,
                            searchRingResult.mVslog);
                } else {
                    setErrorStatus(errorDesc(4));
                }
            } else {
                onResultStatus();
                if (mListener != null) {
                    mListener.onSpeechSearchResult(searchRingResult);
                }
            }
        } else {
            setErrorStatus(errorDesc(4));
        }
    }

    /**
     * 启动旋转动画
     */
    public void startRotationAnimation(ImageView iv) {
        // Makes iv visible and spins it once every 1.2 s, without end and at constant speed, using
        // the shared animation.
        if (null != iv) {
            iv.setVisibility(VISIBLE);
            mRotateAnimationOut.setDuration(1200);
            mRotateAnimationOut.setRepeatCount(Animation.INFINITE);
            mRotateAnimationOut.setInterpolator(new LinearInterpolator());
            iv.setAnimation(mRotateAnimationOut);
            mRotateAnimationOut.startNow();
        }
    }

    /**
     * 停止旋转动画
     */
    public void stopOutRotationAnimation(ImageView iv) {
        // Cancels the shared rotation and clears iv's animation; iv must not be null here. Callers
        // hide the view themselves afterwards.
        if (null != mRotateAnimationOut) {
            mRotateAnimationOut.cancel();
            iv.clearAnimation();
        }

    }

    /**
     * Callbacks to the host screen. onChangeTitleStatus receives a title, a subtitle, a dark-text
     * flag and whether the title should clear itself. Some calls pass null or empty strings.
     */
    public interface CircleMoveViewListener {
        void onSpeechSearchResult(SearchRingResult result);

        void onClickLabelTv(String label);

        void onClickCenterBtn();

        void onCancelSearch();

        void onChangeTitleStatus(String title, String subTitle,
                boolean isDarkText, boolean autoClear);
    }

    public HumSpeechView.SpeakState getCurState() {
        return mCurState;
    }

    public void setCurState(HumSpeechView.SpeakState mCurState) {
        this.mCurState = mCurState;
    }

    public Handler getmHandler() {
        return mHandler;
    }

    /**
     * Replacing the handler also redirects recognizer callbacks, because mRecognizerListener reads
     * mHandler on every call.
     */
    public void setmHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    /**
     * Drops every queued message, including timeouts and label messages 0 and 1.
     */
    public void Release() {
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Volume updates from the recognizer arrive with this code, carrying the volume in arg1.
     */
    private static final int MSG_VolumeChanged = 10;

    public boolean isStartRecord() {
        return isStartRecord;
    }

    public void setStartRecord(boolean isStartRecord) {
        this.isStartRecord = isStartRecord;
    }

    /**
     * Stops and clears the volume ring drawing; used by the reset methods.
     */
    public void clearSurfview() {
        mOutSideCircle.setmOutSideAnimation(false);
        mOutSideCircle.clearSurface();
    }

    /**
     * Forwards recognizer events to mHandler as messages, so state and views change on the
     * handler's thread. Start of speech and generic events are ignored; the recording look comes
     * from MSG_IAT and volume messages.
     */
    private RecognizerListener mRecognizerListener = new RecognizerListener() {
        @Override
        public void onBeginOfSpeech() {
        }

        @Override
        public void onError(SpeechError error) {
            // Null errors are dropped. The code goes both into arg1 and into the bundle, and the
            // handler reads the bundle.
            if (error != null) {
                int errorCode = error.getErrorCode();
                Message errorMsg = mHandler.obtainMessage(
                        MSG_Error, errorCode, 0);
                Bundle bundle = new Bundle();
                bundle.putInt("errorCode", errorCode);
                errorMsg.setData(bundle);
                mHandler.sendMessage(errorMsg);
            }
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            // The result object travels in obj, and isLast travels in the bundle under "isLast".
            Message recogMsg = mHandler.obtainMessage(
                    MSG_Results, 0, 0, results);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isLast", isLast);
            recogMsg.setData(bundle);
            mHandler.sendMessage(recogMsg);
        }

        @Override
        public void onEndOfSpeech() {
            mHandler.sendMessage(mHandler.obtainMessage(
                    MSG_Wait, 0, 0));
        }

        @Override
        public void onVolumeChanged(int volume) {
            Message volMsg = mHandler.obtainMessage(
                    MSG_VolumeChanged, volume, 0);
            mHandler.sendMessage(volMsg);
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    /**
     * Configures the recognizer before each session. mIsOnlyQa becomes true when the server
     * configs report voice type "1", ignoring case. That value decides the parser in FilterResult
     * and the subject and extra parameters below. Audio is saved to a fixed path on the SD card,
     * and startRecoginer does not start without an available card.
     */
    private void setParam() {
        mIsOnlyQa = MyApplication.getInstance().getQueryConfigs().mVoiceType
                .equalsIgnoreCase("1");
        // 设置参数
        mIat.setParameter("domain", "entrancemusic");
        // 设置识别语言
        mIat.setParameter("language", "zh_cn");
        // 设置语音前端点
        mIat.setParameter("vad_bos", "4000");
        // 设置语音后端点
        mIat.setParameter("vad_eos", "3000");
        // 设置标点符号
        mIat.setParameter("asr_ptt", "0");

        // 设置音频保存路径
        mIat.setParameter("asr_audio_path",
                "/sdcard/iflytek/wavaudio.pcm");

        if (mIsOnlyQa) {
            // 是否进行语义结果
            mIat.setParameter("sch", "1");
            mIat.setParameter("nlp_version", "2.0");
            mIat.setParameter("subject", "iat");
        } else {
            mIat.setParameter("subject", "src");
        }

        new BusinessLogicalProtocol();
        String grammar = BusinessLogicalProtocol.getCloudGrammar();
        LogUtil.logError("jdoe", grammar);
        mIat.setParameter("cloud_grammar", grammar);
        mIat.setParameter("request_audio_focus", "0");
        mIat.setParameter("vad_speech_tail", "25000");
    }

    /**
     * Keyword search for text gathered in only-QA mode, using search type "2" and answered through
     * mOnlyYuYiRequestListener.
     */
    private void requestRing(String keyWord, String singer, String song) {
        SearchRingProtocol searchRingProtocol = new SearchRingProtocol(keyWord,
                singer, song, "2", null, false, null, null, true);
        ResponseHandler.execute(searchRingProtocol, mOnlyYuYiRequestListener)
                .start();
    }

    /**
     * Follow-up search built from the keyword, singer and song of a failed recognizer response,
     * with the session id and log attached. It is answered through mRequestListener.
     */
    private void requestRing(SearchRingResult searchRingResult,
            String SearchType, String mVsSid, String mVsLog) {

        SearchRingProtocol searchRingProtocol = new SearchRingProtocol(
                searchRingResult.mKeyWord, searchRingResult.mSinger,
                searchRingResult.mSong, SearchType, null, false, null, null,
                true);
        searchRingProtocol.vssid = mVsSid;
        searchRingProtocol.log = mVsLog;
        // The 30 s MSG_TIME_OUT posted next ends the wait if no answer comes; FilterResult had
        // already removed the earlier one.
        ResponseHandler.execute(searchRingProtocol, mRequestListener).start();
        // 设置超时
        mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, 30000);
    }

    /**
     * 解析结果
     * 
     * @param result
     */
    final void onSearchRingResult(SearchRingResult result) {
        // Success requires requestSuccess and at least one ring, so a successful response with
        // zero rings still shows error kind 4.
        if ((result.requestSuccess() == true) && (result.ringSize() > 0)) {
            onResultStatus();
            if (mListener != null) {
                mListener.onSpeechSearchResult(result);
            }
        } else {
            setErrorStatus(errorDesc(4));
        }
    }

    /**
     * 取消搜索请求
     */
    private void cancelRequest() {
        // Cancels every queued request carrying the tag 196.
        VolleyRequests.cancelAllByTag(Integer.valueOf(196));
    }

    private boolean mIsOnlyQa = false;

    /**
     * Handles the follow-up search. A transport error shows kind 3, a null result is ignored, and
     * anything else goes through onSearchRingResult.
     */
    private ResponseListener mRequestListener = new ResponseListener() {
        @Override
        public void onVolleyResponse(BaseResult o, int requestType, boolean isVolleyError, StatItem statItem) {
            if (isVolleyError) {
                setErrorStatus(errorDesc(3));
                return;
            }
            SearchRingResult result = (SearchRingResult) o;
            if (result == null) {
                return;
            }
            onSearchRingResult((SearchRingResult) result);
        }
    };

    /**
     * Handles the only-QA keyword search. Unlike mRequestListener, it passes the result to the
     * listener without checking requestSuccess or the ring count.
     */
    private ResponseListener mOnlyYuYiRequestListener = new ResponseListener() {
        @Override
        public void onVolleyResponse(BaseResult o, int requestType, boolean isVolleyError, StatItem statItem) {
            if (isVolleyError) {
                setErrorStatus(errorDesc(3));
                return;
            }
            SearchRingResult result = (SearchRingResult) o;
            if (result == null) {
                return;
            }
            onResultStatus();
            if (mListener != null) {
                mListener.onSpeechSearchResult(result);
            }
        }
    };

    /**
     * Turns a message kind into display text, trying server configuration first and local strings
     * last. Kinds 1, 2 and 4 go through getErrorDescFromServer, which may fall back to the server
     * default text. Kinds 3, 5 and 6 accept only an entry of exactly that type. Any other kind
     * uses the server default or voice_search_other_error. Example: kind 3 with no entry typed "3"
     * gives voice_search_network_error even when a server default exists.
     */
    final String errorDesc(int error) {
        QueryConfigsResult VoiceConfigResult = MyApplication.getInstance()
                .getQueryConfigs();
        String errorDesc = null;
        switch (error) {
        case 1:
            errorDesc = getErrorDescFromServer(VoiceConfigResult,
                    String.valueOf(error));
            if (StringUtils.isBlank(errorDesc)) {
                errorDesc = mContext
                        .getString(R.string.voice_search_start_failed);
            }
            break;
        case 2:
            errorDesc = getErrorDescFromServer(VoiceConfigResult,
                    String.valueOf(error));
            if (StringUtils.isBlank(errorDesc)) {
                errorDesc = mContext
                        .getString(R.string.voice_search_no_speech);
            }
            break;
        case 3:
            if (VoiceConfigResult != null
                    && VoiceConfigResult.mVoiceErrors != null
                    && !VoiceConfigResult.mVoiceErrors.isEmpty()) {
                for (VoiceError item : VoiceConfigResult.mVoiceErrors) {
                    if (null != item) {
                        if ("3".equals(item.type)
                                && StringUtils.isNotBlank(item.text)) {
                            errorDesc = item.text;
                            break;
                        }
                    }
                }
            }
            if (StringUtils.isBlank(errorDesc)) {
                errorDesc = mContext
                        .getString(R.string.voice_search_network_error);
            }
            break;
        case 5:
            if (VoiceConfigResult != null
                    && VoiceConfigResult.mVoiceErrors != null
                    && !VoiceConfigResult.mVoiceErrors.isEmpty()) {
                for (VoiceError item : VoiceConfigResult.mVoiceErrors) {
                    if (null != item) {
                        if ("5".equals(item.type)
                                && StringUtils.isNotBlank(item.text)) {
                            errorDesc = item.text;
                            break;
                        }
                    }
                }
            }
            if (StringUtils.isBlank(errorDesc)) {
                errorDesc = mContext.getString(com.iflytek.phoneshow.R.string.network_timeout);
            }

            break;
        case 6:
            if (VoiceConfigResult != null
                    && VoiceConfigResult.mVoiceErrors != null
                    && !VoiceConfigResult.mVoiceErrors.isEmpty()) {
                for (VoiceError item : VoiceConfigResult.mVoiceErrors) {
                    if (null != item) {
                        if ("6".equals(item.type)
                                && StringUtils.isNotBlank(item.text)) {
                            errorDesc = item.text;
                            break;
                        }
                    }
                }
            }
            if (StringUtils.isBlank(errorDesc)) {
                errorDesc = mContext.getString(R.string.voice_search_record_error);
            }
            break;
        case 4:
            errorDesc = getErrorDescFromServer(VoiceConfigResult,
                    String.valueOf(error));
            if (StringUtils.isBlank(errorDesc)) {
                errorDesc = mContext.getString(R.string.voice_search_no_result);
            }
            break;
        default:
            if (VoiceConfigResult != null
                    && StringUtils.isNotBlank(VoiceConfigResult.mVoiceDerError)) {
                errorDesc = VoiceConfigResult.mVoiceDerError;
            }
            if (StringUtils.isBlank(errorDesc)) {
                errorDesc = mContext
                        .getString(R.string.voice_search_other_error);
            }
            break;
        }
        return errorDesc;
    }

    /**
     * Returns null when configs are missing, when type is blank, or when there is neither an error
     * list nor a default text. Otherwise it returns the first entry matching type with non-blank
     * text, or else the server default. Example: a list holding only type "1", asked for "4",
     * returns mVoiceDerError, which may itself be blank.
     */
    public String getErrorDescFromServer(QueryConfigsResult VoiceConfigResult,
            String type) {
        String errorDesc = null;
        if (VoiceConfigResult != null
                && ((VoiceConfigResult.mVoiceErrors != null && !VoiceConfigResult.mVoiceErrors
                        .isEmpty()) || !StringUtils
                            .isBlank(VoiceConfigResult.mVoiceDerError))
                && !StringUtils.isBlank(type)) {
            if (VoiceConfigResult.mVoiceErrors != null
                    && !VoiceConfigResult.mVoiceErrors.isEmpty()) {
                for (VoiceError item : VoiceConfigResult.mVoiceErrors) {
                    if (null != item) {
                        if (type.equals(item.type)
                                && StringUtils.isNotBlank(item.text)) {
                            errorDesc = item.text;
                            break;
                        }
                    }
                }
                // 未找到对应类型时使用默认错误描述
                if (errorDesc == null) {
                    errorDesc = VoiceConfigResult.mVoiceDerError;
                }
            } else {
                errorDesc = VoiceConfigResult.mVoiceDerError;
            }
        }
        return errorDesc;
    }

    /**
     * 用于统计口径
     */
    final void analyse(String event) {
        // Sends timing statistics only once a search start time has been set. Example: click at
        // 1000, search start at 4000 and now 6500 give totaltime 5500, searchtime 2500 and
        // recordtime 3000 ms, sent with the APN name.
        long tempt = mSearch_StartSearchTime;
        if (tempt > 0) {
            long resultTime = System.currentTimeMillis();
            HashMap<String, String> map = new HashMap<String, String>();
            String totalTime = String.valueOf(resultTime - mSearch_ClickTime);
            String searchTime = String.valueOf(resultTime
                    - mSearch_StartSearchTime);
            String recordTime = String.valueOf(mSearch_StartSearchTime
                    - mSearch_ClickTime);
            String apn = ApnProvider.getApn(MyApplication.getInstance());
            Log.e("jdoe", "resultTime = " + resultTime + " clickTime = "
                    + mSearch_ClickTime + " startTime = "
                    + mSearch_StartSearchTime);
            Log.e("jdoe", "totalTime = " + totalTime + " searchTime = "
                    + searchTime + " recordTime = " + recordTime);
            Log.e("jdoe", "apn = " + apn);
            map.put("totaltime", totalTime);
            map.put("searchtime", searchTime);
            map.put("recordtime", recordTime);
            map.put("apn", apn);
            // The event name comes from the caller, such as voice_search_all from
            // parseResultOnAllMode.
            FlowerCollector.onEvent(mContext, event, map);
        }
    }

    private class MyHandler extends Handler {
        WeakReference<Context> weakReference;

        public MyHandler(Context context) {

        }
    }
}
