package com.iflytek.ui.viewentity;

import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.NewStat;

/**
 * After a like toggle, shows the author tip only when liked. Then, unless opened from search or
 * lacking an author, it records 21 for a like or 22 for an unlike.
 */
class LikeStatRunnable implements Runnable
{
    final RingDetailEntity entity;
    
    public LikeStatRunnable(RingDetailEntity entity)
    {
        this.entity = entity;
    }

    @Override
    public void run()
    {
        if(entity.mIsUserLiked && entity.mAuthorItem!=null)
        {
            entity.toast(String.format(entity.mContext.getString(R.string.like_user_leaveword_tip),entity.mAuthorItem.mUserName));
        }
        if(!this.entity.fromSearch() && this.entity.mAuthorItem!=null)
        {
            if(this.entity.mIsUserLiked) //点击赞
            {
                this.entity.analyseUserOptStat(this.entity.mLoc, this.entity.mAuthorItem.mUserId, NewStat.OBJTYPE_USER, "21", 0, null);
            }
            else
            {
                this.entity.analyseUserOptStat(this.entity.mLoc, this.entity.mAuthorItem.mUserId, NewStat.OBJTYPE_USER, "22", 0, null);
            }
        }
        
    }
}
