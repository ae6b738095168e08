/*
 * Extends the platform Switch by reading a second styleable set in the two-argument constructor
 * and passing each value to the matching setter. Attributes that are absent leave the platform's
 * own values in place. The one-argument constructor reads no attributes at all.
 */
package com.iflytek.phoneshow.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import com.iflytek.phoneshow.R;

/**
 * 开关按钮：在系统 Switch 上读取本模块的 phone_show_* 属性（滑块、轨道、开关文字、尺寸），
 * 滑块可分别给出打开和关闭时的图。
 */
public class Switch extends android.widget.Switch {

	public Switch(Context context) {
		super(context);
	}

	public Switch(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.phoneshow_Switch);
		Drawable thumb = a.getDrawable(R.styleable.phoneshow_Switch_phone_show_thumb);
		Drawable thumbOn = a.getDrawable(R.styleable.phoneshow_Switch_phone_show_thumbOn);
		Drawable thumbOff = a.getDrawable(R.styleable.phoneshow_Switch_phone_show_thumbOff);
		// The state list needs both the on and off images. If either is missing, the plain
		// phone_show_thumb is used, or the platform thumb when that is absent too.
		if (thumbOn != null && thumbOff != null) {
			StateListDrawable states = new StateListDrawable();
			states.addState(new int[] { android.R.attr.state_checked }, thumbOn);
			// StateListDrawable takes the first entry that matches, and the empty state set
			// matches every state, so the off image must come after the checked one.
			states.addState(new int[0], thumbOff);
			thumb = states;
		}
		if (thumb != null) {
			setThumbDrawable(thumb);
		}
		Drawable track = a.getDrawable(R.styleable.phoneshow_Switch_phone_show_track);
		if (track != null) {
			setTrackDrawable(track);
		}
		CharSequence textOn = a.getText(R.styleable.phoneshow_Switch_phone_show_textOn);
		if (textOn != null) {
			setTextOn(textOn);
		}
		CharSequence textOff = a.getText(R.styleable.phoneshow_Switch_phone_show_textOff);
		if (textOff != null) {
			setTextOff(textOff);
		}
		// The hasValue guards stop an unset dimension from overwriting the platform value with the
		// fallback 0.
		if (a.hasValue(R.styleable.phoneshow_Switch_phone_show_thumbTextPadding)) {
			setThumbTextPadding(a.getDimensionPixelSize(R.styleable.phoneshow_Switch_phone_show_thumbTextPadding, 0));
		}
		if (a.hasValue(R.styleable.phoneshow_Switch_phone_show_switchMinWidth)) {
			setSwitchMinWidth(a.getDimensionPixelSize(R.styleable.phoneshow_Switch_phone_show_switchMinWidth, 0));
		}
		if (a.hasValue(R.styleable.phoneshow_Switch_phone_show_switchMinHeight)) {
			// Sets the View-level minimum height rather than a switch-specific setter.
			setMinimumHeight(a.getDimensionPixelSize(R.styleable.phoneshow_Switch_phone_show_switchMinHeight, 0));
		}
		if (a.hasValue(R.styleable.phoneshow_Switch_phone_show_switchPadding)) {
			setSwitchPadding(a.getDimensionPixelSize(R.styleable.phoneshow_Switch_phone_show_switchPadding, 0));
		}
		// Recycling comes last because every read above uses the TypedArray.
		a.recycle();
	}
}
