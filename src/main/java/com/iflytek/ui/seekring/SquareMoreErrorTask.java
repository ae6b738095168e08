/*
 * Handles a failed next-page request: a network toast is shown for every code. For code 190 the
 * loading-more flag is also reset and the pull spinner ended.
 */
package com.iflytek.ui.seekring;

import com.iflytek.phoneshow.R;

final class SquareMoreErrorTask implements Runnable {
	SquareMoreErrorTask(final SquareMoreHttpCallback callback,final int status) {
		parent = callback;
		code = status;
	}
	public final void run() {
		parent.f.stopTimer(code);
		parent.f.dismissWaitDialog();
		parent.f.toast(R.string.network_exception_retry_later,"SeekRingTabFragment::2");			
        switch(code){	
            case 190://获取问答列表失败多条
				SeekringSquareFragment.resetLoadingMore(parent.f);
				parent.f.listView.onRefreshComplete();
            	break;
            default:
                break;                
        }
	}
	final int code;
	final SquareMoreHttpCallback parent;
}
