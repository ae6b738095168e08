/*
 * Builds a yes/no dialog from the ask_dlg layout. Each constructor strips the window title and
 * background, records the context and title alignment, and then passes the texts to setupViews.
 * setupViews fills or hides the title and content views, sets their gravity and wires both buttons
 * to this. A click on either button dismisses the dialog first and then calls the matching
 * AskDialogListener method, if one was set through setListener. Closing the dialog by an outside
 * touch does not go through onClick, so the listener hears nothing in that case.
 */
package com.iflytek.control.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.iflytek.phoneshow.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.StringUtils;

public class AskDialog extends Dialog implements View.OnClickListener {
	public TextView title;
	public TextView content;
	private TextView cancelButton;
	private View verSepLine;
	protected AskDialogListener listener;
	protected Context context;
	/**
	 * Text color of the ok button, applied in setupViews. Only the int-color constructor changes
	 * it from this default, because it assigns the value before calling setupViews.
	 */
	private int okColor = Color.parseColor("#eb50a2");
	// 标题是否左对齐
	private boolean leftAlignTitle = false;

	public AskDialog(Context context, String title, CharSequence content,
			String ok, String cancel, boolean leftAlignText) {
		super(context);
		// Must run before setupViews calls setContentView, because Android rejects window features
		// requested after the content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		this.context = context;
		// The title is fixed to centered here whatever leftAlignText is; leftAlignText still
		// controls the content gravity.
		leftAlignTitle = false;
		setupViews(title, content, ok, cancel, leftAlignText);
	}

	public AskDialog(Context context, String title, CharSequence content,
			boolean leftAlignText) {
		super(context);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		this.context = context;
		leftAlignTitle = leftAlignText;
		setupViews(title, content, null, null, leftAlignText);
	}

	public AskDialog(Context context, String title, String content, String ok,
			String cancel, int okColor) {
		super(context);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		this.context = context;
		this.okColor = okColor;
		leftAlignTitle = false;
		setupViews(title, content, ok, cancel, false);
	}

	public AskDialog(Context context, String title, String content, String ok,
			String cancel, boolean leftAlignText) {
		super(context);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		this.context = context;
		leftAlignTitle = leftAlignText;
		setupViews(title, content, ok, cancel, leftAlignText);
	}

	public final void setListener(AskDialogListener listener) {
		this.listener = listener;
	}

	private void setupViews(String title, CharSequence content, String ok,
			String cancel, boolean alignLeft) {

		setCanceledOnTouchOutside(true);

		View v = LayoutInflater.from(MyApplication.getInstance()).inflate(
				R.layout.ask_dlg, null);
		this.title = (TextView) v.findViewById(R.id.title);
		if (StringUtils.isBlank(title)) {
			this.title.setVisibility(View.GONE);
		} else {
			this.title.setText(title);
		}
		this.verSepLine = v.findViewById(R.id.ver_sep_line);
		this.content = (TextView) v.findViewById(R.id.content);
		if (StringUtils.isBlank(content)) {
			this.content.setVisibility(View.GONE);
		} else {
			this.content.setText(content);
		}

		// When alignLeft is true, the content keeps the layout's own gravity; otherwise it is
		// centered. The title is centered in both branches unless the constructor set
		// leftAlignTitle.
		if (alignLeft) {
			if (!leftAlignTitle) {
				this.title.setGravity(Gravity.CENTER);
			}

		} else {
			if (!leftAlignTitle) {
				this.title.setGravity(Gravity.CENTER);
			}

			this.content.setGravity(Gravity.CENTER);

		}

		TextView okButton = (TextView) v.findViewById(R.id.dlg_ok);
		okButton.setTextColor(okColor);
		// A blank or null label keeps the text defined in the layout.
		if (!StringUtils.isBlank(ok))
			okButton.setText(ok);
		okButton.setOnClickListener(this);

		cancelButton = (TextView) v.findViewById(R.id.dlg_cancel);
		if (!StringUtils.isBlank(cancel))
			cancelButton.setText(cancel);
		cancelButton.setOnClickListener(this);

		setContentView(v);
	}

	/**
	 * Hides the cancel button and the vertical separator, leaving only the ok button. Call it
	 * after construction, since setupViews assigns both views.
	 */
	public final void hideButtons() {
		cancelButton.setVisibility(View.GONE);
		verSepLine.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dlg_ok:
			dismiss();
			if (listener != null)
				listener.onClickOk();
			break;

		case R.id.dlg_cancel:
			dismiss();
			if (listener != null)
				listener.onClickCancel();
			break;

		default:
			break;
		}
	}

	public interface AskDialogListener {
		void onClickOk();

		void onClickCancel();
	}
}
