/*
 * Untitled dialog with a transparent window that offers share, close, or a link to other ways of
 * earning coins. Every button first dismisses the dialog, then notifies the listener if one is
 * set; the close button notifies nobody.
 */
package com.iflytek.control.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;

public final class CoinShareDialog extends Dialog implements View.OnClickListener {
	
	/**
	 * Optional and assigned after construction; when null, the buttons only dismiss.
	 */
	public CoinShareListener listener;
	
	public interface CoinShareListener {
		void onShare();
		void onGetCoin();
	}

	public CoinShareDialog(Context context) {
		super(context);

		// Must run before setContentView; Android rejects window features requested after content
		// is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Window window = getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		// Touches outside do not close it, so it closes through the buttons or the back key.
		setCanceledOnTouchOutside(false);

		LayoutInflater inflater = LayoutInflater.from(MyApplication.getInstance());

		View view = inflater.inflate(R.layout.share_for_coin_dlg, null);

		ImageView imgView = (ImageView) view.findViewById(R.id.dlg_close);
		TextView getCoinView = (TextView) view.findViewById(R.id.goto_get_coin);
		TextView shareView = (TextView) view.findViewById(com.iflytek.phoneshow.R.id.dlg_ok);

		imgView.setOnClickListener(this);
		getCoinView.setOnClickListener(this);
		shareView.setOnClickListener(this);
		
		getCoinView.setText(Html.fromHtml("<u>查看其它赚金币技能</u>"));

		setContentView(view);
	}

	@Override
	public void onClick(View v) {
		// In both notifying branches, dismiss comes before the callback.
		switch (v.getId()) {
		case com.iflytek.phoneshow.R.id.dlg_ok:
			dismiss();
			if (listener != null) {
                listener.onShare();
            }
			break;
		case R.id.dlg_close:
			dismiss();
			break;
		case R.id.goto_get_coin:
			dismiss();
			if (listener != null) {
                listener.onGetCoin();
            }
			break;
		}
	}

}
