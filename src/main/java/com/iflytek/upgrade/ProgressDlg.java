/*
 * A title-less dialog on a transparent background showing a title, a message, a progress bar and
 * two text fields. DownloadDlg updates the bar and texts directly through the package-private
 * fields. The search key is consumed, and the back key is reported to backListener before normal
 * key handling runs.
 */
package com.iflytek.upgrade;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;

public final class ProgressDlg extends Dialog {

	public interface BackListener {
		public void onBackPressed();
	}

	ProgressBar progressBar;
	TextView countText;
	TextView percentText;

	private Context context;
	BackListener backListener;

	public ProgressDlg(Context context, String title, String content) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// ColorDrawable(0) is fully transparent, so only the inflated layout is visible.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		this.context = context;
		// The layout is inflated with the application context rather than the dialog's context.
		LayoutInflater layoutInflater = LayoutInflater.from(MyApplication.getInstance());
		View layout = layoutInflater.inflate(R.layout.myprogress_dlg, null);
		// The title and content ids come from a different R class than the progress widgets, but
		// all of them are looked up in the same myprogress_dlg layout.
		TextView titleTv = (TextView) layout.findViewById(com.iflytek.phoneshow.R.id.title);
		titleTv.setText(title);
		TextView contentTv = (TextView) layout.findViewById(com.iflytek.phoneshow.R.id.content);
		contentTv.setText(content);
		progressBar = (ProgressBar) layout.findViewById(R.id.progress);
		percentText = (TextView) layout.findViewById(R.id.percent1);
		countText = (TextView) layout.findViewById(R.id.percent2);
		setContentView(layout);
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			return true;
		}

		if (keyCode == KeyEvent.KEYCODE_BACK && backListener != null) {
			backListener.onBackPressed();
		}

		// Default handling still runs after the listener is notified; with setCancelable(false),
		// as DownloadDlg sets it, back does not cancel the dialog.
		return super.onKeyDown(keyCode, event);
	}
}
