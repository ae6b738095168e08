/*
 * Saves the entity's mRingWithLinkResult through CacheForEverHelper, keyed by mRingWorkID, when
 * run.
 */
package com.iflytek.ui.create;

import com.iflytek.cache.CacheForEverHelper;

final class CacheRingTask implements Runnable
{
	final CreateRingDetailEntity entity;
	
	CacheRingTask(CreateRingDetailEntity entity)
	{
		this.entity = entity;
	}
	
	@Override
	public final void run()
	{
		CacheForEverHelper.saveRingLinkDetail(entity.mRingWithLinkResult, entity.mRingWorkID);
	}
}
