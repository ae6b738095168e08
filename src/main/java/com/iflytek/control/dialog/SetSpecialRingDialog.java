/*
 * Transparent dialog that shows a caller-supplied message over a semi-transparent black
 * background. A tap on the view dismisses it through DismissOnClickListener.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;

public final class SetSpecialRingDialog extends TransparentDialog {

	private Context context;

	public SetSpecialRingDialog(Context context, String dlgTxt) {
		super(context);
		this.context = context;

		LayoutInflater inflater = LayoutInflater.from(MyApplication
				.getInstance());

		View view = inflater.inflate(R.layout.set_special_ring_ok_dialog, null);
		// mutate gives this view its own drawable state, so the alpha change does not reach other
		// users of the same resource. 180 of 255 is about 71% opaque.
		Drawable bg = this.context.getResources().getDrawable(R.drawable.black).mutate();
		bg.setAlpha(180);
		com.handmark.pulltorefresh.library.internal.ViewCompat.setBackground(view, bg);
		TextView title = (TextView) view.findViewById(R.id.dlg_title);
		title.setText(dlgTxt);

		setContentView(view);

		view.setOnClickListener(new DismissOnClickListener(this));
	}

}
