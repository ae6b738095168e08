package com.iflytek.ui.ringshow;

/**
 * Makes the create background and tip visible (0 = View.VISIBLE) again after
 * HideAnimationListener's delay.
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
        listener.activity.createBg.setVisibility(0);
        listener.activity.createTip.setVisibility(0);
    }
}
