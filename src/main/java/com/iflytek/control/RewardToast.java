/*
 * Shows custom coin-reward toasts, placed vertically using the shared availableHeight. Both
 * methods share one 30-second throttle based on lastToastTime. A call within 30 s of the last
 * accepted one is only logged. An accepted call resets the timer even if no toast ends up shown. A
 * null context falls back to the application instance.
 */
package com.iflytek.control;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.LogUtil;

public final class RewardToast {
	public static final void showCoinToast(Context context, int money) {
		Toast toast = null;
		long showTime = System.currentTimeMillis();
		// Because lastToastTime starts at -1, the first call always passes this check.
		if (showTime - lastToastTime > 30 * 1000) {
			lastToastTime = showTime;
			if (context == null) {
				context = MyApplication.getInstance();
			}
			// availableHeight stays 0 until it is set from outside, so no toast appears before
			// then.
			if (money > 0 && availableHeight > 0) {
				toast = new Toast(context);
				LayoutInflater layoutInflater = LayoutInflater.from(context);
				View inflate = layoutInflater.inflate(
						R.layout.recv_money_toast, null);
				TextView textView = (TextView) inflate
						.findViewById(com.iflytek.phoneshow.R.id.toast_text);
				textView.setText(String.format("恭喜哟\n已获得%d金币", money));
				toast.setView(inflate);
				int height = DensityUtils.dipToPx(105, context);
				// Centres the 105 dp view in the available height: with availableHeight 1000 px
				// and 105 dp equal to 210 px, the y offset is 395.
				toast.setGravity(Gravity.TOP, 0, (availableHeight - height) / 2);
				toast.setDuration(Toast.LENGTH_LONG);
			}
			if (toast != null) {
				toast.show();
			}
		} else {
			LogUtil.logError("toast", "时间间隔小于30秒，忽略该toast，金币数：" + money);
		}
	}

	public static int availableHeight = 0;
	private static long lastToastTime = -1;

	public static final void showPublishToast(Context context, int money) {
		long showTime = System.currentTimeMillis();
		if (showTime - lastToastTime > 30 * 1000) {
			lastToastTime = showTime;
			if (context == null) {
				context = MyApplication.getInstance();
			}
			Toast toast = null;
			if (availableHeight > 0) {
				toast = new Toast(context);
				LayoutInflater layoutInflater = LayoutInflater.from(context);
				View inflate = layoutInflater.inflate(
						R.layout.recv_money_toast, null);
				TextView textView = (TextView) inflate
						.findViewById(com.iflytek.phoneshow.R.id.toast_text);
				String string = String.format("成功发布铃声MV！\n+%d金币", money);
				if (money <= 0) {
					string = "成功发布铃声MV！";
					// Without a coin amount, the text's compound drawables are cleared.
					textView.setCompoundDrawables(null, null, null, null);
				}
				textView.setText(string);
				toast.setView(inflate);
				int height = DensityUtils.dipToPx(105, context);
				toast.setGravity(Gravity.TOP, 0, (availableHeight - height) / 2);
				toast.setDuration(Toast.LENGTH_LONG);
			}
			if (toast != null) {
				toast.show();
			}
		} else {
			LogUtil.logError("toast", "时间间隔小于30秒，忽略该toast，金币数：" + money);
		}
	}

}
