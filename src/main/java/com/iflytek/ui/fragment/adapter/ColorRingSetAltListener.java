/*
 * Reports the row position captured at construction to the owning SuitRingAdapter2's listener as a
 * color ring request, when a listener is set.
 */
package com.iflytek.ui.fragment.adapter;

import android.view.View;

final class ColorRingSetAltListener implements View.OnClickListener
{
	final int position;
	final SuitRingAdapter2 owner;

	ColorRingSetAltListener(SuitRingAdapter2 suitRingAdapter2, int position)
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
