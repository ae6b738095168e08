/*
 * Input filter for the coin amount of a ring request that rejects any edit that would raise the
 * amount above the user's coin balance.
 */
package com.iflytek.ui;

import android.text.InputFilter;
import android.text.Spanned;

import com.iflytek.utility.NumberUtils;

final class PostSeekRingCoinFilter implements InputFilter {
	final PostSeekRingActivity activity;
	PostSeekRingCoinFilter(PostSeekRingActivity activity) {
		this.activity = activity;
	}
	@Override
	public final CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		// Builds the text as it would read after the edit: the existing text before dstart, the
		// inserted text, then the existing text after dend. Example: "12" with "5" typed at the
		// end gives "125".
		String newStr = dest.subSequence(0, dstart).toString() + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length()).toString();
		// Non-numeric text parses as 0, so it is never rejected here. Returning "" cancels the
		// edit, while returning source unchanged accepts it.
		if (NumberUtils.parseInt(newStr, 0) > activity.userMoney) {
			activity.toast("金币余额不足哦");
			source = "";
		}
		return source;
	}
}
