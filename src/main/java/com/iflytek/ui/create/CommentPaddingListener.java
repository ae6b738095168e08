/*
 * One-shot layout listener that gives mCommentParent bottom padding equal to the comment view's
 * edit-text height, read once layout has happened.
 */
package com.iflytek.ui.create;

import android.view.ViewTreeObserver;

final class CommentPaddingListener implements ViewTreeObserver.OnGlobalLayoutListener
{
    final CreateRingDetailEntity entity;

    CommentPaddingListener(CreateRingDetailEntity entity)
    {
        this.entity = entity;
    }

    @SuppressWarnings("deprecation")
    @Override
    public final void onGlobalLayout()
    {
        // Unregistering first makes this run a single time, so later layout passes leave the
        // padding as set here.
        entity.mCommentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        int height = entity.mCommentView.getEditTextHeight();
        entity.mCommentParent.setPadding(0, 0, 0, height);
    }
}
