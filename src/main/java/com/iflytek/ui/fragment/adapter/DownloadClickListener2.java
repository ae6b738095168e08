/*
 * Captures a ring row position when built and, on click, hands it to the SuitRingAdapter2
 * listener's download handler if a listener exists.
 */
package com.iflytek.ui.fragment.adapter;

import android.view.View;

final class DownloadClickListener2 implements View.OnClickListener
{
	final int position;
	final SuitRingAdapter2 owner;

	DownloadClickListener2(SuitRingAdapter2 suitRingAdapter2, int position)
	{
		this.owner = suitRingAdapter2;
		this.position = position;
	}

	@Override
	public final void onClick(View v)
	{
		if(owner.listener != null)
		{
			owner.listener.onClickDownload(position);
		}			
	}
}
