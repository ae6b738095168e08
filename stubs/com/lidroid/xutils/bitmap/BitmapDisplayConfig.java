// Stand-in for xUtils' BitmapDisplayConfig: the size to load at (a, null for the bitmap's own) and
// the drawables shown while loading (c) and after a failure (d).
package com.lidroid.xutils.bitmap;

import android.graphics.drawable.Drawable;

import com.lidroid.xutils.bitmap.core.BitmapSize;

public class BitmapDisplayConfig
{
    public BitmapSize a;
    public Drawable c;
    public Drawable d;
}
