/*
 * Transparent dialog showing a single message: the like tip when liked is true, the cancel-like
 * tip otherwise. A tap on the view or the text dismisses it. setLiked swaps the text in place, or
 * builds the view first if it does not exist yet.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;

public final class LikeRingSuccessDialog extends TransparentDialog implements
		View.OnClickListener {

	private TextView titleView;

	private Context context;
	private boolean liked = false;

	public LikeRingSuccessDialog(Context context, boolean liked) {
		super(context);
		this.context = context;
		this.liked = liked;

		initView();
	}

	/**
	 * The constructor already ran initView, so titleView is normally set. The else branch builds
	 * the view, which then reads the new liked value.
	 */
	public void setLiked(boolean liked) {
		this.liked = liked;

		if (titleView != null) {
			if (liked)
				titleView.setText(context.getResources().getString(
						R.string.like_ring_sucess_tip));
			else
				titleView.setText(context.getResources().getString(
						R.string.canel_like_ring_sucess_tip));
		} else {
			initView();
		}
	}

	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(MyApplication
				.getInstance());

		View view = inflater.inflate(R.layout.like_ring_sucess_layout2, null);
		titleView = (TextView) view.findViewById(R.id.sucess_text);

		// Both the root and the text listen, so any tap in the content dismisses.
		view.setOnClickListener(this);
		titleView.setOnClickListener(this);
		setContentView(view);

		if (liked)
			titleView.setText(context.getResources().getString(
					R.string.like_ring_sucess_tip));
		else
			titleView.setText(context.getResources().getString(
					R.string.canel_like_ring_sucess_tip));
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}

}
