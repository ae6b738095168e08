/*
 * Wraps a ContentDialog that shows an optional title, a multi-line tip and an OK button, built
 * eagerly in the constructor. OK and cancellation both end in okListener.onTipOk: the first
 * through onClick, the second through TipCancelListener2. Every dismissal reaches dismissListener
 * through TipDismissDelegate. Both listeners are public fields read when events fire, so they can
 * be assigned after construction but before the user acts.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.iflytek.control.MultiLineTextView;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;

/**
 * 提示型对话框
 *
 */
public final class TipDialog2 implements OnClickListener {
	public TipDismissListener dismissListener;

	public interface TipOkListener {
		public void onTipOk();
	}

	public interface TipDismissListener {
		public void onTipDismiss();
	}

	private boolean showTitle;
	private String title;
	private String tip;
	private LayoutInflater inflater;
	private View root;
	private TextView titleText;
	private MultiLineTextView tipText;
	private View okButton;
	private Context context = null;
	private ContentDialog dialog = null;
	public TipOkListener okListener = null;

	public TipDialog2(Context context, String title, String tip,
			boolean showTitle) {
		this.context = context;
		this.title = title;
		this.tip = tip;
		inflater = LayoutInflater.from(MyApplication.getInstance());
		this.showTitle = showTitle;
		initView();
	}

	private void initView() {
		View v = inflater.inflate(R.layout.tipdlg, null);
		root = v.findViewById(com.iflytek.phoneshow.R.id.root);
		root.setOnClickListener(this);
		tipText = (MultiLineTextView) v.findViewById(R.id.tipdlgtip);
		tipText.showText(tip, -1, false, false);
		titleText = (TextView) v.findViewById(R.id.tipdlgtitle);
		titleText.setText(title);
		okButton = v.findViewById(R.id.tipdlgok);
		okButton.setOnClickListener(this);
		if (!showTitle) {
			titleText.setVisibility(View.GONE);
		}
		dialog = new ContentDialog(context);
		dialog.setContentView(v);
		dialog.setCancelable(true);
		dialog.setOnCancelListener(new TipCancelListener2(this));
		dialog.setOnDismissListener(new TipDismissDelegate(this));
	}

	/**
	 * After OK the dialog field is null, so show() then does nothing and the instance cannot be
	 * shown again.
	 */
	public void show() {
		if (dialog != null) {
			dialog.show();
		}
	}

	@Override
	public void onClick(View v) {
		// Only the OK button acts; clicks on the root view also arrive here and are ignored.
		if (v == okButton) {
			if (okListener != null) {
				okListener.onTipOk();
			}
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
		}

	}

}
