/*
 * Holds a ring row position fixed at construction and, on click, passes it to the SuitRingAdapter2
 * listener's share handler if one is set.
 */
package com.iflytek.ui.fragment.adapter;

import android.view.View;

final class ShareClickListener2 implements View.OnClickListener
{
	final int position;
	final SuitRingAdapter2 owner;

	ShareClickListener2(SuitRingAdapter2 suitRingAdapter2, int position)
	{
		this.owner = suitRingAdapter2;
		this.position = position;
	}

	@Override
	public final void onClick(View v)
	{
		
		if(owner.listener != null)
		{
			owner.listener.onClickShare(position);
		}
		
		
	}
}
