/*
 * Lets the user post extra description text for an ask item to the server from a dialog. The
 * constructor builds the content view and fills in any saved text. A commit click checks the text,
 * builds a POST request with the item's user id, ask number and text, and shows a timeout loading
 * dialog. A response, an error or a timeout each close the loading dialog, and only a successful
 * response hands the text to DescCallback.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.control.TimeoutDialog;
import com.iflytek.crop.ToastUtil;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.ProtocolRequests;
import com.iflytek.http.protocol.appendseekdesc.AppendSeekDescProtocol;
import com.iflytek.http.protocol.askringaboutme.MyAsk;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.StatItem;
import com.iflytek.utility.StringUtils;

/** 追加描述对话框 */
public final class AppendDescDialog implements View.OnClickListener,
		TimeoutDialog.TimeoutListener, HttpRequestListener {
	private Context mContext;
	private TimeoutDialog mLoadingDialog;
	/**
	 * The constructor builds this dialog but does not show it, and nothing in this class calls
	 * show, so the caller must.
	 */
	public KeyBackDialog mDialog;
	private View mCommitButton;
	private TextView mTitleView;
	private EditText mDescEdit;
	private LayoutInflater mInflater;
	private BaseRequest mRequest;
	private BaseResult mResult;
	private MyAsk mAsk;
	/**
	 * Set on every commit click; the success callback reports this field.
	 */
	private String mDesc = "";
	private DescCallback mCallback;
	private String mTitle;

	public AppendDescDialog(Context c, String title, Object ask,
			DescCallback callback) {
		mContext = c;
		mInflater = LayoutInflater.from(c);
		mTitle = title;
		// The ask must be a MyAsk with a non-null mAskRingItem, because buildView reads the item
		// straight away.
		mAsk = (MyAsk) ask;
		mCallback = callback;
		buildView();
	}

	public void buildView() {
		View view = mInflater.inflate(R.layout.seekring_add_desc_dlg, null);
		mTitleView = (TextView) view.findViewById(com.iflytek.phoneshow.R.id.title);
		mTitleView.setText(mTitle);
		mDescEdit = (EditText) view.findViewById(R.id.edittext);
		mCommitButton = view.findViewById(R.id.comit);
		mCommitButton.setOnClickListener(this);
		String desc = mAsk.mAskRingItem.mAppendDesc;
		// Only non-blank saved text is filled in, so a blank stored value leaves the field empty.
		if (!StringUtils.isBlank(desc)) {
			mDescEdit.setText(desc);
		}
		mDialog = new KeyBackDialog(mContext);
		mDialog.setContentView(view);
		mDialog.setCancelable(true);
	}

	private void dismissLoading() {
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mCommitButton) {
			mDesc = mDescEdit.getText().toString();
			// Text made only of whitespace counts as blank, so nothing is sent.
			if (mDesc == null || StringUtils.isBlank(mDesc)) {
				Toast.makeText(mContext, "请输入你要追加的描述", Toast.LENGTH_SHORT).show();
				return;
			}

			String post = mDesc;
			if (mAsk != null) {
				// The limit counts String length in UTF-16 units: 300 characters pass, while 301
				// get a long toast and no request.
				if (post.length() > 300) {
					Toast.makeText(mContext, "描述最多只能输入300字",
							Toast.LENGTH_LONG).show();
				} else {
					AppendSeekDescProtocol protocol = new AppendSeekDescProtocol();
					ProtocolParams params = new ProtocolParams();
					params.addStringParam("userid", mAsk.mAskRingItem.mUserId);
					params.addStringParam("askno", mAsk.mAskRingItem.mId);
					params.addStringParam("append", post);
					protocol.params = params;
					// Kept so onTimeout can cancel it; this object is the listener that receives
					// the response or the error.
					mRequest = ProtocolRequests.buildPostRequest(protocol,
							this, protocol.getContent());
					// 显示loading界面
					if (mLoadingDialog == null) {
						// Created on the first commit and reused afterwards, so the timeout
						// listener is attached only once.
						mLoadingDialog = new TimeoutDialog(mContext);
						mLoadingDialog.timeoutListener = this;
					}
					mLoadingDialog.show();
				}
			}

		}
	}

	/**
	 * 请求超时
	 */
	@Override
	public void onTimeout(TimeoutDialog dlg, int timeoutId) {
		if (mRequest != null) {
			// The request is cancelled before the toast, and the main dialog stays open for
			// another try.
			mRequest.cancel(true);
		}
		Toast.makeText(mContext,
				mContext.getString(com.iflytek.phoneshow.R.string.network_exception_retry_later),
				Toast.LENGTH_SHORT).show();
		dismissLoading();
	}

	/**
	 * 返回结果
	 */
	@Override
	public void onHttpRequestCompleted(BaseResult httpResult,
			int requestCode, StatItem statItem) {
		// Closes both the loading and the main dialog; the callback hears only of a saved text.
		dismissLoading();
		if (mDialog != null) {
			mDialog.dismiss();
		}
		// A null or failed result reaches no callback and shows no message, even though both
		// dialogs are already closed.
		if (httpResult != null && httpResult.requestSuccess()) {
			mResult = httpResult;
			mResult.getStatus();
			mCallback.onDescSaved(mDesc);
		}
	}

	/**
	 * 返回错误
	 */
	@Override
	public void onHttpRequestError(int mappingId, int httpCode,
			String errorInfo, StatItem statItem) {
		// Unlike a response, an error leaves the main dialog open.
		dismissLoading();
		ToastUtil.showToastSafe(mContext,
				mContext.getString(com.iflytek.phoneshow.R.string.network_exception_retry_later));
	}

	public interface DescCallback {
		void onDescSaved(String post);
	}

}
