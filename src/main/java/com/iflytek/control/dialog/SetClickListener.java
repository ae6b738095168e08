/*
 * Click handler for the OK and cancel views of a confirmation dialog. OK first runs the
 * OnSetOkListener when one is set; after that, both buttons close the dialog and record an
 * analytics event through FlowerCollector. The button and dialog fields are public and are matched
 * by identity in onClick, so the code that builds the dialog must assign them before clicks
 * arrive.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.iflytek.sunflower.FlowerCollector;

public final class SetClickListener implements View.OnClickListener {

	private OnSetOkListener listener;

	public TextView titleView;

	public TextView subtitleView;

	public TextView contentView;

	public TextView okButton;

	public View cancelButton;

	/**
	 * The title, message, showTip and cancelable values are only stored here; nothing in this
	 * class reads them.
	 */
	public String titleText;

	public String messageText;

	public Context context;

	public KeyBackDialog dialog;

	public boolean cancelable = false;
	public boolean showTip = false;

	public interface OnSetOkListener {

		public void onOk();
	}

	public SetClickListener(Context context, String titleText,
			String messageText, boolean showTip, OnSetOkListener listener,
			boolean cancelable) {
		this.context = context;
		this.titleText = titleText;
		this.messageText = messageText;
		this.listener = listener;
		this.cancelable = cancelable;
		this.showTip = showTip;
	}

	/**
	 * Does nothing while dialog is unassigned.
	 */
	private void dismissDialog() {
		if (null != dialog) {
			dialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == okButton) {
			if (null != listener)
				listener.onOk();

			dismissDialog();
			FlowerCollector.onEvent(context, "click_lvzuan_set_ok");

		} else if (v == cancelButton) {
			dismissDialog();
			FlowerCollector.onEvent(context, "click_lvzuan_set_cancel");
		}
	}

}
