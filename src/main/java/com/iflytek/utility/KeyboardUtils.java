/*
 * Shows, hides or toggles the soft keyboard through InputMethodManager. The delayed toggle hands a
 * fresh Timer to a KeyboardToggleTask, which cancels that Timer after firing.
 */
package com.iflytek.utility;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.Timer;

/**
 * 键盘工具类
 */
public final class KeyboardUtils {

    public static void scheduleKeyboardToggle(Context c) {
        Timer timer = new Timer();
        // Each call creates its own Timer, and the toggle runs about 800 ms later on that Timer's
        // thread.
        timer.schedule(new KeyboardToggleTask(c, timer), 800);
    }

    /**
     * show keyboard
     */
    public static void showKeyboard(Context c, EditText et) {
        if (c != null && et != null) {
            // The manager comes from the EditText's context, and c is only checked for null.
            InputMethodManager imm = (InputMethodManager) et.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(et, 0);
        }
    }

    /**
     * hide keyboard
     */
    public static boolean hideKeyboard(EditText et) {
        InputMethodManager imm = (InputMethodManager) et.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm.hideSoftInputFromWindow(et.getWindowToken(), 0);

    }
}
