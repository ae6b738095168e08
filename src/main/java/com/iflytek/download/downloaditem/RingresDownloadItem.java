/*
 * Describes a ring resource download whose cached copy is the audio cache file that StoragePaths
 * gives for the URL, with a default size of 512000 bytes.
 */
package com.iflytek.download.downloaditem;

import com.iflytek.download.DownloadItem;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.utility.RingFileUtils;

public class RingresDownloadItem extends DownloadItem {
    private String mDownloadUrl;

    public RingresDownloadItem(RingResItem ringItem) {
        // Built from a RingResItem with id "100", the resolved ring URL, a file name derived from
        // the item and that URL, and the ring directory as the save path.
        this("100", RingFileUtils.resolveRingUrl(ringItem),
                RingFileUtils.buildItemFileName(ringItem, RingFileUtils.resolveRingUrl(ringItem)),
                StoragePaths.getInstance().getRingDir());
    }

    public RingresDownloadItem(String id, String downloadUrl, String saveName, String savePath) {
        super(id, downloadUrl, saveName, savePath);
        mDownloadUrl = downloadUrl;
    }

    @Override
    public String getCacheFileName() {
        return StoragePaths.getInstance().getAudioCacheFile(mDownloadUrl, "");
    }

    //铃音资源大小默认500KB
    @Override
    public long getDefaultSize() {
        return 1024 * 500L;
    }
}
