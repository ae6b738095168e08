/*
 * Untitled dialog with a transparent window that asks whether to update now or later. A blank
 * title falls back to "升级". A blank content leaves the layout's own text. Both buttons dismiss
 * first and then call the listener if one was given.
 */
package com.iflytek.control.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.StringUtils;

public final class UpdateDialog extends Dialog implements
		View.OnClickListener {

	private TextView titleView;
	private TextView contentView;
	private TextView okView, cancelView;
	
	/**
	 * May be null; the buttons then only dismiss.
	 */
	private UpdateListener listener;

	public interface UpdateListener {
		void onUpdate();
		void onLater();
	}


	public UpdateDialog(Context context, String title, String content, UpdateListener listener) {
		super(context);

		// Must be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Window window = getWindow();
		// Fully transparent, so only the layout's own shape shows.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		this.listener = listener;

		LayoutInflater inflater = LayoutInflater.from(MyApplication
				.getInstance());

		// Inflated with no parent, so the root's layout_ attributes in the XML are not applied.
		View view = inflater.inflate(R.layout.update_dlg_layout, null, false);

		titleView = (TextView) view.findViewById(com.iflytek.phoneshow.R.id.title);
		contentView = (TextView) view.findViewById(com.iflytek.phoneshow.R.id.content);
		okView = (TextView) view.findViewById(com.iflytek.phoneshow.R.id.dlg_ok);
		cancelView = (TextView) view.findViewById(com.iflytek.phoneshow.R.id.dlg_cancel);
		// These labels replace whatever the layout defines for the two buttons.
		okView.setText("立即更新");
		cancelView.setText("稍后再说");

		// The title is replaced only when isBlank reports it non-blank; otherwise the fixed
		// fallback is used.
		if (!StringUtils.isBlank((CharSequence) title)) {
			titleView.setText(title);
		}else{
			titleView.setText("升级");
		}

		// Blank content leaves contentView with its layout text.
		if (!StringUtils.isBlank((CharSequence) content)) {
			contentView.setText(content);
		}

		okView.setOnClickListener(this);
		cancelView.setOnClickListener(this);

		setContentView(view);

	}

	@Override
	public void onClick(View v) {
		// Dismiss always comes before the callback. Closing by back key calls neither listener
		// method.
		switch (v.getId()) {
		case com.iflytek.phoneshow.R.id.dlg_ok:
			dismiss();

			if (listener != null) {
				listener.onUpdate();
			}

			break;
		case com.iflytek.phoneshow.R.id.dlg_cancel:
			dismiss();
			if (listener != null) {
				listener.onLater();
			}
			break;
		}
	}

}
