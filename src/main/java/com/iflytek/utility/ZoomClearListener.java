/*
 * Clears ImageZoomHelper's animator field when the zoom-in animation ends or is cancelled, so a
 * later zoom call does not cancel an animator that has already finished.
 */
package com.iflytek.utility;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class ZoomClearListener extends AnimatorListenerAdapter
{
    final ImageZoomHelper owner;

    ZoomClearListener(ImageZoomHelper imagezoomhelper)
    {
        owner = imagezoomhelper;
    }

    @Override
    public final void onAnimationEnd(Animator animation)
    {
        owner.animator = null;
    }

    @Override
    public final void onAnimationCancel(Animator animator)
    {
        owner.animator = null;
    }
}
