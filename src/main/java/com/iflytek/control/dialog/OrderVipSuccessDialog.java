/*
 * Shows a one-button confirmation after a VIP order. It has an optional title, a tip in which the
 * last occurrence of a highlight string is colored, and a hidden label view. Views are built on
 * the first show and kept, so later calls reshow the same dialog. There are no setters, so the
 * texts are fixed after construction. The OK button and the back key both end in listener.onOk.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.StringUtils;

public final class OrderVipSuccessDialog implements View.OnClickListener {
	public OrderVipSuccessListener listener;
	
	private Context context;
	private ContentDialog dialog;
	
	private TextView titleView;
	private TextView tipView;
	private TextView labelView;
	private TextView okView;
	
	private String title;
	private String tip;
	private String label;
	private String highlight;
	
	/**
	 * Title stays null here, so show falls back to the default title resource.
	 */
	public OrderVipSuccessDialog(Context ctx, String tip, String label, String highlight) {
		context = ctx;
		this.tip = tip;
		this.label = label;
		this.highlight = highlight;
	}
	
	public OrderVipSuccessDialog(Context ctx, String title, String tip, String label, String highlight) {
		context = ctx;
		this.title = title;
		this.tip = tip;
		this.label = label;
		this.highlight = highlight;
	}

	public final void show() {
		// The dialog is never set back to null, so this build happens once per instance.
		if (dialog == null) {
			View root = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.dialog_order_vip_success, null);
			
			titleView = (TextView) root.findViewById(R.id.order_vip_success_title_tv);
			tipView = (TextView) root.findViewById(R.id.order_vip_success_tip_tv);
			labelView = (TextView) root.findViewById(R.id.order_vip_success_label_tv);
			okView = (TextView) root.findViewById(R.id.order_vip_success_ok_tv);
			
			okView.setOnClickListener(this);
			
			dialog = new OrderVipBackDialog(this, context);
			dialog.setContentView(root);
			
			// A blank title falls back to the string resource.
			if (StringUtils.isBlank(title)) {
				title = context.getString(R.string.order_vip_success_title);
			}
			
			titleView.setText(title);
			
			if (StringUtils.isNotBlank(tip)) {
				if (StringUtils.isNotBlank(highlight)) {
					// lastIndexOf colors only the final match: with tip "a 3 b 3" and highlight
					// "3", index 6 is found and characters 6 to 7 are colored.
					int htIndex = tip.lastIndexOf(highlight);
					if (htIndex != -1) {
						SpannableString htString = new SpannableString(tip);
						// Exclusive on both ends, so text later inserted at either edge of the
						// span stays uncolored.
						htString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.set_colorring_effecttime_color)), htIndex, htIndex + highlight.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						tipView.setText(htString);
					} else {
						tipView.setText(tip);
					}
				} else {
					tipView.setText(tip);
				}
				tipView.setVisibility(View.VISIBLE);
			} else {
				// A blank tip hides the view entirely.
				tipView.setVisibility(View.GONE);
			}
			
			labelView.setVisibility(View.GONE);
		}
		
		dialog.show();
	}

	public interface OrderVipSuccessListener {
		public void onOk();
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_vip_success_ok_tv:
			// Only dismissed, not cleared, so a later show reuses this dialog.
			if (dialog != null) {
				dialog.dismiss();
			}
			
			if (listener != null) {
				listener.onOk();
			}
			break;
		}
	}
}
