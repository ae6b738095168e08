/*
 * Shows an optional download progress dialog and turns download broadcasts into listener
 * callbacks. When built with showProgress, the constructor creates the dialog and registers this
 * receiver for the progress, complete, cancel, failed and two storage actions. Each action other
 * than progress dismisses any cancel confirmation and stops the upgrade download through the ring
 * service. When a callback is set, it also dismisses the progress dialog and reports the outcome.
 * Pressing back on the progress dialog opens a confirmation whose OK button ends the download.
 */
package com.iflytek.upgrade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.iflytek.control.dialog.AskDialog;
import com.iflytek.http.appdownload.DownloadWorker;
import com.iflytek.share.R;
import com.iflytek.ui.KuRingManagerService;

public class DownloadDlg extends BroadcastReceiver implements ProgressDlg.BackListener {

	/**
	 * Null when showProgress is false, and set back to null once dismissed by a terminal
	 * broadcast.
	 */
	ProgressDlg progressDlg = null;
	Context context = null;

	public interface DownloadListener {
		public void onComplete();

		public void onError(String errmsg);

		public void onFailed();
	}

	/**
	 * Assigned by the caller after construction; while it is null, terminal broadcasts leave the
	 * progress dialog open and report nothing.
	 */
	DownloadListener callback = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if (action.equalsIgnoreCase(DownloadWorker.ACTION_PROGRESS)) {
			if (this.progressDlg != null) {
				// Progress arrives as a whole percentage with default 0, and the count text sets
				// it against a fixed 100, so 42 shows as "42%" and "42/100".
				int value = intent.getIntExtra("progress", 0);
				progressDlg.progressBar.setProgress(value);
				String percentText = value + "%";
				String countText = value + "/" + 100;
				progressDlg.percentText.setText(percentText);
				progressDlg.countText.setText(countText);
			}
		}
		else if (action.equalsIgnoreCase(DownloadWorker.ACTION_COMPLETE)) {

			if (confirmDlg != null) {
				confirmDlg.dismiss();
				confirmDlg = null;
			}

			if (this.callback != null) {
				if (this.progressDlg != null) {
					progressDlg.dismiss();
					progressDlg = null;
				}

				callback.onComplete();
			}

			// On completion the download is stopped after the callback runs; on the other terminal
			// actions it is stopped first.
			stopRingService();
		}
		else if (action.equalsIgnoreCase(DownloadWorker.ACTION_CANCEL)) {
			stopRingService();

			if (confirmDlg != null) {
				confirmDlg.dismiss();
				confirmDlg = null;
			}

			if (callback != null) {
				if (this.progressDlg != null) {
					progressDlg.dismiss();
					progressDlg = null;
				}
				callback.onFailed();
			}
		}
		else if (action.equalsIgnoreCase(DownloadWorker.ACTION_FAILED)) {
			stopRingService();

			if (confirmDlg != null) {
				confirmDlg.dismiss();
				confirmDlg = null;
			}

			if (callback != null) {
				if (this.progressDlg != null) {
					progressDlg.dismiss();
					progressDlg = null;
				}
				// Failure and SD-card error pass null, so the listener falls back to its own
				// default message; only the storage-full case supplies a message.
				callback.onError(null);
			}
		}
		else if (action.equalsIgnoreCase(DownloadWorker.ACTION_SDCARD_ERROR)) {
			stopRingService();

			if (confirmDlg != null) {
				confirmDlg.dismiss();
				confirmDlg = null;
			}

			if (callback != null) {
				if (this.progressDlg != null) {
					progressDlg.dismiss();
					progressDlg = null;
				}

				callback.onError(null);
			}
		}
		else if (action.equalsIgnoreCase(DownloadWorker.ACTION_SDCARD_FULL)) {
			stopRingService();

			if (confirmDlg != null) {
				confirmDlg.dismiss();
				confirmDlg = null;
			}

			if (callback != null) {
				if (this.progressDlg != null) {
					progressDlg.dismiss();
					progressDlg = null;
				}
				callback.onError("\u5b58\u50a8\u7a7a\u95f4\u4e0d\u8db3\uff0c\u5347\u7ea7\u5931\u8d25");
			}
		}
	}

	private AskDialog confirmDlg;

	/**
	 * Guards stopRingService so that the several paths that end a download (broadcasts, cancel,
	 * dismiss, confirmation OK) call the service stop only once; the constructor resets it to
	 * false.
	 */
	private boolean released = false;

	@Override
	public final void onBackPressed() {
		// Each back press builds a new confirmation and overwrites confirmDlg; its OK goes to
		// DownloadDlgButtonListener and its Cancel does nothing.
		confirmDlg = new AskDialog(context, context.getString(R.string.app_name), "\u662f\u5426\u53d6\u6d88",
				true);
		confirmDlg.setListener(new DownloadDlgButtonListener(this));
		confirmDlg.show();
	}

	public final void stopRingService() {
		if (!released) {
			KuRingManagerService.stopUpgradeDownload(context);
			released = true;
		}
	}

	boolean showProgress = true;

	public DownloadDlg(Context ctx, boolean showProgress) {
		this.showProgress = showProgress;
		this.context = ctx;

		if (this.showProgress) {
			progressDlg = new ProgressDlg(context, context.getString(R.string.app_name), "\u6b63\u5728\u4e0b\u8f7d\u5b89\u88c5\u5305...");
			progressDlg.setCancelable(false);
			progressDlg.backListener = this;
			progressDlg
			.setOnCancelListener(new DownloadDlgCancelListener(this));
			progressDlg
			.setOnDismissListener(new DownloadDlgDismissListener(this));

			IntentFilter filter = new IntentFilter(DownloadWorker.ACTION_PROGRESS);
			filter.addAction(DownloadWorker.ACTION_COMPLETE);
			filter.addAction(DownloadWorker.ACTION_CANCEL);
			filter.addAction(DownloadWorker.ACTION_FAILED);
			filter.addAction(DownloadWorker.ACTION_SDCARD_ERROR);
			filter.addAction(DownloadWorker.ACTION_SDCARD_FULL);
			// Only registered when progress is shown; DownloadDlgDismissListener unregisters it
			// when the progress dialog is dismissed.
			ctx.registerReceiver(this, filter);
		}

		released = false;
	}
}
