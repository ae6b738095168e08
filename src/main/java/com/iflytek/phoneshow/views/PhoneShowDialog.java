/*
 * Shows a title, body text and two buttons from a fixed layout, with every view found once in the
 * constructor. The cancel button starts out wired to dismiss(), and each setOnClickListener call
 * replaces whatever an earlier call set on the same button, so the order of calls matters.
 * setSingleButton only hides or shows cancel and leaves its listener alone.
 */
package com.iflytek.phoneshow.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.iflytek.phoneshow.R;

/**
 * 标题、内容加左（确定）右（取消）两个按钮的对话框。取消按钮默认只关闭对话框。
 */
public class PhoneShowDialog extends Dialog {

	public interface DialogClickListener {
		void onLeftBtnClick();

		void onRightBtnClick();
	}

	private final TextView titleTxv;
	private final TextView contentTxv;
	private final View confirmBtn;
	private final View cancelBtn;

	public PhoneShowDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.phoneshow_dialog_layout);
		titleTxv = (TextView) findViewById(R.id.phoneShowDialogTitle);
		contentTxv = (TextView) findViewById(R.id.phoneShowDialogContent);
		confirmBtn = findViewById(R.id.phoneShowDialogConfirm);
		cancelBtn = findViewById(R.id.phoneShowDialogCancel);
		// This default is replaced by setOnClickListener(DialogClickListener), after which cancel
		// no longer closes the dialog unless onRightBtnClick does.
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setTitle(String title) {
		titleTxv.setText(title);
		// Forces the title visible whatever the layout set; without a setTitle call the layout's
		// own visibility stays.
		titleTxv.setVisibility(View.VISIBLE);
	}

	public void setContent(String content) {
		contentTxv.setText(content);
	}

	/** 只留确定按钮 */
	public void setSingleButton(boolean single) {
		cancelBtn.setVisibility(single ? View.GONE : View.VISIBLE);
	}

	/** 确定按钮的点击 */
	public void setOnClickListener(View.OnClickListener listener) {
		// Only confirm changes, so cancel keeps its current listener, by default the dismiss
		// above.
		confirmBtn.setOnClickListener(listener);
	}

	public void setOnClickListener(final DialogClickListener listener) {
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Neither callback dismisses, so the dialog stays open unless the listener closes
				// it.
				listener.onLeftBtnClick();
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onRightBtnClick();
			}
		});
	}
}
