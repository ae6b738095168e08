/*
 * Forwards the end of an animation to the dialog's startZoomInAnimation; the start and repeat
 * callbacks do nothing.
 */
package com.iflytek.control.dialog;

import android.view.animation.Animation;

/**
 * 大图放大后的缩回动画结束时，接着播放缩小动画
 */
final class ZoomOutAnimationListener implements Animation.AnimationListener {

    /**
     * The dialog whose zoom-in animation starts when this animation ends; set once in the
     * constructor.
     */
    final RingCheckupDialog dialog;

    ZoomOutAnimationListener(RingCheckupDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        dialog.startZoomInAnimation();
    }
}
