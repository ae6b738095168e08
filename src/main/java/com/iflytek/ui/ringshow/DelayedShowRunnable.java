package com.iflytek.ui.ringshow;

import android.view.View;

/**
 * Makes the create background and tip visible again after HideAnimationListener's delay.
 */
final class DelayedShowRunnable implements Runnable
{
    final HideAnimationListener listener;
    
    DelayedShowRunnable(HideAnimationListener listener)
    {
        this.listener = listener;
    }
    
    @Override
    public void run() {
        listener.activity.createBg.setVisibility(View.VISIBLE);
        listener.activity.createTip.setVisibility(View.VISIBLE);
    }
}
