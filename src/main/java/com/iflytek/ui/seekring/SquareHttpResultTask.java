/*
 * Applies a finished square list request on the UI thread. Only code 190 gets handling: the
 * pull-to-refresh spinner ends and a failed reply is reported by toast. A successful reply
 * replaces the fragment's mResult wholesale, is cached, and gets a new list adapter, and the list
 * mode records whether more pages can load. Any other code only dismisses the dialog and stops the
 * timer.
 */
package com.iflytek.ui.seekring;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.askringres.QueryAskRingListResult;
import com.iflytek.phoneshow.R;
import com.iflytek.ui.fragment.adapter.RingAnswerAdapter;
import com.iflytek.utility.StringUtils;

final class SquareHttpResultTask implements Runnable {
	SquareHttpResultTask(final SquareHttpCallback callback,final int status,final BaseResult r) {
		parent = callback;
		code=status;
		result=r;
	}
	public final void run() {
		parent.f.dismissWaitDialog();
		parent.f.stopTimer(code);
        switch(code){
            case 190:           
            	parent.f.listView.onRefreshComplete();
            	if(result== null || !result.requestSuccess()){
           		 	// A non-blank server description is preferred; a null result or a blank
           		 	// description falls back to the generic network message.
           		 	if(null!=result && StringUtils.isNotBlank(result.getReturnDesc()))
           		 		parent.f.toast(result.getReturnDesc());
           		 	else
           		 		parent.f.toast(parent.f.getString(R.string.network_exception_retry_later));
                }
            	else{
					// The cast assumes that a successful reply for this code is a
					// QueryAskRingListResult.
					final QueryAskRingListResult ringResult=(QueryAskRingListResult)result;
            		parent.f.mResult=ringResult;                		
            		if(null!=parent.f.mResult){//缓存下这份数据
	                    CacheForEverHelper.saveAskRingSquare(parent.f.mResult);
	                }
            		if(null!=parent.f.mResult && null!=parent.f.mResult.mAskRingItems){//数据合法，更新页面
            			if(null!=parent.f.listAdapter){
            				final RingAnswerAdapter oldAdapter=parent.f.listAdapter;
            			}
            			// A new adapter wraps the new item list and the list's inner view,
            			// replacing any earlier adapter rather than refreshing it.
            			parent.f.listAdapter=new RingAnswerAdapter(parent.f.mActivity,parent.f.itemListener,parent.f.mResult.mAskRingItems, parent.f.listView.getRefreshableView());
    					parent.f.listView.setAdapter(parent.f.listAdapter);
        				parent.f.stopPlayer();
        				if(0==parent.f.playDetailIndex){
        					parent.f.setPlayNotifiExitSecPgFlag();//set退回手机秀的标志
        				}
    					// BOTH lets the user also pull from the end to load the next page;
    					// PULL_FROM_START allows only a refresh from the top.
    					if(parent.f.mResult.hasMore()){
    						parent.f.listView.setMode(PullToRefreshBase.Mode.BOTH);
    					}
    					else{
    						parent.f.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    					} 
            		}else{//数据异常，显示空状态
        				// Passing false shows the empty state without the failure flag that
        				// SquareHttpErrorTask passes.
        				SeekringSquareFragment.showEmptyState(parent.f,false);
            		}
            	}
                break;
        }
	}
	final int code;
	final SquareHttpCallback parent;
	final BaseResult result;
}
