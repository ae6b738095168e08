/*
 * A timer tick that counts the operator's mTime down by mTimeInterval and cancels itself at or
 * below mEndTime. Until then, each tick refreshes the play duration while mCurPlayCategory is -2.
 */
package com.iflytek.ui.viewentity;

import java.util.TimerTask;

class TimerTickTask extends TimerTask
{
    final RingDetailEntity.TimerOpertaer opertaer;
    
    public TimerTickTask(RingDetailEntity.TimerOpertaer opertaer)
    {
        this.opertaer = opertaer;
    }

    @Override
    public void run()
    {
        opertaer.mTime -= opertaer.mTimeInterval;
        // For example, with mTime 3000, interval 1000 and end 0, the third tick reaches 0 and
        // cancels without updating.
        if(opertaer.mTime <= opertaer.mEndTime)
        {
            this.cancel();
        }
        else
        {
            //在线播放模式才更新时间,实际需要更新当前播放进度
            if(opertaer.entity.mCurPlayCategory == -2)
            {
                opertaer.entity.updatePlayDuration();
            }
        }
    }
}
