/*
 * Moves the select screen's pager to a fixed page when a tab view is clicked; the page index is
 * captured at construction.
 */
package com.iflytek.ui.ringshow;

import android.view.View;

/** 点击切换页面 */
final class RingShowTabClickListener implements View.OnClickListener
{
	/** 位置 */
	final int position;
	
	final RingShowSelectViewEntity entity;
	
	RingShowTabClickListener(RingShowSelectViewEntity entity, int position)
	{
		this.position = position;
		this.entity = entity;
	}
	
	@Override
	public void onClick(View v)
	{
		entity.pager.setCurrentItem(position);
	}
	
}
