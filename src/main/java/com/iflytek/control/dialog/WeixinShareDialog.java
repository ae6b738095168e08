/*
 * AskDialog variant. OK dismisses the dialog, opens a fixed web address through an ACTION_VIEW
 * intent, then calls onClickOk. Cancel dismisses the dialog and calls onClickCancel.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.iflytek.phoneshow.R;

public final class WeixinShareDialog extends AskDialog {
	public WeixinShareDialog(Context context, String title, String message,
			String okStr, String cancelStr) {
		super(context, title, message, okStr, cancelStr, false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dlg_cancel: {
			dismiss();
			if (listener != null) {
				listener.onClickCancel();
			}
		}
			break;
		case R.id.dlg_ok: {
			dismiss();

			// Any failure to start the activity, such as no app handling the intent, is ignored,
			// so the listener still receives onClickOk.
			try {
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("http://weixin.qq.com/")));
			} catch (Exception e) {

			}
			if (listener != null) {
				listener.onClickOk();
			}
		}
			break;
		default:
			break;
		}
	}

}
