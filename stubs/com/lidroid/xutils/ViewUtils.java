// Stand-in for xUtils' ViewUtils (the unshrunk name of com.lidroid.xutils.f, which does the work).
package com.lidroid.xutils;

import android.view.View;

public final class ViewUtils
{
    private ViewUtils()
    {
    }

    public static void inject(Object target, View root)
    {
        f.a(target, root);
    }
}
