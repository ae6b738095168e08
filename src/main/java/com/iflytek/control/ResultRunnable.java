/*
 * Carries a request result back to the owning comment view. It first ends the view's waiting
 * state. It then uses the integer result type to cast the result and pass it to the view's
 * matching handler for anchors, sentences or sounds.
 */
package com.iflytek.control;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.queryanchorlist.QueryAnchorListResult;
import com.iflytek.http.protocol.querysoundcategory.QuerySoundCategoryResult;
import com.iflytek.http.protocol.querytextcategorylist.QueryTextCategoryListResult;

final class ResultRunnable implements Runnable {
    final KuRingCommentView.CommentHandler owner;
    final int resultType;
    final BaseResult result;

    ResultRunnable(KuRingCommentView.CommentHandler owner, int resultType, BaseResult result) {
        this.owner = owner;
        this.resultType = resultType;
        this.result = result;
    }

    @Override
    public final void run() {
        owner.commentView.stopWaiting();
        // Only types 109, 111 and 124 are passed on; any other type just ends waiting. A result
        // whose class does not match its type throws ClassCastException at the cast.
        switch (resultType) {
            case 109:
                owner.commentView.handleAnchor((QueryAnchorListResult) result);
                break;
            case 111:
                owner.commentView.handleSentences((QueryTextCategoryListResult) result);
                break;
            case 124:
                owner.commentView.handleSound((QuerySoundCategoryResult) result);
                break;
            default:
                break;
        }
    }
}
