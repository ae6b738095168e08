/*
 * Lets the user pick an hour and a minute on two wheels and reports the pick through
 * TimePickerListener when ok is pressed. Each wheel gets an adapter over its value array and
 * starts at a huge index near the middle, so it can scroll far in both directions. onClick maps
 * the current index back with a modulo.
 */
package com.iflytek.control.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.iflytek.control.wheelview.WheelView;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;

public final class TimePickerDialog extends Dialog implements View.OnClickListener {
    public interface TimePickerListener {
        void onTimeSet(int hours, int minutes);
    }
    private View okButton;
    private WheelView hourPicker;
    private WheelView minutePicker;
    /**
     * Each value equals its index, so hours[i % 24] is simply i % 24; the same holds for minutes.
     */
    private int[] hours = new int[] {
            0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23
    };
    private int[] minutes = new int[] {
            0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28,29,
            30,31,32,33,34,35,36,37,38,39,40,41,42,43,44,45,46,47,48,49,50,51,52,53,54,55,56,57,58,59
    };
    private TimePickerListener listener;
    private Context context;

    public TimePickerDialog(Context context, TimePickerListener listener, int hour, int minute) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        this.context = context;

        this.listener = listener;
        View v = LayoutInflater.from(MyApplication.getInstance()).inflate(
                R.layout.timepicker_dlg_layout, null);
        this.hourPicker = (WheelView) v.findViewById(R.id.hour_picker);
        this.minutePicker = (WheelView) v.findViewById(R.id.min_picker);

        hourPicker.setVisibleItems(24);
        hourPicker.setWheelBackground(R.drawable.wheel_bg_holo);
        hourPicker.setWheelForeground(R.drawable.wheel_val_holo);
        hourPicker.initWheel();
        hourPicker.setViewAdapter(new TimeWheelAdapter(this.context, hours));
        // 从中间位置开始, 使滚轮可双向循环滚动
        hourPicker.setCurrentItem(0x7FFFFFFF / hours.length / 2 * hours.length + hour);

        minutePicker.setVisibleItems(60);
        minutePicker.setWheelBackground(R.drawable.wheel_bg_holo);
        minutePicker.setWheelForeground(R.drawable.wheel_val_holo);
        minutePicker.initWheel();
        minutePicker.setViewAdapter(new TimeWheelAdapter(this.context, minutes));
        // Same scheme: 0x7FFFFFFF / 60 / 2 * 60 = 1073741820, so minute m starts at index
        // 1073741820 + m.
        minutePicker.setCurrentItem(0x7FFFFFFF / minutes.length / 2 * minutes.length + minute);

        this.okButton = v.findViewById(R.id.btn_ok);
        okButton.setOnClickListener(this);
        setContentView(v);
    }

    @Override
    public void onClick(View v) {
        if (v == okButton) {
            if (listener != null) {
                // The modulo by array length turns each wheel's large index back into 0-23 and
                // 0-59. The listener is called before dismiss.
                listener.onTimeSet(hours[hourPicker.getCurrentItem() % hours.length], minutes[minutePicker.getCurrentItem() % minutes.length]);
            }
            dismiss();
        }
    }
}
