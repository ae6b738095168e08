/*
 * Holds the slide layout at mLastStatus: when the status moves to anything else, it is put back
 * without animation, opened if mLastStatus is Open and closed otherwise.
 */
package com.iflytek.ui.create;

import com.iflytek.control.VerticalSlideLayout;

final class SlideStatusListener implements VerticalSlideLayout.StatusChangeListener
{
    final CreateRingDetailEntity entity;

    SlideStatusListener(CreateRingDetailEntity entity)
    {
        this.entity = entity;
    }

    @Override
    public final void onStatusChanged()
    {
        VerticalSlideLayout.Status status = entity.mSwipeLayout.getOpenStatus();

        // A status that already matches mLastStatus needs no correction.
        if (status == entity.mLastStatus)
        {
            return;
        }
        if (entity.mLastStatus == VerticalSlideLayout.Status.Open)
        {
            entity.mSwipeLayout.open(false);
        }
        else
        {
            entity.mSwipeLayout.close(false);
        }
    }
}
