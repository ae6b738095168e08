/*
 * Applies a code-request result to CallerInputDialog after always hiding the progress. A failed or
 * null result resets the button and countdown and shows a toast. A success shows the code entry
 * layout.
 */
package com.iflytek.control.dialog;

import android.widget.Toast;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.ringdiyclient.R;

final class RandomCodeResultRunnable implements Runnable {

	final BaseResult result;
	
	final CallerInputDialog owner;
	
	RandomCodeResultRunnable(CallerInputDialog owner, BaseResult result) {
		super();
		this.owner = owner;
		this.result = result;
	}


	@Override
	public void run() {
		owner.dismissProgress();
		if (result != null) {
			if(!result.requestSuccess()){
				owner.resetCodeButton();
				owner.stopCountdown();
				Toast.makeText(owner.context, result.getReturnDesc(),
						Toast.LENGTH_SHORT).show();
			}
			else{
				owner.showCodeLayout();
				// The caller number goes into a static field, so it outlives this dialog instance.
				CallerInputDialog.savedCaller = owner.callerNumber;
				Toast.makeText(owner.context, R.string.get_randomcode_success,
						Toast.LENGTH_SHORT).show();
			}
		}
		else{
			owner.resetCodeButton();
			owner.stopCountdown();
			Toast.makeText(owner.context, com.iflytek.phoneshow.R.string.network_exception_retry_later,
					Toast.LENGTH_SHORT).show();
		}
	}

}
