/*
 * Shows a dialog with no title, a transparent background and a fixed layout, and closes it by
 * itself after a delay. show() starts a new Timer that runs a DismissTask after displayDuration
 * milliseconds. dismiss(), whether called by that task or by other code, cancels and clears both
 * the task and the timer, so a later show() starts clean.
 */
package com.iflytek.control.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 自动消失的Dialog
 * 
 */
final public class AutoDismissDialog extends Dialog {

    private Timer dismissTimer;

    private TimerTask dismissTask;

    /**
     * Delay in milliseconds before the dialog closes: 1000 unless the config supplies a usable
     * value.
     */
    private int displayDuration = 1000;

    public AutoDismissDialog(Context context) {
        super(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final QueryConfigsResult result = MyApplication.getInstance().getQueryConfigs();

        if (null != result && null != result.mDisplayInfo) {
            displayDuration = result.mDisplayInfo.mAnimationDur;

            // Config values of 200 or less, including zero or negative ones, fall back to 1000 ms;
            // for example, 150 becomes 1000 while 300 stays 300.
            if (displayDuration <= 200) {
                displayDuration = 1000;
            }
        }

        setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.send_flower_success_dlg, null);
        setContentView(view);
    }

    @Override
    public void show() {
        super.show();

        // A new Timer is created on each show because dismiss() cancels the previous one, and a
        // cancelled java.util.Timer cannot schedule again.
        dismissTimer = new Timer();
        dismissTask = new DismissTask(this);
        dismissTimer.schedule(dismissTask, displayDuration);
    }

    @Override
    public void dismiss() {
        super.dismiss();

        if (null != dismissTask) {
            dismissTask.cancel();

            dismissTask = null;
        }

        if (null != dismissTimer) {
            dismissTimer.cancel();

            dismissTimer = null;
        }
    }

}
