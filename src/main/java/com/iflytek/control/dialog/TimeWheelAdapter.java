/*
 * Wheel adapter that labels its items with two-digit numbers taken from a fixed int array.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.control.wheelview.adapter.WheelTextAdapter;

final class TimeWheelAdapter extends WheelTextAdapter {
	protected TimeWheelAdapter(Context context, int[] vals) {
		super(context);
		initItemLayout();
		values = vals;
	}	
	
	private int[] values;
	
	@Override
	public View getItem(int itemIndex, View convertView, ViewGroup parent) {
		return super.getItem(itemIndex, convertView, parent);
	}

	@Override
	protected CharSequence getItemText(int index) {
		// The index wraps around the array, so values must be non-empty. For example, with 60
		// values, index 61 shows values[1], and 5 is shown as "05".
		int pos = index % values.length;
		return values[pos] < 10 ? "0" + String.valueOf(values[pos])
				: String.valueOf(values[pos]);
	}
}
