/*
 * Handles column query replies for RingShowSelectViewEntity and ends the pull-to-refresh state
 * first for every tag. Tag 252 replaces the column result, caches it and switches an empty view on
 * or off. Tag -1 merges another page into the held result. Both set pull-from-end mode when more
 * items remain and disable pulling otherwise.
 */
package com.iflytek.ui.ringshow;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ResponseHandler;
import com.iflytek.http.protocol.queryreccolres.QueryColResResult;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.StatItem;
import com.iflytek.ui.MyApplication;

final class ColresResponseCallback implements ResponseHandler.ResponseListener {
	final RingShowSelectViewEntity entity;

	ColresResponseCallback(RingShowSelectViewEntity viewEntity) {
		entity = viewEntity;
	}

	@Override
    public final void onVolleyResponse(BaseResult res, int tag,
            boolean failed, StatItem item) {
		entity.columnList.onRefreshComplete();
		if (tag == 252){
			entity.dismissWaitDialog();
			if (failed || res == null){
				// Errors show the empty view only when no columns are already on screen, so
				// earlier data stays visible.
				if (entity.columnResult == null || entity.columnResult.isEmpty()){
					RingShowSelectViewEntity.updateColumnEmpty(entity, true, null);
				}
			} else if (res.requestSuccess()){
				QueryColResResult qcrr = (QueryColResResult)res;
				if (!qcrr.isEmpty()){
					RingShowSelectViewEntity.updateColumnEmpty(entity, false, null);
					entity.columnResult = qcrr;
					entity.showColumns();
					// Stores the fresh result under the root id from ReleaseRingShowActivity.
					CacheForEverHelper.saveColResResult(ReleaseRingShowActivity.getRingcolRootId(), qcrr);
					if (entity.columnResult.hasMore()){
						entity.columnList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
					} else {
						entity.columnList.setMode(PullToRefreshBase.Mode.DISABLED);
						entity.columnList.l();
					}
				} else {
					// A successful but empty reply shows the no-resource message.
					RingShowSelectViewEntity.updateColumnEmpty(entity, true, MyApplication.getInstance().getString(R.string.ringshow_column_no_res));
				}
			} else {
				if (entity.columnResult == null || entity.columnResult.isEmpty()){
					RingShowSelectViewEntity.updateColumnEmpty(entity, true, res.getReturnDesc());
				}
			}
		} else if (tag == -1){
			// Expects columnResult to be set already, because merge is called on it directly.
			entity.stopTimer(tag);
			if (!failed && res != null){
				if (res.requestSuccess()){
					QueryColResResult qcrr = (QueryColResResult)res;
					if (!qcrr.isEmpty()){
						entity.columnResult.merge(qcrr);
						entity.columnAdapter.notifyDataSetChanged();
						if(entity.columnResult.hasMore()){
							entity.columnList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
						} else {
							entity.columnList.setMode(PullToRefreshBase.Mode.DISABLED);
							entity.columnList.l();
						}
					} else {
						// An empty page shows a no-more toast and then disables pulling.
						entity.toastNoMore();
						entity.columnList.setMode(PullToRefreshBase.Mode.DISABLED);
						entity.columnList.l();
					}
				} else {
					// A server-side failure and a failed or null reply use two different toast
					// helpers.
					RingShowSelectViewEntity.toastNetworkException(entity);
				}
			} else {
				RingShowSelectViewEntity.showNetworkExceptionToast(entity);
			}
		}
    }

}
