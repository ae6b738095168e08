/*
 * Updates the detail page's remaining-time label and play bar. It takes the position from the
 * player service and the duration from the entity's player, storing the duration in mDuration for
 * later ticks.
 */
package com.iflytek.ui.viewentity;

import com.iflytek.ui.MyApplication;

class PlayProgressRunnable implements Runnable
{
    final RingDetailEntity entity;
    
    public PlayProgressRunnable(RingDetailEntity entity)
    {
        this.entity = entity;
    }

    @Override
    public void run()
    {
        int cur = MyApplication.getInstance().getPlayerService().getPosition();
        this.entity.mDuration = this.entity.getPlayer().getDuration();
        int dur = this.entity.mDuration - cur;
        // At or past the end, the label reads 00:00 and the bar is filled. If the duration is 0,
        // the bar is left unchanged.
        if( dur <= 0 )
        {
            this.entity.mDurationTv.setText( "00:00" );
            if( this.entity.mDuration != 0 )
            {
                this.entity.mPlayBar.setProgress( 1000 );
            }
            return;
        }
        else
        {
            dur /= 1000; //秒为单位
            int minite = dur / 60; //分钟至少显示两位
            int second = dur % 60;
            // Minutes and seconds are zero-padded to two digits. For example, 75500 ms remaining
            // becomes 75 s and is shown as 01:15.
            String url = ( minite > 9 ? String.valueOf(minite) : ("0"+minite))+":"+(second > 9 ? String.valueOf(second) : ("0"+second));
            this.entity.mDurationTv.setText( url );
            if( this.entity.mDuration != 0 )
            {
                // The bar uses a 0 to 1000 scale. For example, 30000 ms played of 120000 gives
                // 250.
                int progress = cur * 1000 / this.entity.mDuration;
                this.entity.mPlayBar.setProgress(progress);
            }
        }
    }
}
