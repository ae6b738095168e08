/*
 * When the zoom-back animation ends or is cancelled, makes ImageZoomHelper's thumbnail opaque
 * again, hides the zoomed view and clears the animator field. The cancel case covers a zoom-back
 * that another zoom call interrupts.
 */
package com.iflytek.utility;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class ZoomResetListener extends AnimatorListenerAdapter
{
    final ImageZoomHelper owner;

    ZoomResetListener(ImageZoomHelper imagezoomhelper)
    {
        owner = imagezoomhelper;
    }

    @Override
    public final void onAnimationEnd(Animator animation)
    {
        owner.sourceView.setAlpha(1.0f);
        owner.zoomView.setVisibility(View.GONE);
        owner.animator = null;
    }

    @Override
    public final void onAnimationCancel(Animator animator)
    {
        owner.sourceView.setAlpha(1.0f);
        owner.zoomView.setVisibility(View.GONE);
        owner.animator = null;
    }
}
