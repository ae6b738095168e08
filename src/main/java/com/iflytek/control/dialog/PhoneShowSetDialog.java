/*
 * Builds a one-shot dialog that asks how a ring should be set: the constructor stores the context,
 * ring name and listener, then immediately inflates the layout and wraps it in a cancelable
 * ContentDialog. The dialog is built here but not shown; callers reach it through the public
 * dialog field. Any tap on the mv, both or cancel entry first dismisses the dialog and then
 * forwards the choice to the listener.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.StringUtils;

public final class PhoneShowSetDialog implements View.OnClickListener {

	public interface PhoneShowListener {
		void onSetMv();
		
		void onSetBoth();
	}

	private Context context;
	public ContentDialog dialog;
	private View setMvView;
	private View setBothView;
	private View cancelView;

	private String ringName;
	private PhoneShowListener listener;
	private TextView titleText;

	public PhoneShowSetDialog(Context context, String ringname,
			PhoneShowListener listener) {
		this.context = context;
		this.ringName = ringname;
		this.listener = listener;

		setupView();
	}

	/**
	 * Each call inflates a fresh layout and replaces the dialog field with a new ContentDialog, so
	 * it is meant to run once from the constructor.
	 */
	public void setupView() {

		View root = LayoutInflater.from(MyApplication.getInstance()).inflate(
				R.layout.ringshow_phoneshow_set_dialog, null);

		titleText = (TextView) root.findViewById(R.id.set_title);
		setMvView = root.findViewById(R.id.set_mv);
		setBothView = root.findViewById(R.id.set_both);

		cancelView = root.findViewById(com.iflytek.phoneshow.R.id.dlg_cancel);
		cancelView.setOnClickListener(this);

		setMvView.setOnClickListener(this);
		setBothView.setOnClickListener(this);

		dialog = new ContentDialog(context);
		dialog.setContentView(root);
		dialog.getWindow().setWindowAnimations(com.iflytek.phoneshow.R.style.dialog_pop_anim);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		
		// With a blank name the layout's own title text is kept; otherwise the name fills the
		// format string's placeholder.
		if(StringUtils.isNotBlank(ringName)){
			titleText.setText(String.format(context.getString(R.string.ringshow_phoneshow_set_dlg_title), ringName));
		}
	}

	@Override
	public void onClick(View v) {
		// Dismissing and nulling the field makes the dialog single-use; a later click still
		// reaches the switch but has nothing to close.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}

		switch (v.getId()) {
		case R.id.set_mv:
			if (listener != null) {
				listener.onSetMv();
			}
			break;
		case R.id.set_both:
			if (listener != null) {
				listener.onSetBoth();
			}
			break;
		// The cancel entry ends up here: the dialog is already dismissed above, so no listener
		// method is called.
		default:
			break;
		}
	}
}
