// Stand-in for xUtils' BitmapDisplayConfig under its shrunk name com.lidroid.xutils.bitmap.c.
package com.lidroid.xutils.bitmap;

public class c_2 extends BitmapDisplayConfig
{
}
