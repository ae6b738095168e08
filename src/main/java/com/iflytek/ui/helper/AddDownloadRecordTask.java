/*
 * Appends one music path to the encoded download-record file in the config directory.
 * DownloadCache.markDownloaded posts this task after it writes the matching preference, and the
 * file is read whole, extended in memory and rewritten through DownloadCache.saveList.
 */
package com.iflytek.ui.helper;

import com.iflytek.utility.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * 将曲目的下载记录写入本地缓存的Task类
 *
 */
final class AddDownloadRecordTask implements Runnable {

    AddDownloadRecordTask(DownloadCache downloadcache, String musicPath) {
        owner = downloadcache;
        path = musicPath;
    }

    @Override
    public final void run() {
        // A blank path writes nothing. The path is appended with no duplicate check, so marking
        // the same path twice stores it twice.
        if (!StringUtils.isBlank(path)) {
            StoragePaths.getInstance();
            final String fileName = StoragePaths.getConfigDir() + "user_download_cache.xml";
            File recordFile = new File(fileName);
            List<String> recordList = null;
            if (!recordFile.exists()) {
                recordList = new ArrayList<String>();
                recordList.add(path);
            } else {
                // loadList returns null when the file cannot be read or parsed; the else branch
                // then starts a fresh list, and saving it replaces the unreadable contents.
                recordList = DownloadCache.loadList(fileName);
                if (recordList != null)
                    recordList.add(path);
                else {
                    recordList = new ArrayList<String>();
                    recordList.add(path);
                }
            }
            if (recordList != null)
                DownloadCache.saveList(recordList, recordFile);
        }
    }

    final DownloadCache owner;
    final String path;
}
