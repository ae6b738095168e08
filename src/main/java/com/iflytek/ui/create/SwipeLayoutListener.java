/*
 * Opens the swipe layout without animation after its first global layout. The listener removes
 * itself first, so later layout passes leave the layout alone.
 */
package com.iflytek.ui.create;

import android.view.ViewTreeObserver;

final class SwipeLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
    final CreateRingDetailEntity entity;

    SwipeLayoutListener(CreateRingDetailEntity entity)
    {
        this.entity = entity;
    }

    @SuppressWarnings("deprecation")
    @Override
    public final void onGlobalLayout()
    {
        entity.mSwipeLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        entity.mSwipeLayout.open(false);
    }
}
