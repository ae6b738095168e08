/*
 * Shows short toasts from any thread. Calls made on the main looper show at once, and others are
 * posted to the main looper as a ToastTask. A null context or an empty message shows nothing.
 */
package com.iflytek.crop;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.iflytek.ui.MyApplication;

public final class ToastUtil {
    /**
     * 在主线程显示Toast
     */
    public static void showToast(String msg) {
        // Uses the application context, so callers need no Activity.
        showToastSafe(MyApplication.getInstance().getApplicationContext(), msg);
    }

    public static void showToastSafe(Context context, String msg) {
        if (context != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                showToastNow(context, msg, Toast.LENGTH_SHORT);
            } else {// 非主线程，把任务post到主线程
                new Handler(Looper.getMainLooper()).post(new ToastTask(context,
                        msg));
            }

        }
    }

    static void showToastNow(Context context, String msg, int duration) {
        if (context != null && !TextUtils.isEmpty(msg)) {
            Toast.makeText(context, msg, duration).show();
        }
    }
}
