/*
 * Handles ring-detail and comment request results for the entity held by the owning callback,
 * branching on requestSuccess and then on requestCode. On success, codes 216 and 218 deliver
 * ring-with-comment data, 182 delivers comments and -1 a further comment page, each followed by
 * closing the wait dialog. Successful results with other codes change nothing. On failure the wait
 * dialog is closed first and the code picks the fallback.
 */
package com.iflytek.ui.create;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.querycommentv5.QueryCommentV5Result;
import com.iflytek.http.protocol.queryringwithlink.QueryRingWithLinkResult;

final class CommentResultTask implements Runnable
{
    final BaseResult result;
    final int requestCode;
    final DetailHttpCallback owner;

    CommentResultTask(DetailHttpCallback owner, BaseResult result, int requestCode)
    {
        this.owner = owner;
        this.result = result;
        this.requestCode = requestCode;
    }

    @Override
    public final void run()
    {
        if (result.requestSuccess())
        {
            if (requestCode == 216
                    || requestCode == 218)
            {
                owner.entity.onRequestRingAndCommentSuccess((QueryRingWithLinkResult) result);
                owner.entity.dismissWaitDialog();
            }
            else if (182 == requestCode)
            {
                owner.entity.onRequestCommentSuccess((QueryCommentV5Result) result);
                owner.entity.dismissWaitDialog();
            }
            else if (requestCode == -1)
            {
                ((CreateRingDetailEntity) owner.entity).mRequestMoreIng = false;
                // The more-request flag is cleared and the pull list ends its refresh before the
                // new page is handed over.
                owner.entity.mPullCommentListView.onRefreshComplete();
                owner.entity.onRequestMoreCommentSuccess((QueryCommentV5Result) result);
                owner.entity.dismissWaitDialog();
            }
        }
        else
        {
            owner.entity.dismissWaitDialog();
            if (requestCode == -1)
            {
                ((CreateRingDetailEntity) owner.entity).mRequestMoreIng = false;
                owner.entity.mPullCommentListView.onRefreshComplete();
                owner.entity.toast(result.getReturnDesc());
            }
            else if (requestCode == 218)
            {
                // A failed 218 request falls back to requesting the plain ring detail for the same
                // mRingWorkID, with no toast.
                owner.entity.requestRingDetailForMsg(owner.entity.mRingWorkID);
            }
            else if (requestCode == 182)
            {
                // A failed 182 request still goes through the success handler, passing null in
                // place of a result.
                owner.entity.onRequestCommentSuccess(null);
            }
            else
            {
                // Any other failed code only shows the server's return description.
                owner.entity.toast(result.getReturnDesc());
            }
        }
    }
}
