/*
 * Turns shakes of the phone into browsing of recommended ringtones. onResume registers for
 * accelerometer events and onPause unregisters, so shakes are only seen while the screen is
 * active. onSensorChanged detects a shake, and onShake plays a sound and then either shows the
 * next item of the cached page or requests a page from the server. The response arrives in
 * onVolleyResponse and is posted to the UI thread, where it replaces the cached page and shows
 * that page's first item. mLoading blocks new shakes while a request is in flight, and tapping the
 * shown ring opens its detail screen.
 */
package com.iflytek.ui.viewentity;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.iflytek.control.TimeoutDialog;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ResponseHandler;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryrecm.RecmRequest;
import com.iflytek.http.protocol.queryrecm.RecmResResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.StatItem;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.RingDetailActivity;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.utility.LogUtil;

/**
 * 摇一摇推荐彩铃：摇动手机时取下一首推荐铃声，点击铃声进入详情
 */
public class RecommendColorRingEntity extends BaseViewEntity implements SensorEventListener, ResponseHandler.ResponseListener, View.OnClickListener {

	/**超过该加速度（去掉重力后）视为一次摇动**/
	private static final float SHAKE_THRESHOLD = 15.0f;
	/**两次摇动的最小间隔**/
	private static final long SHAKE_INTERVAL = 1500;

	private SensorManager mSensorManager;
	/**
	 * Wall-clock time of the last accepted shake, used to keep shakes at least SHAKE_INTERVAL
	 * milliseconds apart.
	 */
	private long mLastShakeTime;
	/**
	 * True from sending a request until its response is handled; onShake ignores shakes in
	 * between.
	 */
	private boolean mLoading;

	/**最近一页推荐铃声及当前显示到的位置**/
	private RecmResResult mRecmResult;
	/**
	 * Index of the next item of mRecmResult.pwks to show; reset to 0 for each new page.
	 */
	private int mShowIndex;
	/**
	 * Item currently shown. onClick opens its details, and it is null until the first item is
	 * shown.
	 */
	private RingResItem mCurItem;

	private View mRingLayout;
	private TextView mRingNameTv;
	private TextView mRingSingerTv;
	private TextView mTipTv;

	public RecommendColorRingEntity(Context context, Application application, AnimationActivity activity) {
		super(context, application, activity);
		mLoc = "摇一摇";
		mLocName = "摇一摇";
		// May be null, so onResume and onPause both check it before use.
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	@Override
	protected View createView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.yaoyiyao_layout, null);
		mRingLayout = view.findViewById(R.id.yaoyiyao_ring_layout);
		mRingNameTv = (TextView) view.findViewById(R.id.yaoyiyao_ring_name);
		mRingSingerTv = (TextView) view.findViewById(R.id.yaoyiyao_ring_singer);
		mTipTv = (TextView) view.findViewById(R.id.yaoyiyao_tip);
		// Hidden until the first recommendation arrives, so there is nothing to tap before
		// mCurItem is set.
		mRingLayout.setVisibility(View.GONE);
		mRingLayout.setOnClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registration is skipped when there is no sensor service or no accelerometer, and the
		// screen then never reacts to shakes.
		Sensor sensor = mSensorManager != null ? mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) : null;
		if (sensor != null) {
			mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mSensorManager != null) {
			mSensorManager.unregisterListener(this);
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		// Length of the acceleration vector minus standard gravity. A phone at rest reads about
		// 9.81 and gives about 0; a reading of 26 gives about 16.2, which passes the 15 threshold.
		double force = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
		long now = System.currentTimeMillis();
		// A strong reading within 1500 ms of the last accepted shake is dropped, so a burst of
		// strong readings triggers onShake only once per interval.
		if (force > SHAKE_THRESHOLD && now - mLastShakeTime > SHAKE_INTERVAL) {
			mLastShakeTime = now;
			onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * 摇动一次：播放摇动音效，显示下一首推荐铃声，当前页看完时取下一页
	 */
	final void onShake() {
		if (mLoading) {
			return;
		}
		// MediaPlayer.create returns null when the sound cannot be prepared, and the sound is then
		// skipped. The completion listener releases the player once it has played.
		MediaPlayer player = MediaPlayer.create(mContext, R.raw.shake);
		if (player != null) {
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			player.start();
		}
		// Shows the next cached item while any remain. With a page of 10 items, the response shows
		// item 0, later shakes show items 1 to 9, and the shake after that requests a new page.
		if (mRecmResult != null && mRecmResult.pwks != null && mShowIndex < mRecmResult.pwks.size()) {
			showRing(mRecmResult.pwks.get(mShowIndex++));
		} else {
			requestRecommend();
		}
	}

	private void requestRecommend() {
		// 首次取第0页，之后按服务器给的recm取下一页，没有更多时从头再取
		int pageIndex = 0;
		String recm = "0";
		if (mRecmResult != null && mRecmResult.hasMore()) {
			pageIndex = mRecmResult.getPageIndex() + 1;
			recm = mRecmResult.recm;
		}
		ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
		// A missing config or a logged-out user sends uid "0".
		String uid = configInfo != null && configInfo.isLogin() ? configInfo.getUid() : "0";
		RecmRequest request = new RecmRequest(uid, pageIndex, recm);
		// Set before enqueueing so that shakes during the request are ignored. The response
		// handler clears it on every path.
		mLoading = true;
		mTipTv.setText("正在为你找铃声…");
		ResponseHandler.execute(request, this).enqueue();
	}

	@Override
	public void onVolleyResponse(final BaseResult result, int requestType, final boolean isVolleyError, StatItem statItem) {
		// View and state updates are posted to mUIHandler instead of being done on the callback's
		// thread.
		mUIHandler.postEvent(new Runnable() {
			@Override
			public void run() {
				mLoading = false;
				// A network error, or a result of the wrong type, restores the shake tip and shows
				// a retry toast. The old page and index are kept, so the next shake sends the same
				// request again.
				if (isVolleyError || !(result instanceof RecmResResult)) {
					mTipTv.setText(R.string.yaoyiyao);
					toast(com.iflytek.phoneshow.R.string.network_exception_retry_later);
					return;
				}
				RecmResResult recmResult = (RecmResResult) result;
				// A server failure or an empty page is handled the same way, but the toast shows
				// the server's own description.
				if (!recmResult.requestSuccess() || recmResult.pwks == null || recmResult.pwks.isEmpty()) {
					mTipTv.setText(R.string.yaoyiyao);
					toast(recmResult.getReturnDesc());
					return;
				}
				// Replacing the page resets the index. The first item is shown at once and
				// mShowIndex becomes 1.
				mRecmResult = recmResult;
				mShowIndex = 0;
				showRing(mRecmResult.pwks.get(mShowIndex++));
			}
		});
	}

	private void showRing(RingResItem item) {
		LogUtil.logError("RecommendColorRingEntity", "推荐铃声：" + item.mTitle);
		mCurItem = item;
		mTipTv.setText(R.string.yaoyiyao);
		mRingNameTv.setText(item.mTitle);
		mRingSingerTv.setText(item.mSinger);
		mRingLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// Clicks before any ring has been shown are ignored.
		if (v == mRingLayout && mCurItem != null) {
			Intent intent = new Intent(mActivity, RingDetailActivity.class);
			// The detail screen receives the ring id and this entity's location tag.
			intent.putExtra("workid", mCurItem.mId);
			intent.putExtra("tag_loc", mLoc);
			mActivity.startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
		}
	}

	@Override
	public CharSequence getTitle() {
		return mContext.getString(R.string.yaoyiyao);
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
}
