/*
 * TextWatcher that strips disallowed characters and backslashes from its EditText on every change.
 * It writes the cleaned text back with the cursor at the end and reports the result to an optional
 * listener.
 */
package com.iflytek.utility;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * EditText输入过滤器
 */
public final class InputFilterWatcher implements TextWatcher {

	/**
	 * 特殊字符过滤
	 */
	private String filterPattern = "[^[\\u4E00-\\u9FA5][\\uF900-\\uFA2D][a-zA-Z0-9].-]";
	
	private String backslashPattern = "\\\\";

	private EditText editText;
	public FilterResultListener listener;

	public interface FilterResultListener {
		public void onFiltered(String text);
	}
	
	public InputFilterWatcher(EditText editText) {
		this.editText = editText;
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String str = editText.getText().toString();
		// Removes every character outside the two CJK ideograph ranges, ASCII letters and digits,
		// '.' and '-', then trims.
		Pattern p = Pattern.compile(filterPattern);
		Matcher m = p.matcher(str);
		str = m.replaceAll("").trim();

		String filterBackShalsh = backslashPattern;
		p = Pattern.compile(filterBackShalsh);
		m = p.matcher(str);
		str = m.replaceAll("").trim();

		// setText calls this method again. The nested call finds the text already clean and skips
		// setText, which ends the recursion.
		if (!editText.getText().toString().equals(str)) {
			editText.setText(str);
			editText.setSelection(str.length());
		}
		if (listener != null) {
			listener.onFiltered(str);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

}
