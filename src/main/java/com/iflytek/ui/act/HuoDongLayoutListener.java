/*
 * Places toasts just below a screen's title bar once its layout is known. On the first layout pass
 * it unhooks itself, reads the title's height and window position, and passes an offset to
 * ToastUtils, adding the window y only on matching K-Touch models.
 */
package com.iflytek.ui.act;

import android.os.Build;
import android.view.ViewTreeObserver;

import com.iflytek.control.ToastUtils;
import com.iflytek.utility.ViewAnimUtils;

final class HuoDongLayoutListener implements  ViewTreeObserver.OnGlobalLayoutListener  {
    final HuoDongActivity activity;

    HuoDongLayoutListener(HuoDongActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onGlobalLayout()
    {
        int[] pos = new int[2];
        if (this.activity.titleLayout != null) {
        	// Removed before measuring so that later layout passes cannot reset the offset.
        	ViewAnimUtils.removeLayoutListener(this.activity.titleLayout, this);
            this.activity.titleLayout.getLocationInWindow(pos);
            String str = android.os.Build.MODEL;
            if ((str.contains("K-Touch")) && (!"K-Touch U86".equals(str)))
                // these K-Touch models also add the title's window position
                ToastUtils.setYOffset(pos[1] + this.activity.titleLayout.getHeight());
            else
                ToastUtils.setYOffset(this.activity.titleLayout.getHeight());
        }
    }
}
