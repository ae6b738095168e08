/*
 * Shows a list of report reasons for a ring and files the chosen one. The three preset choices
 * send a WorkReportProtocol request directly, while the other choice opens a ReportInputDialog for
 * free text and closes this list. A cancelable wait dialog covers each request, and only a
 * successful response closes the list.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.control.TimeoutDialog;
import com.iflytek.http.VolleyRequests;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ResponseHandler;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.rptwork.WorkReportProtocol;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.StatItem;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.StringUtils;

public final class ReportWorkDialog implements DialogInterface.OnCancelListener,
		View.OnClickListener, TimeoutDialog.TimeoutListener, ResponseHandler.ResponseListener {
	private ContentDialog reportDialog;
	private Context context;
	private RingResItem ringItem;

	protected TimeoutDialog waitDialog;

	public ReportWorkDialog(Context context, RingResItem ringItem) {
		this.context = context;
		this.ringItem = ringItem;
	}

	/**
	 * Builds the view once and reuses it while reportDialog is set; dismissReportDialog clears the
	 * field, so the next call inflates a fresh view.
	 */
	public final void showReportDialog() {
		if (reportDialog == null) {
			LayoutInflater injector = LayoutInflater
					.from(MyApplication.getInstance());
			View view = injector.inflate(R.layout.report_work_dialog, null);
			view.findViewById(R.id.report0).setOnClickListener(this);
			view.findViewById(R.id.report1).setOnClickListener(this);
			view.findViewById(R.id.report2).setOnClickListener(this);
			view.findViewById(R.id.report_other).setOnClickListener(this);
			view.findViewById(R.id.select_cancel).setOnClickListener(this);
			// With a ring, the title formats report_title with the ring's title; without one it
			// falls back to report_title0.
			TextView title = (TextView) view.findViewById(com.iflytek.phoneshow.R.id.title);
			title.setText(ringItem != null ? String.format(
					context.getString(R.string.report_title),
					ringItem.getTitle()) : context
					.getString(R.string.report_title0));
			reportDialog = new ContentDialog(context);
			reportDialog.setContentView(view);
		}
		reportDialog.show();
	}

	private void dismissReportDialog() {
		if (reportDialog != null) {
			reportDialog.dismiss();
			reportDialog = null;
		}
	}

	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.report0:
			// Preset reasons are sent as the text of their string resources.
			submitReport(context.getString(R.string.report_reason0));
			break;
		case R.id.report1:
			submitReport(context.getString(R.string.report_reason1));
			break;
		case R.id.report2:
			submitReport(context.getString(R.string.report_reason2));
			break;
		case R.id.report_other:
			// A new ReportInputDialog is made on every click, so its reportDialog is still null
			// and the branch below always builds its view. The reason field gets a
			// ReasonLengthFilter, and both buttons route to the new dialog's onClick.
			ReportInputDialog dialog = new ReportInputDialog(context, ringItem);
			if (dialog.reportDialog == null) {
				LayoutInflater injector = LayoutInflater
						.from(MyApplication.getInstance());
				View reasonView = injector
						.inflate(R.layout.report_other_reason_layout, null);
				reasonView.findViewById(com.iflytek.phoneshow.R.id.dlg_cancel).setOnClickListener(dialog);
				reasonView.findViewById(com.iflytek.phoneshow.R.id.dlg_ok).setOnClickListener(dialog);
				dialog.reasonInput = (EditText) reasonView
						.findViewById(R.id.input_report_reason);
				// ReasonLengthFilter is an inner class, so it has to be created through the dialog
				// instance.
				ReportInputDialog.ReasonLengthFilter filter = dialog.new ReasonLengthFilter(
						dialog.reasonInput, dialog.context);
				InputFilter[] filters = new InputFilter[] { filter };
				dialog.reasonInput.setFilters(filters);
				dialog.reportDialog = new ContentDialog(dialog.context);
				dialog.reportDialog.setContentView(reasonView);
			}
			dialog.reportDialog.show();
			// falls through: the selection dialog is closed as well
		case R.id.select_cancel:
			dismissReportDialog();
			break;
		}
	}

	/**
	 * Skips rings without an id. Otherwise it starts the request, replaces any open wait dialog,
	 * and shows a new cancelable one whose timeout id is the protocol's requestType.
	 */
	private void submitReport(String reason) {
		if (ringItem == null || StringUtils.isBlank(ringItem.getId())) {
			return;
		}
		WorkReportProtocol protocol = new WorkReportProtocol(ringItem.getId(),
				reason);
		ResponseHandler.execute(protocol, this).start();
		final int requestId = protocol.requestType;
		dismissWaitDialog();
		waitDialog = new TimeoutDialog(context);
		waitDialog.timeoutId = requestId;
		waitDialog.setCancelable(true);
		waitDialog.timeout = -1;
		waitDialog.setOnCancelListener(this);
		waitDialog.timeoutListener = this;
		waitDialog.show();
	}

	private void dismissWaitDialog() {
		if (waitDialog != null) {
			waitDialog.dismiss();
			waitDialog = null;
		}
	}

	/**
	 * A timeout only cancels requests and warns; the wait dialog is not closed here.
	 */
	public final void onTimeout(TimeoutDialog dialog, int timeoutId) {
		recordFailure();
		Toast.makeText(context, com.iflytek.phoneshow.R.string.network_timeout, Toast.LENGTH_LONG)
				.show();
	}

	public final void onCancel(DialogInterface dialog) {
		recordFailure();
	}

	/**
	 * Timeout and cancel share this step, cancelling by tag 232 rather than this request alone.
	 */
	private static void recordFailure() {
		VolleyRequests.cancelAllByTag(232);
	}

	public final void onVolleyResponse(BaseResult protocol, int errtype,
			boolean failed, StatItem reqstat) {
		// Any response closes the wait dialog. The list closes only on success, and when the
		// request did not fail the server's description is shown.
		dismissWaitDialog();
		if (failed) {
			Toast.makeText(context,
					com.iflytek.phoneshow.R.string.network_exception_retry_later,
					Toast.LENGTH_LONG).show();
		} else {
			if (protocol.requestSuccess()) {
				dismissReportDialog();
			}
			Toast.makeText(context, protocol.getReturnDesc(),
					Toast.LENGTH_LONG).show();
		}
	}
}
