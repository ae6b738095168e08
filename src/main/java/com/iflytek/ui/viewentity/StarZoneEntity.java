/*
 * Shows a star zone page whose title starts as the zone name passed in and is replaced by the
 * album name the server returns. Building the view hides the tip text, sends one POST query keyed
 * by the zone id and shows a wait dialog. Both HTTP callbacks clear the request handle and post
 * their view work through mUIHandler: a usable reply updates the title, and a failure shows a tip.
 * Cancelling the dialog, a timeout or destruction stops a request still in flight.
 */
package com.iflytek.ui.viewentity;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.iflytek.control.TimeoutDialog;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.ProtocolRequests;
import com.iflytek.http.protocol.queryspeakertheme.QuerySpeakerThemeInfoResult;
import com.iflytek.http.protocol.queryspeakertheme.QuerySpeakerThemeProtocol;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.StatItem;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.BasePH20Activity;
import com.iflytek.utility.StringUtils;

/**
 * 明星专区：标题为专区名称，进入时按专区id查询发声人专辑（q_speaker），返回的专辑名称作为标题
 */
public class StarZoneEntity extends BaseViewEntity implements HttpRequestListener {

	private String mResId;
	private String mTitle;

	/**当前请求句柄**/
	private BaseRequest mReqHandler;

	private TextView mTipView;

	public StarZoneEntity(Context context, Application application, AnimationActivity activity, String resId,
			String resName, String tagLoc) {
		super(context, application, activity);
		mResId = resId;
		mTitle = resName;
		// The statistics location joins the caller's tag location and the zone name with a pipe,
		// e.g. "home" and "Stars" give "home|Stars".
		mLoc = tagLoc + "|" + resName;
		mLocName = resName;
		mLocType = NewStat.LOCTYPE_STARZONE;
	}

	@Override
	protected View createView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.star_zone_layout, null);
		mTipView = (TextView) view.findViewById(R.id.empty_tv);
		mTipView.setVisibility(View.GONE);
		// The query is sent from createView, so it runs once per view creation. mTipView must be
		// assigned first because a failed reply writes into it.
		querySpeakerTheme();
		return view;
	}

	private void querySpeakerTheme() {
		QuerySpeakerThemeProtocol protocol = new QuerySpeakerThemeProtocol(mResId);
		mReqHandler = ProtocolRequests.buildPostRequest(protocol, this, protocol.getContent());
		showWaitDialog(0, true, protocol.requestType);
	}

	@Override
	public void onHttpRequestCompleted(final BaseResult result, int requestType, StatItem statItem) {
		// The handle is cleared first, so a later cancel or destroy does not try to stop a request
		// that has already finished.
		mReqHandler = null;
		mUIHandler.postEvent(new Runnable() {
			@Override
			public void run() {
				dismissWaitDialog();
				if (result instanceof QuerySpeakerThemeInfoResult && result.requestSuccess()) {
					QuerySpeakerThemeInfoResult themeResult = (QuerySpeakerThemeInfoResult) result;
					// A successful reply with no info or a blank name keeps the zone name as the
					// title and shows no tip.
					if (themeResult.info != null && StringUtils.isNotBlank(themeResult.info.name)) {
						mTitle = themeResult.info.name;
						((BasePH20Activity) mActivity).refreshTitle();
					}
				} else {
					// Any other result, including null, shows the server's description, or the
					// generic network-failure text when that is blank.
					showTip(result != null ? result.getReturnDesc() : null);
				}
			}
		});
	}

	@Override
	public void onHttpRequestError(int errType, int requestType, String str, StatItem statItem) {
		mReqHandler = null;
		mUIHandler.postEvent(new Runnable() {
			@Override
			public void run() {
				dismissWaitDialog();
				showTip(null);
			}
		});
	}

	private void showTip(String desc) {
		mTipView.setText(StringUtils.isBlank(desc) ? mContext.getString(R.string.net_fail_tip) : desc);
		mTipView.setVisibility(View.VISIBLE);
	}

	@Override
	public CharSequence getTitle() {
		return mTitle;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (mReqHandler != null) {
			mReqHandler.stop();
			mReqHandler = null;
		}
	}

	@Override
	public void onTimeout(TimeoutDialog dialog, int requestType) {
		// The request is stopped through onCancel before the timeout toast appears.
		onCancel(dialog);
		toast(R.string.network_timeout);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mReqHandler != null) {
			mReqHandler.stop();
			mReqHandler = null;
		}
	}
}
