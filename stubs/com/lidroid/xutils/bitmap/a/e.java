// Stand-in for xUtils' BitmapSize under its shrunk name com.lidroid.xutils.bitmap.a.e.
package com.lidroid.xutils.bitmap.a;

import com.lidroid.xutils.bitmap.core.BitmapSize;

public class e extends BitmapSize
{
    public e(int width, int height)
    {
        super(width, height);
    }
}
