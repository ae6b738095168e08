/*
 * Collects feedback text and a contact value, submits them with SaveUserAdvicesProtocol, and keeps
 * a wait dialog open until the reply arrives; a successful reply shows a toast and finishes the
 * activity. Fragment arguments can set the content hint and a prefix prepended to the submitted
 * text, and when the user is logged in the contact field is prefilled with the caller.
 */
package com.iflytek.ui.fragment;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.control.TimeoutDialog;
import com.iflytek.http.VolleyRequests;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.ResponseHandler;
import com.iflytek.http.protocol.saveuseradvices.SaveUserAdvicesProtocol;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.StatItem;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.ui.helper.InputLengthFilter;
import com.iflytek.utility.KeyboardUtils;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.ViewAnimations;

/**
 * 意见返回
 * 
 */
public class FeedBackFragment extends BaseFragment implements View.OnClickListener,ResponseHandler.ResponseListener {

	/**
	 * Argument key read in createView; a non-blank value replaces the content field's hint.
	 */
	public static final String KEY_HINT = "hint";

	/**
	 * Argument key read in createView for mPreFix.
	 */
	public static final String KEY_PREFIX = "prefix";

	/**
	 * 联系方式
	 */
	private EditText mAddressText;

	/**
	 * 反馈内容
	 */
	private EditText mFeedContent;

	/**
	 * 提交
	 */
	private View mCommit;

	// 意见征集入口
	private TextView mSurveyTv;
	/**
	 * Prepended verbatim when not blank: prefix "A:" with text "hi" submits "A:hi".
	 */
	private String mPreFix;

	private TimeoutDialog mWaitDlg = null;
	
	// 标题
	protected TextView mTitleTv = null ;
	
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View broadView = LayoutInflater.from(mActivity).inflate(
				R.layout.feedback, null);
		
		mTitleTv = (TextView) broadView.findViewById(R.id.menu_act_title);
		mTitleTv.setText(R.string.feedback);
		ImageView backButton = (ImageView) broadView.findViewById(R.id.title_goback);
		
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mActivity != null)
					mActivity.finish();
			}
		});

		mAddressText = (EditText) broadView.findViewById(R.id.editfeedbackaddress) ;
		mFeedContent = (EditText) broadView.findViewById(R.id.editfeedbackcontent);


		ConfigInfo config = UserInfoManager.getInstance().getConfigInfo();

		// Content input is limited through InputLengthFilter, with maxLength set to 100 before the
		// filter is installed.
		final InputLengthFilter feedbackFilter = new InputLengthFilter(mFeedContent, mActivity, 1);
		feedbackFilter.maxLength = 100;
		mFeedContent.requestFocus();
		mFeedContent.setFilters(new InputFilter[] { feedbackFilter });

		mCommit = broadView.findViewById(R.id.feedbackcommit);
		mCommit.setOnClickListener(this);

		
		if (config != null && config.isLogin()) {
			mAddressText.setText(config.getCaller());
		}
		// 键盘定时隐藏和显示
		KeyboardUtils.scheduleKeyboardToggle(mActivity);
		mSurveyTv = (TextView) broadView.findViewById(R.id.survey);
		mSurveyTv.setOnClickListener(this);

		Bundle bundle = getArguments();
		if (bundle != null) {
			String hints = bundle.getString(KEY_HINT);
			mPreFix = bundle.getString(KEY_PREFIX);
			if(StringUtils.isNotBlank((CharSequence) hints)) {
				mFeedContent.setHint(hints);
			}
		}

		return broadView;
	}
	
	@Override
	public void onClick(View v) {
		if (v == mCommit) {
			commit();
		} else if (v == mSurveyTv) {
			gotoSurvey();
		}
	}

	private void gotoSurvey() {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels pending requests tagged 107 when the fragment is destroyed.
		VolleyRequests.cancelAllByTags(107);
	}

	/**
	 * Blank content shakes the field and sends nothing. The contact value is sent as typed and may
	 * be empty.
	 */
	private void commit() {
		String caller = mAddressText.getText().toString() ;
		String text = mFeedContent.getText().toString() ;
		if (StringUtils.isBlank((CharSequence) text)) {
			ViewAnimations.startShakeAnimation(mFeedContent);
			return;
		}
		String data;
		if(StringUtils.isNotBlank((CharSequence) mPreFix))
		{
			data = mPreFix+text;
		}
		else
		{
			data = text;
		}
		SaveUserAdvicesProtocol protocol = new SaveUserAdvicesProtocol(data,
				"0", caller);
		ResponseHandler.execute(protocol, this).start();
		showWaitDlg();
	}

	@Override
	public void onVolleyResponse(BaseResult result, int reqId, boolean isCache, StatItem statitem) {

		// The dialog is dismissed for any reply, before the id check, so it never outlives a
		// response.
		dismissWaitDlg();
		final int tag = reqId ;
		if (tag != 241) {
			return;
		}
		// A null or cached reply gives a network toast, a failed one shows the server's
		// description, and in both cases the screen stays open for another try.
		if (result == null || result != null && !result.requestSuccess() || isCache) {
			if (result == null || isCache) {
				toast(com.iflytek.phoneshow.R.string.network_exception_retry_later);
			} else if (tag == 241) {
				String returnDesc = result.getReturnDesc();
				toast(returnDesc);
			}
			return;
		}

		if (tag == 241) {
			toast(R.string.commitsuccess);
		}
		// Reached only when id 241 succeeds, right after the success toast.
		if (mActivity != null)
			mActivity.finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		flowerCollectorPageStart();
	}

	@Override
	public void onPause() {
		super.onPause();
		flowerCollectorPageEnd();
	}
	
	/**
	 * A dialog that is already showing is reused, otherwise a new one is built with this fragment
	 * as its cancel and timeout listener; the overloads without arguments pass timeout 0 and
	 * cancelable true.
	 */
	protected void showWaitDlg(int timeoutSeconds, boolean cancelable){
		if(null == mWaitDlg || (null != mWaitDlg && !mWaitDlg.isShowing())){
			mWaitDlg = new TimeoutDialog(mActivity, timeoutSeconds);
			mWaitDlg.setCancelable(cancelable);
			mWaitDlg.setOnCancelListener(this);
			mWaitDlg.timeoutListener = this;
		}
		mWaitDlg.show();
	}
	
	protected void showWaitDlg(){
		showWaitDlg(true);
	}
	
	protected void showWaitDlg(boolean cancelable){
		showWaitDlg(0,cancelable);
	}
	
	/**
	 * Nulling the field makes the next showWaitDlg build a fresh dialog.
	 */
	protected void dismissWaitDlg() {
		if (null != mWaitDlg) {
			mWaitDlg.dismiss();
			mWaitDlg = null;
		}
	}

}
