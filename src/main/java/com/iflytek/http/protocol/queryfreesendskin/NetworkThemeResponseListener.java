/*
 * Handles replies for later theme pages by appending them to the first page held in the loader. It
 * uses the loader's shared themeResult and listener, reports failures through notifyError, and
 * rewrites the persistent cache after each successful append.
 */
package com.iflytek.http.protocol.queryfreesendskin;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ResponseHandler.ResponseListener;
import com.iflytek.stat.StatItem;

final class NetworkThemeResponseListener implements ResponseListener {
    final FreeSendThemeLoader loader;
    NetworkThemeResponseListener(final FreeSendThemeLoader l) {
        this.loader = l;
    }

    @Override
    public final void onVolleyResponse(BaseResult result, int requestType, boolean fromCache, StatItem statItem) {
        if (fromCache || result == null) {
            String code = result == null ? "1024" : result.getReturnCode();
            String msg = result == null ? "\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5"
                    : result.getReturnDesc();
            loader.notifyError(code,msg);
        } else if (result.requestSuccess()) {
            // 主题更多请求成功, 将返回的主题列表添加进去
        	FreeSendThemeResult themeResult = (FreeSendThemeResult) result;
			// An empty page reports that there are no more themes and leaves the stored result and
			// the cache unchanged.
			if (themeResult.mFreeSendThemeList == null
					|| themeResult.mFreeSendThemeList.isEmpty()) {
				if (loader.listener != null) {
					loader.listener.onThemeNoMore();
				}
			} else {
				// Relies on loader.themeResult being set by a successful first page; merge folds
				// this page's result into it, then the items are appended, e.g. 20 stored themes
				// plus a page of 10 give 30.
				loader.themeResult.merge(themeResult);
				if (loader.themeResult.mFreeSendThemeList == null) {
					loader.themeResult.mFreeSendThemeList = themeResult.mFreeSendThemeList;
				} else {
					loader.themeResult.mFreeSendThemeList.addAll(themeResult.mFreeSendThemeList);
				}
				// The listener receives the whole accumulated result, not just the new page, and
				// the same accumulated result is then saved so the cache holds every page loaded
				// so far.
				if (loader.listener != null) {
				    loader.listener.onThemeRequestMoreComplete(loader.themeResult);
				}
				
				// 保存到缓存
				CacheForEverHelper.saveFreeSendThemes(loader.themeResult);
			}
        } else {
            // A failed follow-up page passes on the server's own return code and description,
            // unlike the first-page failure path in the loader.
            loader.notifyError(result.getReturnCode(),result.getReturnDesc());
        }
    }
}
