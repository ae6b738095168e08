/*
 * Turns a tab check into a pager page change, relying on buildTabs giving each radio button its
 * tab index as id. The checked id is also written to the error log.
 */
package com.iflytek.ui.ringshow;

import android.widget.RadioGroup;

import com.iflytek.utility.LogUtil;

/** Tab选中监听器,切换到对应页面 */
final class TabCheckListener implements RadioGroup.OnCheckedChangeListener
{		
	final RingShowSquareViewEntity owner;
	
	TabCheckListener(RingShowSquareViewEntity parent)
	{
		this.owner = parent;
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		/* 获得将要选取的RadioButton的ID */
		int selected = checkedId;
		LogUtil.logError("", "arg01 = " + selected);
		owner.pager.setCurrentItem(selected);
	}
	
}
