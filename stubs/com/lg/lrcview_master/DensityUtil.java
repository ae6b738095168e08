// Part of the stand-in for the LrcView library (com.lg.lrcview_master): dp to pixel conversion.
package com.lg.lrcview_master;

import android.content.Context;

public final class DensityUtil
{
    private DensityUtil()
    {
    }

    public static int dip2px(float dpValue, Context context)
    {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
