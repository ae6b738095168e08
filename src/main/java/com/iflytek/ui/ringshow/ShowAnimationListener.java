/*
 * Ends a show animation by calling clearPendingAnimation on the entity and making the create
 * background and tip visible. It mirrors HideAnimationListener but has no delayed step.
 */
package com.iflytek.ui.ringshow;

import android.view.View;
import android.view.animation.Animation;

final class ShowAnimationListener implements Animation.AnimationListener
{
    final RingShowSquareViewEntity activity;
    
    ShowAnimationListener(RingShowSquareViewEntity entity)
    {
        this.activity = entity;
    }
    
    @Override
    public void onAnimationEnd(Animation animation)
    {
        RingShowSquareViewEntity.clearPendingAnimation(this.activity);
        this.activity.createBg.setVisibility(View.VISIBLE);
        this.activity.createTip.setVisibility(View.VISIBLE);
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
