/*
 * Callbacks that a ring row raises for play, click, long click, download, download progress, set,
 * share and menu actions. All but onRingItemMenu pass the Colres, its index and the RingResItem,
 * and the download-related ones also pass the row's ProgressUpdater.
 */
package com.iflytek.ui.fragment.recommend.listeners;

import com.iflytek.http.bean.Colres;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.ringitemdownload.ProgressUpdater;

public interface RingItemActionListener {
	public void onRingItemPlay(Colres userData, int colresIndex,
			RingResItem ringResItem);

	public void onRingItemClick(Colres userData, int colresIndex, int position,
			RingResItem ringResItem);

	public void onRingItemDownload(Colres userData, int colresIndex,
			RingResItem ringResItem, ProgressUpdater ringItemDownload);
	
	public void onRingItemDownloadProgress(Colres userData, int colresIndex,
			RingResItem ringResItem, ProgressUpdater ringItemDownload);
	
	public void onRingItemLongClick(Colres userData, int colresIndex, int position,RingResItem ringResItem);
	
	public void onRingItemSetAction(Colres userData, int colresIndex, RingResItem ringResItem);
	
	public void onRingItemShare(Colres userData, int colresIndex, RingResItem ringResItem);
	
	/**
	 * Unlike the others, this one gets no Colres or index, only the item and its ProgressUpdater.
	 */
	public void onRingItemMenu(RingResItem ringResItem, ProgressUpdater ringItemDownload);

}
