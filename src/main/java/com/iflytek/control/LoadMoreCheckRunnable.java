/*
 * Ends the owning comment view's waiting state, then has that view check whether it should load
 * more.
 */
package com.iflytek.control;

final class LoadMoreCheckRunnable implements Runnable {
    final KuRingCommentView.CommentHandler owner;

    LoadMoreCheckRunnable(KuRingCommentView.CommentHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.commentView.stopWaiting();
        owner.commentView.checkLoadMore();
    }
}
