// Part of the stand-in for the Android-PullToRefresh library: its view helper.
package com.handmark.pulltorefresh.library.internal;

import android.graphics.drawable.Drawable;
import android.view.View;

public final class ViewCompat
{
    private ViewCompat()
    {
    }

    public static void setBackground(View view, Drawable background)
    {
        view.setBackground(background);
    }
}
