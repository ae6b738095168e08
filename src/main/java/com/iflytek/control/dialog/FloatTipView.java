/*
 * Shows a short text tip in its own window overlay and hides it one second after the last update.
 * The constructor adds the view to the WindowManager, starts it invisible, and makes it
 * non-focusable and non-touchable so it never takes input. showText and setTipVisibility each
 * restart a delayed message that FloatTipHandler turns into INVISIBLE. hideTip removes the window
 * and nulls tipView, after which the other methods skip the view.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;

public final class FloatTipView {
	public TextView tipView;
	private boolean attached = false;
	private WindowManager windowManager;
	private Handler handler = new FloatTipHandler(this);
	
	public FloatTipView(Context cxt) {
		windowManager = (WindowManager) cxt
				.getSystemService(Context.WINDOW_SERVICE);
		tipView = (TextView) LayoutInflater.from(cxt).inflate(R.layout.list_position,
				null);
		tipView.setVisibility(View.INVISIBLE);
		WindowManager.LayoutParams wmpar = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		windowManager.addView(tipView, wmpar);
		attached = true;
	}
	
	public final void showText(String text) {
		// The pending message is removed first, so rapid calls keep the tip visible until one
		// second after the last one.
		handler.removeMessages(0);
		handler.sendEmptyMessageDelayed(0, 1000);
		if (tipView != null)
			tipView.setText(text);
	}
	
	public final void setTipVisibility(int visibility) {
		if (tipView != null)
			tipView.setVisibility(visibility);
		handler.removeMessages(0);
		handler.sendEmptyMessageDelayed(0, 1000);
	}
	
	public final void hideTip() {
		try {
			if (windowManager != null && tipView != null && attached) {
				handler.removeCallbacksAndMessages(null);
				windowManager.removeView(tipView);
				attached = false;
				tipView = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
