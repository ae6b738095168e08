/*
 * Forwards a cell click with its item and position to the adapter's listener. The listener is read
 * at click time, so one set after binding still gets the click; with no listener the click is
 * ignored.
 */
package com.iflytek.ui.ringshow;

import android.view.View;

import com.iflytek.http.protocol.ringshow.request.RingShowItem;

/** 彩铃秀列表项点击事件 */
final class RingShowItemClickListener implements View.OnClickListener
{
	/** 彩铃秀信息 */
	final RingShowItem item;
	
	/** 彩铃秀索引位置 */
	final int position;
	
	final RingShowSquareAdapter adapter;
	
	RingShowItemClickListener(RingShowSquareAdapter adapter, RingShowItem item, int position)
	{
		super();
		this.adapter = adapter;
		this.item = item;
		this.position = position;
	}
	
	@Override
	public void onClick(View v)
	{
		if (adapter.listener != null)
		{
			adapter.listener.onClickRingShow(item, position);
		}
	}
	
}
