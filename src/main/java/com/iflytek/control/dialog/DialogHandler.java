/*
 * Runs the delayed button actions of SmsVerifyDialog on this handler's thread. Message 1 checks
 * the typed code and opens the ring; message 0 restarts the countdown and the code request.
 * SmsVerifyDialog removes pending copies before posting each with a 300 ms delay, so rapid taps
 * collapse into one action.
 */
package com.iflytek.control.dialog;

import android.os.Handler;
import android.os.Message;

import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.loadconfig.RingBussnessInfo;
import com.iflytek.http.protocol.loadconfig.UserBussnessInfo;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.utility.StringUtils;

final class DialogHandler extends Handler {
	
	final SmsVerifyDialog dialog;
	
	DialogHandler(SmsVerifyDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {

		// open button: check the entered code
		case 1:

			dialog.logClickStat("209");
			String _randomCode = dialog.codeEdit.getText().toString().trim();
			if (_randomCode == null || "".equalsIgnoreCase(_randomCode)) {
				dialog.showToast(R.string.please_input_correct_randomcode);
			} else {
				// a code that already failed shows its cached error again
				if (dialog.codeCache != null && !dialog.codeCache.isEmpty() && StringUtils.isNotBlank(dialog.codeCache.get(_randomCode))) {
					dialog.showToast(dialog.codeCache.get(_randomCode));
				} else {
					// The code is stored so that a failed reply for it can be cached in codeCache
					// by the response handler.
					dialog.inputCode = _randomCode;
					ConfigInfo userInfo = UserInfoManager.getInstance().getConfigInfo();
					boolean confirm = false;
					// The second confirmation is asked only when every link of the config chain
					// down to the ring business info exists and its order flag is "1"; any missing
					// link skips it and opens directly.
					if (userInfo != null) {
						UserBussnessInfo ub = userInfo.getUserBussnessInfo();
						if (ub != null) {
							RingBussnessInfo rb = ub.getBussnessInfo();
							if (rb != null) {
								if ("1".equalsIgnoreCase(rb.getOrderdiyconf()))
									confirm = true;
							}
						}
					}
					if (confirm) {
						String confirmHint = String.format(
								dialog.context.getString(R.string.open_diyring_second_confirm),
								UserInfoManager.getInstance().getConfigInfo().getConfirmFee());
						AskDialog confirmDialog = new AskDialog(
								dialog.context, confirmHint, null, false);
						confirmDialog.setListener(new SmsCodeConfirmListener(
								dialog, _randomCode));
						confirmDialog.show();
					} else {
						dialog.requestOpenRingWithCode(_randomCode);
					}
				}
			}
			break;
		// get-code-again button
		case 0:
			dialog.startCountdown();
			break;
		}
	}
}
