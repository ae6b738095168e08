/*
 * Handles the free-text report screen. The caller builds its view and attaches ReasonLengthFilter,
 * and the OK button sends the typed reason as a WorkReportProtocol request while a cancelable wait
 * dialog shows. A timeout or a cancelled wait dialog cancels requests tagged 232. Any response
 * closes the wait dialog, and only a success closes the input dialog.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.iflytek.control.TimeoutDialog;
import com.iflytek.http.VolleyRequests;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ResponseHandler;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.rptwork.WorkReportProtocol;
import com.iflytek.phoneshow.R;
import com.iflytek.stat.StatItem;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.TextLengthUtils;

public final class ReportInputDialog implements DialogInterface.OnCancelListener, View.OnClickListener,
		TimeoutDialog.TimeoutListener, ResponseHandler.ResponseListener {
	Context context;
	private RingResItem ringItem;
	protected TimeoutDialog waitDialog;

	public ReportInputDialog(Context context, RingResItem ringItem) {
		this.context = context;
		this.ringItem = ringItem;
	}

	/**
	 * Assigned by the code that builds this screen, as ReportWorkDialog does; dismissDialog sets
	 * it back to null.
	 */
	ContentDialog reportDialog;
	EditText reasonInput;

	/**
	 * Rejects input once the reason text would exceed the maximum length.
	 */
	final class ReasonLengthFilter implements InputFilter {

		private EditText input;
		private Context context;
		private int maxLength;
		private int lengthMode;

		/**
		 * Both arguments are required, and the limit is fixed at 30 counted units under mode 2.
		 */
		public ReasonLengthFilter(EditText input, Context context) {
			this.input = input;
			this.context = context;
			if (this.input == null || this.context == null) {
				throw new IllegalArgumentException("EditText和Context都不能为空");
			}
			this.maxLength = 30;
			this.lengthMode = 2;
		}

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			// The current text, with the replaced range swapped for the new characters, is counted.
			// If the total is over the limit, the insertion is dropped entirely instead of being cut down.
			String sInput = source.subSequence(start, end).toString();
			String content = dest.toString();

			// 输入框当前的字符串
			if (content != null) {
				// Builds the text as it would read after the edit: for example, dest "abcd" with
				// dstart 1, dend 3 and new text "XY" gives "aXYd".
				sInput = content.substring(0, dstart) + sInput + content.substring(dend);
			}

			int contentCount;

			// Mode 1 counts with countChineseChars, mode 2 with countDoubleByteChars, and any
			// other mode by plain length; the constructor always sets mode 2.
			switch (lengthMode) {
			case 1:
				contentCount = TextLengthUtils.countChineseChars(sInput);
				break;
			case 2:
				contentCount = TextLengthUtils.countDoubleByteChars(sInput);
				break;
			default:
				contentCount = sInput.length();
			}

			if (contentCount > maxLength) {
				return "";
			}

			// Returning source keeps the replacement as it was typed.
			return source;
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.dlg_cancel:
				dismissDialog();
				break;
			// A blank reason keeps the dialog open and shows a hint; a missing ring or ring id
			// returns without any message.
			case R.id.dlg_ok:
				String otherReason = reasonInput.getText().toString();
				if (StringUtils.isBlank(otherReason)) {
					Toast.makeText(context, com.iflytek.ringdiyclient.R.string.report_no_reason,
							Toast.LENGTH_LONG).show();
					return;
				}
				if (ringItem == null
						|| StringUtils.isBlank(ringItem.getId())) {
					return;
				}
				WorkReportProtocol protocol = new WorkReportProtocol(
						ringItem.getId(), otherReason);
				ResponseHandler.execute(protocol, this).start();
				final int requestId = protocol.requestType;
				// Any older wait dialog is closed before the new one replaces it, so at most one
				// is held.
				dismissWaitDialog();
				waitDialog = new TimeoutDialog(context);
				waitDialog.timeoutId = requestId;
				waitDialog.setCancelable(true);
				waitDialog.timeout = -1;
				waitDialog.setOnCancelListener(this);
				waitDialog.timeoutListener = this;
				waitDialog.show();
				break;
		}
	}

	private void dismissDialog() {
		if (reportDialog != null) {
			reportDialog.dismiss();
			reportDialog = null;
		}
	}

	private void dismissWaitDialog() {
		if (waitDialog != null) {
			waitDialog.dismiss();
			waitDialog = null;
		}
	}

	public final void onTimeout(TimeoutDialog dialog, int timeoutId) {
		recordFailure();
		Toast.makeText(context, R.string.network_timeout, Toast.LENGTH_LONG).show();
	}

	public final void onCancel(DialogInterface dialog) {
		recordFailure();
	}

	/**
	 * Shared by the timeout and cancel paths; both cancel by tag 232 rather than this request
	 * alone.
	 */
	private static void recordFailure() {
		VolleyRequests.cancelAllByTag(232);
	}

	public final void onVolleyResponse(BaseResult protocol, int errtype, boolean failed,
			StatItem reqstat) {
		// The wait dialog closes on any response. On success the input dialog closes as well, and
		// the server's description is shown whether or not the request succeeded.
		dismissWaitDialog();
		if (failed) {
			Toast.makeText(context, R.string.network_exception_retry_later, Toast.LENGTH_LONG).show();
		} else {
			if (protocol.requestSuccess()) {
				dismissDialog();
			}
			Toast.makeText(context, protocol.getReturnDesc(), Toast.LENGTH_LONG).show();
		}
	}
}
