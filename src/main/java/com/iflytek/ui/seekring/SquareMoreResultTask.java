/*
 * Appends a finished next-page request to the square list on the UI thread. For code 190 it clears
 * the loading-more flag, ends the pull spinner and reports failures by toast. On success it merges
 * the page into mResult, refreshes the existing adapter, re-caches the whole result and sets
 * whether further pages exist.
 */
package com.iflytek.ui.seekring;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.askringres.QueryAskRingListResult;
import com.iflytek.phoneshow.R;
import com.iflytek.utility.StringUtils;

final class SquareMoreResultTask implements Runnable {
	SquareMoreResultTask(final SquareMoreHttpCallback callback,final int status,final BaseResult r) {
		parent = callback;
		code = status;
		result = r;
	}
	public final void run() {
		parent.f.stopTimer(code);
		parent.f.dismissWaitDialog();
        switch(code){
            case 190://获取问答列表成功多条
            	SeekringSquareFragment.resetLoadingMore(parent.f);
            	parent.f.listView.onRefreshComplete();
            	if(result== null || !result.requestSuccess()){
	           		 	if(null!=result && StringUtils.isNotBlank(result.getReturnDesc()))
	           		 		parent.f.toast(result.getReturnDesc());
	           		 	else
	           		 		parent.f.toast(parent.f.getString(R.string.network_exception_retry_later));
            	}else{
					final QueryAskRingListResult ringResult=(QueryAskRingListResult)result;
					// Example: with 20 rows held and a 10-row page, merge updates the result's own
					// fields, and addAll grows mResult's list to 30 rows before the adapter
					// redraws. With no earlier result, the page is simply adopted.
					if(null==parent.f.mResult)
						parent.f.mResult=ringResult;
					else {
					    parent.f.mResult.merge(ringResult);
						if(null!=parent.f.mResult.mAskRingItems && null!=ringResult.mAskRingItems)
							parent.f.mResult.mAskRingItems.addAll(ringResult.mAskRingItems);
					}
					// The adapter is notified, not rebuilt, so listAdapter must already exist
					// here.
					parent.f.listAdapter.notifyDataSetChanged();//更新页面
            		CacheForEverHelper.saveAskRingSquare(parent.f.mResult);
            		//是否还能继续翻页
    				if(parent.f.mResult.hasMore()){
    					parent.f.listView.setMode(PullToRefreshBase.Mode.BOTH);
    				}
    				else{
    					parent.f.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    				}   
            	}
                break;
        }
	}
	final int code;
	final SquareMoreHttpCallback parent;
	final BaseResult result;
}
