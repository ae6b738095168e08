/*
 * Describes a picture download with a default size of 51200 bytes (50 KiB). Its cached copy is the
 * image loader's cache file for the URL, and only when that file exists.
 */
package com.iflytek.download.downloaditem;

import com.iflytek.download.DownloadItem;
import com.iflytek.utility.ImageLoader;

import java.io.File;

public class PicDownloadItem extends DownloadItem {

    private String mDownloadUrl;

    public PicDownloadItem(String id, String downloadUrl, String saveName, String savePath) {
        super(id, downloadUrl, saveName, savePath);
        mDownloadUrl = downloadUrl;
    }

    @Override
    public long getDefaultSize() {
        return 51200L;
    }

    @Override
    public String getCacheFileName() {
        final File cacheFile = ImageLoader.getCacheFile(mDownloadUrl);
        if (cacheFile != null && cacheFile.exists()) {
            return cacheFile.getAbsolutePath();
        }
        return null;
    }
}
