/*
 * Delivers an HTTP result posted by HttpCallback to the entity. The wait dialog is closed for
 * every result. A successful result is then routed by requestCode to the add-comment, reply-list
 * or more-replies handler, and a failed one shows its return description.
 */
package com.iflytek.ui.create;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.addcommentv5.AddCommentv5Result;
import com.iflytek.http.protocol.queryreplay.QueryReplyResult;

final class HttpResultTask implements Runnable
{
    final HttpCallback callback;
    final BaseResult result;
    final int requestCode;

    HttpResultTask(HttpCallback callback, BaseResult result, int requestCode)
    {
        this.callback = callback;
        this.result = result;
        this.requestCode = requestCode;
    }

    @Override
    public final void run()
    {
        callback.entity.dismissWaitDialog();

        // request success
        if (result.requestSuccess())
        {
            // Successful results with any other request code get nothing beyond the dialog
            // dismissal.
            if (requestCode == 185)
            {
                //评论成功
                callback.entity.onAddRingCommentSuccess((AddCommentv5Result) result);
            }
            else if (requestCode == 198)
            {
                callback.entity.onRequestRecomSuccess((QueryReplyResult) result);
            }
            else if (requestCode == -5)
            {
                callback.entity.onRequestMoreRecomSuccess((QueryReplyResult) result);
            }
        }
        else
        {
            callback.entity.toast(result.getReturnDesc());
        }
    }
}
