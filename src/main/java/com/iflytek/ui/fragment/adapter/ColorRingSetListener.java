/*
 * Captures a ring row position when built and, on click, passes it to the SuitRingAdapter2
 * listener's color ring handler if a listener exists.
 */
package com.iflytek.ui.fragment.adapter;

import android.view.View;

final class ColorRingSetListener implements View.OnClickListener
{
	final int position;
	final SuitRingAdapter2 owner;

	ColorRingSetListener(SuitRingAdapter2 suitRingAdapter2, int position)
	{
		this.owner = suitRingAdapter2;
		this.position = position;
	}

	@Override
	public final void onClick(View v)
	{
		if(owner.listener != null)
		{
			owner.listener.onClickSetColorRing(position);
		}
	}
}
