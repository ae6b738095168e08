/*
 * Captures a ring row position when built and, on click, passes it to the SuitRingAdapter2
 * listener's download control handler if one is set.
 */
package com.iflytek.ui.fragment.adapter;

import android.view.View;

final class DownloadCtrlClickListener implements View.OnClickListener
{
	final int position;
	final SuitRingAdapter2 owner;

	DownloadCtrlClickListener(SuitRingAdapter2 suitRingAdapter2, int position)
	{
		this.owner = suitRingAdapter2;
		this.position = position;
	}

	@Override
	public final void onClick(View v)
	{
		if(owner.listener != null)
		{
			owner.listener.onClickDownloadCtrl(position);
		}
	}
}
