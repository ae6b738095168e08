/*
 * Passes DIY ring opening outcomes from OpenDiyByCodeHelper to the fragment, where only the
 * success path does anything.
 */
package com.iflytek.ui.fragment.minetab;

import com.iflytek.ui.bussness.OpenDiyByCodeHelper;

/**
 * 此类描述的是：开通DIY彩铃结果回调
 *
 */
final class DiyRingOpenListener implements OpenDiyByCodeHelper.OpenDiyByCodeListener {
    
    final MineTabFragment fragment;
    
    DiyRingOpenListener(MineTabFragment fragment) {
        this.fragment = fragment;
    }
    
	@Override
	public final void onOpenDiyRingByCodeHasOpen() {
		// A ring that is already open is handled exactly like a fresh success.
		onOpenDiyRingByCodeSuccess();
	}
	
	/**
	 * A request to change the caller triggers nothing here.
	 */
	@Override
	public final void onOpenDiyRingByCodeChangeCaller() {
	}
	
	@Override
	public final void onOpenDiyRingByCodeSuccess() {
		fragment.onOpenSuccess();
	}
}
