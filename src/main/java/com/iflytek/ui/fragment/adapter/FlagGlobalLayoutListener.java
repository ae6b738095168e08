/*
 * Watches layout passes of a ring row. Once its color ring view is visible and the color ring tip
 * has not yet been shown, it unregisters itself so later passes do not repeat the work, and asks
 * TipHelper to place the tip on that view.
 */
package com.iflytek.ui.fragment.adapter;

import android.view.View;
import android.view.ViewTreeObserver;

import com.iflytek.ui.helper.TipHelper;
import com.iflytek.utility.ViewAnimUtils;

final class FlagGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
	final SuitRingAdapter2 owner;
	final KuRingTabAdapter.WorkViewHolder viewHolder;

	FlagGlobalLayoutListener(SuitRingAdapter2 suitRingAdapter2, KuRingTabAdapter.WorkViewHolder workViewHolder)
	{
		this.owner = suitRingAdapter2;
		this.viewHolder = workViewHolder;
	}

	@Override
	public final void onGlobalLayout()
	{
		if (viewHolder.colorRingView != null && !TipHelper.isColorRingTipShown(owner.context)
				&& viewHolder.colorRingView.getVisibility() == View.VISIBLE)
		{
			ViewAnimUtils.removeGlobalLayoutListener(viewHolder.colorRingView, this);

			TipHelper.watchLayoutForTip(owner.context, viewHolder.colorRingView, viewHolder.colorRingView, false);
		}
	}
}
