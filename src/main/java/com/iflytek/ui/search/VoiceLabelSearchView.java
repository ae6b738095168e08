/*
 * Header widget for voice label search that inflates the mic layout, turns a release on the mic
 * button into a request through VoiceLabelSearchViewListener, and shows how that request is going.
 * The host drives the display by calling onStartStatus, onEndStatus and setErrorStatus. These move
 * mCurState from idle to waiting_result to has_result, or back to idle on error, and start or stop
 * the shared spinning animation. startRequest only notifies the listener while the state is idle,
 * so the state left by these calls decides whether the mic responds.
 */
package com.iflytek.ui.search;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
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

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.NetworkMonitor;

/**
 * 标签搜索在头部的view，封装语音录音相关的控件逻辑
 */
@TargetApi(Build.VERSION_CODES.FROYO)
public class VoiceLabelSearchView extends LinearLayout implements View.OnClickListener, View.OnTouchListener {
    public interface VoiceLabelSearchViewListener {
        public void onStartRequest();
        public void onCancelRequest();
    }
    public long last_click_time = 0;
    private VoiceLabelSearchViewListener mListener;
    /**
     * idle means no request is in progress, waiting_result is set by onStartStatus and has_result
     * by onEndStatus.
     */
    public enum SpeakState {
        idle, waiting_result, has_result
    }

    /**
     * Gates startRequest: only idle lets a mic release reach the listener.
     */
    private SpeakState mCurState;
    private Context mContext = null;
    private ImageButton mMic;
    private TextView mTextView;
    private TextView mSubTextView;
    private RecordSurfaceView mSurfaceView;
    private ImageView mWaiting;
    private View mCancelBtn;
    private View mRetryTip;
    /**
     * One rotation instance is shared by every start and stop; startRotationAnimation sets its
     * duration and repeat before each use.
     */
    private Animation mRotateAnimationOut;

    public VoiceLabelSearchView(Context context) {
        this(context, null);
    }

    public VoiceLabelSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
        initData();
    }

    private void initData() {
        setCurState(SpeakState.idle);
    }

    public void setListener(VoiceLabelSearchViewListener listener) {
        mListener = listener;
    }
    private void initView() {
        // Inflated with no parent, so the layout params are given in addView; the findViewById
        // calls below search this added subtree.
        RelativeLayout headNet = (RelativeLayout) LayoutInflater.from(MyApplication.getInstance()).inflate(
                R.layout.hum_speech_view, null);
        addView(headNet, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mMic = (ImageButton) findViewById(R.id.mic_bg);
        // A touch listener rather than a click listener, so the pressed background can be set on
        // ACTION_DOWN and the request sent on ACTION_UP.
        mMic.setOnTouchListener(this);
        mWaiting = (ImageView) findViewById(R.id.mic_waiting);
        mTextView = (TextView) findViewById(R.id.hum_speech_tip);
        mSubTextView = (TextView) findViewById(R.id.hum_speech_subtip);
        mSubTextView.setVisibility(GONE);
        mSurfaceView = (RecordSurfaceView) findViewById(R.id.mic_out_circle_surfaceview);
        mSurfaceView.setVisibility(GONE);
        mRetryTip = (View) findViewById(R.id.retry_tip);
        mCancelBtn = findViewById(R.id.cancel_record);
        mCancelBtn.setOnClickListener(this);
        // A full turn from 0 to 360 degrees around the view's own centre, since both pivots are
        // 0.5 relative to self.
        mRotateAnimationOut = new RotateAnimation(0.0f, 360f, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);

        mWaiting.setVisibility(GONE);
        mRetryTip.setVisibility(GONE);
    }
    public void startRequest() {
        // With no connection, the error path runs whatever the current state is and puts the state
        // back to idle.
        if (!NetworkMonitor.isAnyNetworkConnected(mContext)) {
            setErrorStatus(mContext.getString(R.string.voice_search_network_error));
        } else {
            SpeakState state = getCurState();
            // Taken together these checks pass only when the state is idle.
            if (state != SpeakState.waiting_result && state != SpeakState.has_result) {
                if (state == SpeakState.idle) {
                    if (mListener != null) {
                        mListener.onStartRequest();
                    }
                }
            }
        }
    }
    /**
     * 设置错误的tip
     * 
     * @param error
     */
    public void setErrorStatus(String error) {
        // Resetting to idle lets the next mic release retry, and the retry tip is shown to invite
        // that.
        mCurState = SpeakState.idle;
        mTextView.setVisibility(VISIBLE);
        mTextView.setText(error);
        stopOutRotationAnimation(mWaiting);
        mWaiting.setVisibility(GONE);
        mRetryTip.setVisibility(VISIBLE);
        mMic.setBackgroundResource(R.drawable.record_bg);
    }

    public void resetTitle() {
        mTextView.setVisibility(VISIBLE);
        mSubTextView.setVisibility(VISIBLE);
        mTextView.setText("");
        mSubTextView.setText("");
    }
    public void onStartStatus() {
        // While waiting_result, further mic releases send no new request.
        mCurState = SpeakState.waiting_result;
        mTextView.setText(R.string.voice_search_searching);

        startRotationAnimation(mWaiting);
        mMic.setBackgroundResource(R.drawable.record_pressed_bg);
        mRetryTip.setVisibility(GONE);
    }

    public void onEndStatus() {
        // has_result keeps startRequest from firing until setCurState or setErrorStatus returns
        // the state to idle.
        mCurState = SpeakState.has_result;
        stopOutRotationAnimation(mWaiting);
        mWaiting.setVisibility(GONE);
        mMic.setBackgroundResource(R.drawable.record_bg);
        mRetryTip.setVisibility(GONE);
    }

    public void startRotationAnimation(ImageView view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            // Each turn takes 1200 ms and repeats without end at a linear rate, so the spinner
            // turns at a steady speed until stopOutRotationAnimation cancels it.
            mRotateAnimationOut.setDuration(1200);
            mRotateAnimationOut.setRepeatCount(Animation.INFINITE);
            mRotateAnimationOut.setInterpolator(new LinearInterpolator());
            view.setAnimation(mRotateAnimationOut);
            mRotateAnimationOut.startNow();

        }

    }
    public void stopOutRotationAnimation(ImageView view) {
        if (mRotateAnimationOut != null) {
            mRotateAnimationOut.cancel();
            // Cancelling alone leaves the animation attached, so it is also cleared from the view;
            // callers hide the view afterwards.
            view.clearAnimation();
        }

    }
    public SpeakState getCurState() {
        return mCurState;
    }

    public void setCurState(SpeakState state) {
        mCurState = state;
    }

    @Override
    public void onClick(View v) {
        if (v == mCancelBtn) {
            if (mListener != null) {
                mListener.onCancelRequest();
            }

        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (view == mMic) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mMic.setBackgroundResource(R.drawable.record_pressed_bg);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // After a result the pressed look set on ACTION_DOWN is undone here; in the other
                // states it stays until onEndStatus or setErrorStatus changes it.
                if (getCurState() == SpeakState.has_result) {
                    mMic.setBackgroundResource(R.drawable.record_bg);
                }
                startRequest();
            }
        }
        // Returning false leaves the event unconsumed, so the button's own touch handling still
        // runs.
        return false;
    }

}
