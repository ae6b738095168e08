/*
 * Forwards the end of an animation to the dialog's onResultAnimationEnd; the start and repeat
 * callbacks do nothing.
 */
package com.iflytek.control.dialog;

import android.view.animation.Animation;

/**
 * 出分时的收尾旋转动画：转完后显示报告入口，或等待报告生成
 */
final class RotateStartListener implements Animation.AnimationListener {

    /**
     * The dialog whose result handler runs when the animation ends; set once in the constructor.
     */
    final RingCheckupDialog dialog;

    RotateStartListener(RingCheckupDialog dialog) {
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
        dialog.onResultAnimationEnd();
    }
}
