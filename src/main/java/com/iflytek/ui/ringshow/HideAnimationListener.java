/*
 * Hides the create background and tip when an animation ends, after calling clearPendingAnimation
 * on the entity. With restoreAfterDelay set, it also calls scheduleReveal and posts a
 * DelayedShowRunnable to the UI handler 1500 ms later, which shows both views again.
 */
package com.iflytek.ui.ringshow;

import android.view.View;
import android.view.animation.Animation;

final class HideAnimationListener implements Animation.AnimationListener
{
    final RingShowSquareViewEntity activity;
    final boolean restoreAfterDelay;
    
    HideAnimationListener(RingShowSquareViewEntity entity, boolean restoreAfterDelay)
    {
        this.activity = entity;
        this.restoreAfterDelay = restoreAfterDelay;
    }
    
    @Override
    public void onAnimationEnd(Animation animation)
    {
        RingShowSquareViewEntity.clearPendingAnimation(this.activity);
        this.activity.createBg.setVisibility(View.GONE);
        this.activity.createTip.setVisibility(View.GONE);
        if(this.restoreAfterDelay) {
            RingShowSquareViewEntity.scheduleReveal(this.activity);
            this.activity.mUIHandler.postDelayed(new DelayedShowRunnable(this), 1500);
        }
    }
    
    @Override
    public void onAnimationRepeat(Animation animation)
    {
    }
    
    @Override
    public void onAnimationStart(Animation animation)
    {
    }
}
