/*
 * Listens for the ring-change broadcast and has the fragment refresh its DIY and ring status. All
 * other actions are ignored.
 */
package com.iflytek.ui.fragment.minetab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.iflytek.ui.KuRingManagerService;

/**
 * 事件接收器
 */
final class MineTabReceiver extends BroadcastReceiver {

    final MineTabFragment fragment;
    
    MineTabReceiver(MineTabFragment f) {
		this.fragment = f;
	}
    
    @Override
    public final void onReceive(Context context, Intent intent){
        
        String action = intent.getAction();
        
        // The comparison is called on the constant, so an intent with a null action simply does
        // not match.
        if(KuRingManagerService.RING_CHANGE_ACTION.equals(action)){
            
            fragment.updateDiyAndRingStatus();
            
        }
    }
}
