/*
 * When run, rejects a null or blank text with a failure toast, and otherwise starts the entity's
 * download only if the SD card storage check passes.
 */
package com.iflytek.ui.create;

import com.iflytek.utility.SdCardUtils;

final class DownloadRingTask implements Runnable
{
	final CreateRingDetailEntity entity;
	final String text;
    
    DownloadRingTask(CreateRingDetailEntity entity, String text)
    {
    	this.entity = entity;
    	this.text = text;
    }
    
	@Override
	public final void run() {
        if (text == null || "".equals(text.trim())) {
            entity.toast("设置失败，请稍后再试");
            return;
        }
        if (SdCardUtils.checkSdCardStorage(entity.mContext)) {
        	entity.startDownload();
        }
	 }
}
