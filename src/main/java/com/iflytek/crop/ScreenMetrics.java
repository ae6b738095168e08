/*
 * Keeps one set of screen measurements for the process, plus scale factors against a 320x480
 * design size; getInstance builds it from the first Context it gets and returns that instance from
 * then on.
 */
package com.iflytek.crop;

import android.content.Context;
import android.util.DisplayMetrics;

public final class ScreenMetrics {
    private static ScreenMetrics instance;
    public int designHeight;
    public final float baseTextSize = 14F;
    public final int designWidth = 320;
    public int densityDpi;

    private int screenHeight;
    int screenWidth;
    public float scaleY;
    public float scaleX;
    public float fontScale;

    private ScreenMetrics(Context context) {
        designHeight = 480;
        scaleY = 1.0F;
        scaleX = 1.0F;
        fontScale = 1.0F;
        new DisplayMetrics();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        densityDpi = metrics.densityDpi;
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        densityDpi = metrics.densityDpi;
        scaleX = 1.0F;
        scaleY = 1.0F;
        // A screen of exactly 320x480 keeps every factor at 1; otherwise each axis scales on its
        // own, so 720x1280 gives scaleX 2.25 and scaleY about 2.67, and fontScale follows the
        // width factor.
        if (metrics.widthPixels == designWidth && metrics.heightPixels == designHeight) {
            scaleX = 1.0F;
            scaleY = 1.0F;
        } else {
            float heightScale = (float) (screenHeight * 1D / designHeight);
            float widthScale = (float) (screenWidth * 1D / designWidth);
            scaleY = heightScale;
            scaleX = widthScale;
            fontScale = widthScale;
        }
    }

    public static ScreenMetrics getInstance(Context context) {
        if (instance == null)
            instance = new ScreenMetrics(context);
        return instance;
    }
}
