/*
 * Runs after each global layout. It measures the ring info header and gives the placeholder
 * headers of both lists that same height, so they reserve matching space.
 */
package com.iflytek.ui.viewentity;

import android.view.ViewTreeObserver;
import android.widget.AbsListView;

import com.iflytek.utility.DensityUtils;

class HeaderLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{

    final RingDetailEntity entity;
    
    public HeaderLayoutListener(RingDetailEntity entity)
    {
        this.entity = entity;
    }

    @Override
    public void onGlobalLayout()
    {
        this.entity.mHeaderHeight = this.entity.mRingInfoLayout.getHeight();
        this.entity.mTabHeight = DensityUtils.dipToPx( 40.0F, this.entity.mContext );
        // The minimum translation lets the header move up until only the 40 dp tab strip remains.
        // For example, a 600 px header with a 120 px tab gives -480.
        this.entity.mMinHeaderTranslation = -this.entity.mHeaderHeight + this.entity.mTabHeight;
        if( this.entity.mCommentHeader != null )
        {
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, this.entity.mHeaderHeight);
            this.entity.mCommentHeader.setLayoutParams(lp);
        }
        
        if( this.entity.mRingHeader != null )
        {
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, this.entity.mHeaderHeight);
            this.entity.mRingHeader.setLayoutParams(lp);
        }
    }
}
