/*
 * Reacts on the UI handler to a failed ring detail request, choosing the response by error code
 * after closing the wait dialog.
 */
package com.iflytek.ui.create;

import android.view.View;

import com.iflytek.phoneshow.R;
import com.iflytek.ui.BasePH20Activity;

final class RingDetailErrorTask implements Runnable {
    final DetailHttpCallback callback;
    final int errorCode;
    
    RingDetailErrorTask(DetailHttpCallback callback, int errorCode) {
        this.callback = callback;
        this.errorCode = errorCode;
    }

    public final void run() {
        callback.entity.dismissWaitDialog();
        // For 216, the failure image replaces the swipe and comment views and the DIY button is
        // hidden, but only when no ring detail result has been loaded yet.
        if (errorCode == 216) {
            if (callback.entity.mRingWithLinkResult == null) {
                callback.entity.mDetailLayout.setVisibility(View.VISIBLE);
                callback.entity.mReqFailedImageIv.setVisibility(View.VISIBLE);
                callback.entity.mSwipeLayout.setVisibility(View.GONE);
                callback.entity.mCommentView.setVisibility(View.GONE);
                ((BasePH20Activity) callback.entity.mActivity).showOrHideDiyBtn(false);
            }
        } else if (errorCode == 218) {
            // 218 retries the detail request for the same work ID and shows no toast.
            callback.entity.requestRingDetailForMsg(callback.entity.mRingWorkID);
        } else {
            // -1 also clears the loading-more flag and ends the list's pull refresh; every code
            // other than 216 and 218 then gets the network retry toast.
            if (errorCode == -1) {
                callback.entity.mRequestMoreIng = false;
                callback.entity.mPullCommentListView.onRefreshComplete();
            }
            callback.entity.toast(R.string.network_exception_retry_later, "RingDetailEntity::1");
        }
    }
}
