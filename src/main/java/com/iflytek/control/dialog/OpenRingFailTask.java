/*
 * Runs on the UI thread after DiyRingOpenHelper reports an error. It closes the prompt, logs a
 * failed 214 stat with the error message, and offers a retry dialog. Its OK replays the confirm
 * through RetryOkListener, and its cancel does nothing.
 */
package com.iflytek.control.dialog;

import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.StatItem;
import com.iflytek.ui.UserInfoManager;

final class OpenRingFailTask implements Runnable {
	final OpenRingDialog dialog;
	
	final String message;
	final StatItem itemStat;
	
	OpenRingFailTask(OpenRingDialog d, String msg, StatItem stat) {
		dialog = d;
		message = msg;
		itemStat = stat;
	}
	
	@Override
	public final void run() {
		dialog.dismissDialog();
		dialog.sendStat("214", "0", message, "彩铃开通失败", itemStat);
		// The tip takes ringName, set when the prompt was shown, and a service number from config.
		String tip = String.format(dialog.context.getString(R.string.open_ring_failed_tip), dialog.ringName, UserInfoManager.getInstance().getConfigInfo().getOptServerPhoneNum());
		AskDialog askDialog = new AskDialog(dialog.context, (String) null, (CharSequence) tip, "重试", "取消", false);
		askDialog.setListener(new RetryOkListener(this));
		askDialog.show();
	}
}
