// Stand-in for xUtils' BitmapSize: the largest width and height a loaded bitmap needs.
package com.lidroid.xutils.bitmap.core;

public class BitmapSize
{
    public final int width;
    public final int height;

    public BitmapSize(int width, int height)
    {
        this.width = width;
        this.height = height;
    }

}
