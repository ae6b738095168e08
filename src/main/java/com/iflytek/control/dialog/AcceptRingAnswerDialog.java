/*
 * Shows a title-less dialog with a caller-supplied styled message and two buttons. Only the OK
 * button reaches the listener. Every click closes the dialog, including a click on the panel
 * itself. The listener is a public field set after construction, so if it stays null, confirming
 * only dismisses.
 */
package com.iflytek.control.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;

public final class AcceptRingAnswerDialog extends Dialog implements View.OnClickListener {
	public AcceptRingAnswerListener listener;
	
	private SpannableStringBuilder message;
	
	public AcceptRingAnswerDialog(Context context, SpannableStringBuilder message) {
		super(context);
		// Must run before setContentView further down, because Android rejects window features
		// requested after content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The decor is made transparent so the inflated layout's own background gives the dialog
		// its look.
		this.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
		
		this.message = message;
		
		View basePanel = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.accept_ring_answer_dlg, null);
		basePanel.findViewById(com.iflytek.phoneshow.R.id.ok_btn).setOnClickListener(this);
		basePanel.findViewById(R.id.cancel_btn).setOnClickListener(this);
		TextView descView = (TextView) basePanel.findViewById(R.id.desc);
		descView.setText(message);
		
		this.setContentView(basePanel);
		
		// The panel's id matches neither button, so a tap on the panel background just falls
		// through to dismiss in onClick.
		basePanel.setOnClickListener(this);
		setCanceledOnTouchOutside(true);
	}
	
	@Override
	public final void onClick(View v) {
		// Cancel and panel taps skip the listener, so only OK counts as acceptance.
		if (v.getId() == com.iflytek.phoneshow.R.id.ok_btn && listener != null) {
			listener.onConfirm();
		}
		dismiss();
	}
	
	public interface AcceptRingAnswerListener {
		public void onConfirm();
	}
}
