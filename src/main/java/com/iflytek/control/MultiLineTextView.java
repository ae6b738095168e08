/*
 * Builds the title's display text in a SpannableStringBuilder: the plain text, followed by small
 * white labels on colored backgrounds chosen from the type bits and the sms flag. The four public
 * setters all produce the same result through setMultiLineText, and getSrcText returns the text
 * without labels.
 */
package com.iflytek.control;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 可换行的铃声标题：正文后面按标志追加小标签。
 * 标志 type：-1 无标签；低两位 1 酷铃、2 彩铃；加 4 为新，加 8 为热。另有短信铃声标签，VIP 用户的彩铃标签显示 "VIP"。
 */
public class MultiLineTextView extends TextView {

	private String mSrcText = "";

	public MultiLineTextView(Context context) {
		super(context);
	}

	public MultiLineTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MultiLineTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setMultiLineText(String text, int type, boolean isSms, boolean isVip) {
		// Null becomes empty, so getSrcText never returns null.
		mSrcText = text == null ? "" : text;
		SpannableStringBuilder builder = new SpannableStringBuilder(mSrcText);
		// Zero and negative types add no type labels; the sms label does not depend on type.
		if (type > 0) {
			// Example: type 6 gives kind 2, so the 彩铃 or VIP label, plus bit 4 for the 新 label;
			// type 9 gives the 酷铃 and 热 labels. A kind of 3 adds no kind label.
			int kind = type & 3;
			if (kind == 1) {
				appendLabel(builder, "酷铃", 0xff3fb0ff);
			} else if (kind == 2) {
				appendLabel(builder, isVip ? "VIP" : "彩铃", 0xffff7e00);
			}
			if ((type & 4) != 0) {
				appendLabel(builder, "新", 0xff4cc35c);
			}
			if ((type & 8) != 0) {
				appendLabel(builder, "热", 0xffff4a4a);
			}
		}
		if (isSms) {
			appendLabel(builder, "短信", 0xff9b7bff);
		}
		setText(builder);
	}

	private static void appendLabel(SpannableStringBuilder builder, String label, int color) {
		// The leading plain space separates labels and stays unstyled; the span covers only the
		// space-padded label. For example, "ab" plus one label becomes "ab" + " " + " 新 ", with
		// the span running from 3 to 6.
		builder.append(' ');
		int start = builder.length();
		builder.append(' ').append(label).append(' ');
		int end = builder.length();
		builder.setSpan(new BackgroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new ForegroundColorSpan(Color.WHITE), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new RelativeSizeSpan(0.7f), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	public void setRingTitle(String text, int type, boolean isSms, boolean isVip) {
		setMultiLineText(text, type, isSms, isVip);
	}

	public void setContent(String text, int type, boolean isSms, boolean isVip) {
		setMultiLineText(text, type, isSms, isVip);
	}

	public void showText(String text, int type, boolean isSms, boolean isVip) {
		setMultiLineText(text, type, isSms, isVip);
	}

	public void setLabeledText(String text, int type, boolean isSms, boolean isVip) {
		setMultiLineText(text, type, isSms, isVip);
	}

	/**
	 * 功能：不带标签的原文
	 */
	public String getSrcText() {
		return mSrcText;
	}
}
