/*
 * Handles a failed request reported through RingDetailRequestListener, branching on requestTypeId.
 * Type 216 clears mRequestingDetail and may fall back to cached data. Type 218 retries through
 * requestRingDetailForMsg. Any other type shows a retry-later toast.
 */
package com.iflytek.ui.viewentity;

import android.view.View;

import com.iflytek.phoneshow.R;

class RequestResultRunnable implements Runnable
{
    final RingDetailRequestListener listener;
    final int requestTypeId;
    
    public RequestResultRunnable(RingDetailRequestListener listener, int requestTypeId)
    {
        this.listener = listener;
        this.requestTypeId = requestTypeId;
    }

    @Override
    public void run()
    {
        if( requestTypeId == 216 )
        {
            this.listener.entity.mRequestingDetail = false;
            // The fallback runs only when no result arrived and no cache load is in progress.
            // Cached data then goes through the normal success path. Without a cache, the failure
            // image replaces the content.
            if( this.listener.entity.mRingWithLinkResult == null && !this.listener.entity.mLoadingCache )
            {
                this.listener.entity.dismissWaitDialog();
                //请求失败时使用缓存数据
                if( this.listener.entity.mCacheRingWithLinkResult != null )
                {
                    this.listener.entity.onRequestRingAndCommentSuccess(this.listener.entity.mCacheRingWithLinkResult);
                }
                else
                {
                    this.listener.entity.mDetailLayout.setVisibility(View.VISIBLE);
                    this.listener.entity.mReqFailedImageIv.setVisibility(View.VISIBLE);
                    this.listener.entity.mContentLayout.setVisibility(View.GONE);
                }
            }
        }
        else if( requestTypeId == 218 )
        {
            this.listener.entity.dismissWaitDialog();
            // Type 218 follows up with requestRingDetailForMsg for the current mRingWorkID instead
            // of showing a toast.
            this.listener.entity.requestRingDetailForMsg(this.listener.entity.mRingWorkID);
        }
        else
        {
            this.listener.entity.dismissWaitDialog();
            // A type of -1 marks a load-more request. The loading flag is cleared and the pull
            // list is told loading ended before the toast appears.
            if( requestTypeId == -1 )
            {
                this.listener.entity.mRequestMoreIng = false;
                this.listener.entity.mPullCommentListView.onLoadMoreComplete();
            }
            this.listener.entity.toast(R.string.network_exception_retry_later, "RingDetailEntity::1");
        }
    }
}
