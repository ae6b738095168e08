/*
 * Runs once on a Timer thread to toggle the soft keyboard through InputMethodManager. It then
 * cancels both itself and its owning Timer, so that Timer's thread stops after this single run.
 */
package com.iflytek.utility;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * the keyboard's toggle task
 */
final class KeyboardToggleTask extends TimerTask {

    final Context context;
    final Timer timer;

    KeyboardToggleTask(Context context, Timer timer) {
        this.context = context;
        this.timer = timer;
    }

    @Override
    public final void run() {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                .toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        this.cancel();
        timer.cancel();
    }
}
