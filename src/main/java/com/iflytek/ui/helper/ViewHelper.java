/*
 * Sets or clears a gender icon as the right-hand compound drawable of a TextView, and reads a few
 * shared resources through the application instance.
 */
package com.iflytek.ui.helper;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.DensityUtils;

public final class ViewHelper 
{
	
	/**
	 * Each gender carries a label, an icon resource and a value string of "1", "2" or empty; None
	 * has resource 0, which setGenderIconSized treats as no icon.
	 */
	public enum Gender
	{
		Male("男", R.drawable.gender_male, "1"), Female("女",
				R.drawable.gender_female, "2"), None("未知", 0, "");
		public final String text;
		public final int resID;
		public final String value;

		Gender(String text, int resID, String value)
		{
			this.text = text;
			this.resID = resID;
			this.value = value;
		}
	}

	/**
	 * Width and height are in dp and converted to pixels; setCompoundDrawables needs explicit
	 * bounds, hence setBounds. Gender 1 is male and 2 is female. A gender of 0 or below leaves the
	 * view untouched, while any other positive value clears the right-hand icon.
	 */
	public static void setGenderIcon(TextView view, int gender, float width, float height)
	{
		if (view == null || gender <= 0)
		{
			return;
		}
		int resID = -1;
		switch (gender)
		{
			case 1:
				resID = R.drawable.gender_male;
				break;
			case 2:
				resID = R.drawable.gender_female;
				break;
		}
		Drawable drawable = resID != -1 ? loadDrawable(resID) : null;
		if (drawable != null)
		{
			drawable.setBounds(0, 0, DensityUtils.dipToPx(width, MyApplication.getInstance()),
					DensityUtils.dipToPx(height, MyApplication.getInstance()));
		}
		view.setCompoundDrawables(null, null, drawable, null);
	}

	/**
	 * Width and height are in pixels here, and zero or negative falls back to the drawable's
	 * minimum size. A null gender leaves the view unchanged; None clears the icon.
	 */
	public static void setGenderIconSized(TextView view, Gender gender, int width, int height)
	{
		if (view == null || gender == null)
		{
			return;
		}
		Drawable drawable = null;
		if (gender.resID != 0)
		{
			drawable = loadDrawable(gender.resID);
		}
		if (drawable != null)
		{
			drawable.setBounds(0, 0, width > 0 ? width : drawable.getMinimumWidth(), height > 0 ? height : drawable.getMinimumHeight());
		}
		view.setCompoundDrawables(null, null, drawable, null);
	}

	/**
	 * Removes all four compound drawables, not only the right one.
	 */
	public static void clearIcon(TextView view)
	{
		view.setCompoundDrawables(null, null, null, null);
	}
	
	private static Drawable loadDrawable(int resId)
	{
		return MyApplication.getInstance().getResources().getDrawable(resId);
	}

	public static int getSmallDimen()
	{
		return MyApplication.getInstance().getResources().getDimensionPixelSize(com.iflytek.phoneshow.R.dimen.d_1);
	}
	
	public static int getThumbBorderColor()
	{
		return MyApplication.getInstance().getResources().getColor(R.color.photo_thumb_border_color);
	}
	
}
