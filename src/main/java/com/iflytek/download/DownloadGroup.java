/*
 * Exposes the download items that together form one group.
 */
package com.iflytek.download;

import java.util.List;

/**
 * 由若干下载项组成的一组下载（如一首铃声的各个文件、一个铃声秀的资源）
 */
public interface DownloadGroup {

    List<DownloadItem> getDownloadItemList();
}
