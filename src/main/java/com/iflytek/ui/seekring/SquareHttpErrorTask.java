/*
 * Cleans up after a failed square list request: it stops the timer for the code and dismisses the
 * wait dialog, then reports the failure to the user.
 */
package com.iflytek.ui.seekring;

import com.iflytek.phoneshow.R;

final class SquareHttpErrorTask implements Runnable {
	SquareHttpErrorTask(final SquareHttpCallback callback,final int status) {
		parent = callback;
		code = status;
	}
	public final void run() {
		parent.f.stopTimer(code);
		parent.f.dismissWaitDialog();
        switch(code){	
            case 190://获取问答列表失败
            	parent.f.listView.onRefreshComplete();
            	//还没有数据时显示加载失败
            	if(null==parent.f.mResult){
            		SeekringSquareFragment.showEmptyState(parent.f,true);
            	}else{
            		parent.f.toast(R.string.network_exception_retry_later,"SeekRingTabFragment::1");
            	}
            	break;
            default:            	
    			parent.f.toast(R.string.network_exception_retry_later,"SeekRingTabFragment::1");
                break;                
        }
	}
	final int code;
	final SquareHttpCallback parent;
}
