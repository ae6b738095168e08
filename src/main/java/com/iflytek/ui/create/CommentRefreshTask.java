/*
 * Refreshes the comment list for the current play category: 0 clears the adapter's playing group
 * with -1, 1 redraws every row, and any other value changes nothing.
 */
package com.iflytek.ui.create;

final class CommentRefreshTask implements Runnable
{
    final CreateRingDetailEntity entity;

    CommentRefreshTask(CreateRingDetailEntity entity)
    {
        this.entity = entity;
    }

    @Override
    public final void run()
    {
        if (entity.mCurPlayCategory == 0)
        {
            // With no adapter yet, the refresh is skipped.
            if (entity.mCommentAdapter != null)
            {
                entity.mCommentAdapter.setPlayingGroup(-1);
            }
        }
        else if (entity.mCurPlayCategory == 1)
        {
            if (entity.mCommentAdapter != null)
            {
                entity.mCommentAdapter.notifyDataSetChanged();
            }
        }
    }
}
