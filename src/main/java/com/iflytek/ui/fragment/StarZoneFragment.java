/*
 * Parses a duration into whole seconds by folding colon-separated parts in base 60; blank or
 * non-numeric input yields 0.
 */
package com.iflytek.ui.fragment;

import com.iflytek.utility.StringUtils;

/**
 * 明星专区
 */
public final class StarZoneFragment {

	/**
	 * 功能：把服务器给出的明星合成音频时长换算成秒（四舍五入）。时长可为秒数（可带小数）或
	 * "分:秒"、"时:分:秒"，无法识别时为 0
	 */
	public static int formatTTSUrlTime(String duration) {
		if (StringUtils.isBlank(duration)) {
			return 0;
		}
		try {
			double seconds = 0;
			for (String part : duration.trim().split(":")) {
				// For example, "1:30.4" gives 1, then 1 * 60 + 30.4 = 90.4, which rounds to 90.
				seconds = seconds * 60 + Double.parseDouble(part.trim());
			}
			return (int) Math.round(seconds);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
