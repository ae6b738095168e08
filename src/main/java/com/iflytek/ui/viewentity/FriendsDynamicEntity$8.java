package com.iflytek.ui.viewentity;

import com.iflytek.utility.SdCardUtils;

/**
 * Starts the ring download for a url.
 */
class FriendsDynamicEntity$8 implements Runnable
{

    @Override
    public void run()
    {
        // A null or blank url gives the failure toast. Otherwise the download starts only if the
        // SD card storage check passes.
        if (url != null && !"".equals(url.trim()))
        {
            if (SdCardUtils.checkSdCardStorage(entity.mContext))
                entity.startDownload();
        } else
        {
            entity.toast("\u8BBE\u7F6E\u5931\u8D25\uFF0C\u8BF7\u7A0D\u540E\u518D\u8BD5");
        }
    }

    final FriendsDynamicEntity entity;
    final String url;

    FriendsDynamicEntity$8(FriendsDynamicEntity friendsdynamicentity, String s)
    {
        entity = friendsdynamicentity;
        url = s;
    }
}
