/*
 * Wraps a KeyBackDialog that shows a tip message and a single OK view. The message is text with
 * the last occurrence of highlight colored, or defaultText when text is blank; if both are blank,
 * the layout's own text is left as it is. Pressing OK calls listener.onOkClick when a listener is
 * set and then closes the dialog, while the back key goes through TipDialogInner to the same
 * listener.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.StringUtils;

public final class TipDialog implements View.OnClickListener {
	
	private TextView tipView;
	private View okView;
	
	public KeyBackDialog dialog;
	public OnOkClickListener listener;
	
	Context context;
	private String defaultText;
	private String text;
	private String highlight;
	
	public TipDialog(Context context, String defaultText, String text, String highlight) {
		this.context = context;
		this.defaultText = defaultText;
		this.text = text;
		this.highlight = highlight;
		
		dialog = new TipDialogInner(this, this.context);
		
		View container = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.seting_success_dialog, null);
		tipView = (TextView) container.findViewById(R.id.tipdlgtip);
		okView = container.findViewById(R.id.tipdlgok);
		
		okView.setOnClickListener(this);
		
		dialog.setContentView(container);
		
		// text formatting
		if (StringUtils.isNotBlank(text)) {
			if (StringUtils.isNotBlank(highlight)) {
				// lastIndexOf means only the final match is colored; for example, with text "a b
				// a" and highlight "a", the span covers index 4 to 5.
				final int hlStart = text.lastIndexOf(highlight);
				if (hlStart != -1) {
					SpannableString ss = new SpannableString(text);
					ss.setSpan(new ForegroundColorSpan(this.context.getResources().getColor(
							R.color.set_colorring_effecttime_color)), hlStart, hlStart
							+ highlight.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					tipView.setText(ss);					
				}
				else {
					tipView.setText(text);					
				}
			}
			else {
				tipView.setText(text);				
			}
		}
		else if (StringUtils.isNotBlank(defaultText)) {
			tipView.setText(defaultText);
		}
	}

	public void show() {
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		
		// The dialog closes on any click this handler receives, but the listener runs only for
		// okView.
		if (v == okView && listener != null) {
			listener.onOkClick();
		}
		
		dialog.dismiss();
	}

	public static interface OnOkClickListener {
		
		public void onOkClick();
		
	}
	
}
