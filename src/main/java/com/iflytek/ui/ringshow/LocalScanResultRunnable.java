/*
 * Applies a finished local audio scan to a RingShowSelectViewEntity. A non-empty result replaces
 * both local lists, shows the list, hides the empty view, rebuilds the adapter and caches the
 * scan. A null or empty result clears both lists, hides the list, drops cached audio and shows a
 * toast.
 */
package com.iflytek.ui.ringshow;

import android.view.View;

import com.iflytek.cache.CacheManager;
import com.iflytek.utility.AudioInfoData;

import java.util.ArrayList;

/** 本地扫描结果(用一个Runnable承载返回的结果) */
final class LocalScanResultRunnable implements Runnable
{
	final ArrayList scannedList;
	
	final RingShowSelectViewEntity entity;
	
	LocalScanResultRunnable(RingShowSelectViewEntity entity, ArrayList scannedList)
	{
		this.entity = entity;
		this.scannedList = scannedList;
	}
	
	@Override
	public void run()
	{
		entity.dismissWaitDialog();
		if (null != scannedList && scannedList.size() > 0)
		{
			entity.localItems.clear();
			entity.localItems.addAll(scannedList);
			entity.allLocalItems.clear();
			entity.allLocalItems.addAll(scannedList);
			
			entity.localList.setVisibility(View.VISIBLE);
			entity.searchEmptyView.setVisibility(View.GONE);
			
			RingShowSelectViewEntity.createLocalAdapter(entity);
			AudioInfoData data = new AudioInfoData();
			data.setList(scannedList);
			CacheManager.saveAudioInfo(data, true);
		}
		else
		{
			entity.localItems.clear();
			entity.allLocalItems.clear();
			
			entity.localList.setVisibility(View.GONE);
			CacheManager.removeAudioOnlyMp3();
			entity.toast("没有扫描到本地音频文件");
		}
	}
}
