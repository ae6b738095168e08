/*
 * Limits the work name field of SaveWorkDialog. After each edit, TextLengthUtils measures the text
 * with Chinese characters weighted. Past 26, a toast is shown and the text is cut to the length of
 * the prefix that StringUtils.truncateChinese returns.
 */
package com.iflytek.control.dialog;

import android.text.Editable;
import android.text.TextWatcher;

import com.iflytek.utility.StringUtils;
import com.iflytek.utility.TextLengthUtils;

final class EditNameWatcher implements TextWatcher {
	final SaveWorkDialog mDialog;
	
	EditNameWatcher(SaveWorkDialog dialog) {
		mDialog = dialog;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s == null) {
			return;
		}
		int nameLength = TextLengthUtils.countWeightedLength(
				s.toString(), "[\\u4e00-\\u9fa5]");
		if (nameLength > 26) {
			mDialog.showToast("您最多输入26个字");
			String newString = StringUtils.truncateChinese(s.toString());
			// Only the length of the truncated string is used, so it must be a prefix of the input
			// for the kept text to match.
			s.delete(newString.length(), s.length());
			mDialog.mNameEdit.setTextKeepState(s);
		}
	}

}
