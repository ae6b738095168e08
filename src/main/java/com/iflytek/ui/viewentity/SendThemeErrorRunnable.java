/*
 * Ends a failed theme send: the wait dialog is dismissed and the theme-send error toast is shown
 * through the entity.
 */
package com.iflytek.ui.viewentity;

import com.iflytek.ringdiyclient.R;

class SendThemeErrorRunnable implements Runnable
{
    final RingDetailEntity entity;
    
    public SendThemeErrorRunnable(RingDetailEntity entity)
    {
        this.entity = entity;
    }

    @Override
    public void run()
    {
        this.entity.dismissWaitDialog();
        this.entity.toast(R.string.downlload_send_theme_error);
    }
}
