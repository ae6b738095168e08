/*
 * Untitled dialog with a transparent window that switches between a tip-with-retry state and a
 * progress state for an upload. Callers use showProgress when work starts and setProgress as it
 * advances. showResult brings back the tip and the retry button. Retry reports onUploadClickOk,
 * while Cancel and any other dismissal report onUploadClickCancel, the latter through
 * UploadDismissDelegate.
 */
package com.iflytek.control.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.StringUtils;

public final class UploadProgressDialog extends Dialog implements View.OnClickListener {
	private int themeColor;
	protected UploadDialogListener listener;
	protected Context context;

	public interface UploadDialogListener {
		public void onUploadClickOk();

		public void onUploadClickCancel();
	}

	private TextView tipText;
	private View progressLayout;
	private ProgressBar progressBar;
	private TextView progressText;
	private TextView okText;
	private TextView cancelText;

	public UploadProgressDialog(Context context, String tip,
			UploadDialogListener listener) {
		super(context);
		themeColor = Color.parseColor("#eb50a2");
		// The feature request comes before setContentView below, as Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		this.context = context;
		this.listener = listener;
		View v = LayoutInflater.from(MyApplication.getInstance()).inflate(
				R.layout.upload_file_progress_dlg, null);

		tipText = (TextView) v.findViewById(R.id.tip);
		// A blank tip keeps the layout's own text.
		if (StringUtils.isNotBlank(tip)) {
			tipText.setText(tip);
		}
		progressLayout = v.findViewById(R.id.progress_layout);
		progressBar = (ProgressBar) v.findViewById(R.id.progressbar);
		progressText = (TextView) v.findViewById(R.id.progress_tv);
		okText = (TextView) v.findViewById(com.iflytek.phoneshow.R.id.dlg_ok);
		okText.setTextColor(themeColor);
		okText.setText("重试");
		okText.setOnClickListener(this);
		cancelText = (TextView) v
				.findViewById(com.iflytek.phoneshow.R.id.dlg_cancel);
		cancelText.setText("取消");
		cancelText.setOnClickListener(this);

		setContentView(v);
		setOnDismissListener(new UploadDismissDelegate(this));
	}

	/**
	 * Resets to 0% and hides Retry so it cannot be pressed during an upload.
	 */
	public void showProgress() {
		tipText.setVisibility(View.GONE);
		progressLayout.setVisibility(View.VISIBLE);
		progressText.setText("0%");
		progressBar.setProgress(0);
		okText.setVisibility(View.GONE);
	}

	/**
	 * 显示提示文字和重试按钮，隐藏进度
	 */
	public void showResult() {
		tipText.setVisibility(View.VISIBLE);
		progressLayout.setVisibility(View.GONE);
		okText.setVisibility(View.VISIBLE);
	}

	public void setProgress(long progress, long total) {
		// The percent is progress*100/total in long arithmetic, truncated: 512 of 2048 gives
		// 51200/2048 = 25, shown as 25%. A zero or negative total shows 0% instead of dividing by
		// zero.
		int p = (total <= 0) ? 0 : (int) (progress * 100 / total);
		progressBar.setProgress(p);
		progressText.setText((total <= 0) ? "0%" : progress * 100 / total + "%");
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// Retry neither dismisses the dialog nor changes the view state itself.
		case com.iflytek.phoneshow.R.id.dlg_ok: {
			if (listener != null) {
				listener.onUploadClickOk();
			}
		}
			break;
		case com.iflytek.phoneshow.R.id.dlg_cancel:
			dismiss();
			if (listener != null) {
				listener.onUploadClickCancel();
			}
			break;
		}
	}

}
