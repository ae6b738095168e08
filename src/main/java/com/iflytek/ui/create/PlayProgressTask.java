/*
 * Updates the playback countdown label and progress bar from the player service position and the
 * entity player's duration. Each run stores that duration in mDuration.
 */
package com.iflytek.ui.create;

import com.iflytek.ui.MyApplication;

final class PlayProgressTask implements Runnable
{
    final CreateRingDetailEntity entity;

    PlayProgressTask(CreateRingDetailEntity entity)
    {
        this.entity = entity;
    }

    @Override
    public final void run()
    {
        int position;
        int remain;
        int minute;
        int second;
        String minuteStr;
        String secondStr;

        position = MyApplication.getInstance().getPlayerService().getPosition();
        entity.mDuration = entity.getPlayer().getDuration();
        remain = entity.mDuration - position;
        // At or past the end the label shows 00:00, and the bar is filled only when a nonzero
        // duration is known.
        if (remain <= 0)
        {
            entity.mDurationTv.setText("00:00");
            if (entity.mDuration != 0)
            {
                entity.mPlayBar.setProgress(1000);
            }
        }
        else
        {
            // Times are in milliseconds. A duration of 95000 and a position of 20000 leave 75000,
            // which gives 75 seconds, minute 1 and second 15, shown as 01:15.
            second = remain / 1000;
            minute = second / 60;
            second = second % 60;

            if (minute > 9)
                minuteStr = String.valueOf(minute);
            else
                minuteStr = "0" + minute;
            if (second > 9)
                secondStr = String.valueOf(second);
            else
                secondStr = "0" + second;

            entity.mDurationTv.setText(minuteStr + ":" + secondStr);

            if (entity.mDuration != 0)
            {
                // The bar runs from 0 to 1000 with integer division, so 20000*1000/95000 gives
                // 210.
                int per = position * 1000 / (entity.mDuration);
                entity.mPlayBar.setProgress(per);
            }
        }
    }
}
