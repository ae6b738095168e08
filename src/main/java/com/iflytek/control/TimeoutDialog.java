/*
 * Shows a progress dialog, with no title and a transparent background, that dismisses itself after
 * a timeout. show and restartTimeout post message 0 to a TimeoutHandler after timeout ms, dismiss
 * cancels it, and the handler passes timeoutId to timeoutListener. A timeout of 0 becomes 30
 * seconds when first used, and a negative one disables it.
 */
package com.iflytek.control;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.iflytek.ringdiyclient.R;

/**
 * 带超时功能的Dialog
 * @Package com.iflytek.control
 */
public final class TimeoutDialog extends Dialog {
	/**
	 * 超时时间,如果为0代表30秒；-1代表永不超时.
	 */
	public int timeout = -1;
	/**
	 * 超时事件监听器
	 */
	public TimeoutListener timeoutListener = null;
	/**
	 * 超时处理Handler
	 */
	private Handler handler;
	/**
	 * 超时ID.
	 */
	public int timeoutId;
	public TimeoutDialog(Context context) {
		// Passing 0 gives the 30-second default; both constructors overwrite the -1 initializer.
		this(context, 0);
	}

	public TimeoutDialog(Context context, int timeout) {
		super(context);
		handler = new TimeoutHandler(this);
		this.timeout = timeout;
	}

	/**
	 * 重新启动超时. 如果超时时间不为0，而且不为负数，则超时会在超时时间到达时触发超时事件
	 */
	public void restartTimeout() {
		if (0 == timeout) {
			timeout = 30 * 1000;
		}
		if (timeout > 0) {
			// Any pending timeout is dropped before a new one is queued, so the countdown starts
			// over.
			handler.removeMessages(0);
			handler.sendEmptyMessageDelayed(0, timeout);
		}
	}

	@Override
	public void show() {
		if (0 == timeout) {
			timeout = 30 * 1000;
		}
		if (timeout > 0) {
			// Unlike restartTimeout, this does not remove a message that is already queued.
			handler.sendEmptyMessageDelayed(0, timeout);
		}
		// Exceptions from showing or dismissing are printed and swallowed.
		try {
			super.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉dialog的标题，放在setContentView前

		this.setContentView(R.layout.progress_dialog);

		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));// 去掉背景的黑灰，透明
	}

	@Override
	public void dismiss() {
		// Cancels the pending timeout so it does not fire after a manual dismiss.
		handler.removeMessages(0);
		try {
			super.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Dialog超时监听器
	 * @Package com.iflytek.control
	 */
	public static interface TimeoutListener {
		/**
		 * 超时事件
		 * @param dialog
		 * @param flag 超时ID
		 */
		public void onTimeout(TimeoutDialog dialog, int flag);

	}

}
