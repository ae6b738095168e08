/*
 * Converts 70 dp to whole pixels, rounding to the nearest pixel; at density 2.75, 192.5 rounds up
 * to 193.
 */
package com.iflytek.crop;

import com.iflytek.ui.MyApplication;

public final class ThumbSizeUtil {
    public static int getThumbSize() {
        return (int) (70F * MyApplication.getInstance().getResources().getDisplayMetrics().density + 0.5F);
    }
}
