/*
 * Removes one path from the encoded download-record file in the config directory, the counterpart
 * of AddDownloadRecordTask. The list is loaded through DownloadCache.loadList, edited in memory
 * and rewritten with saveList.
 */
package com.iflytek.ui.helper;

import com.iflytek.utility.StringUtils;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public final class RemoveDownloadRecordTask
    implements Runnable
{

    public RemoveDownloadRecordTask(DownloadCache downloadcache, String musicPath)
    {
        owner = downloadcache;
        path = musicPath;
    }

    @Override
    public final void run()
    {
        if(!StringUtils.isBlank(path))
        {
            StoragePaths.getInstance();
            final String fileName = (new StringBuilder()).append(StoragePaths.getConfigDir()).append("user_download_cache.xml").toString();
            File recordFile = new File(fileName);
            List<String> recordList = null;
            if(recordFile.exists())
                recordList = DownloadCache.loadList(fileName);
            // A missing, unreadable or empty file leaves everything untouched; otherwise the file
            // is rewritten even when the path was not found.
            if(recordList != null && !recordList.isEmpty())
            {
                Iterator<String> iterator = recordList.iterator();
                do
                {
                    if(!iterator.hasNext())
                        break;
                    String element = iterator.next();
                    if(path.equals(element))
                    {
                        recordList.remove(element);
                        // Only the first match is removed. Breaking right after the list changes
                        // means the iterator is not used again, which on the ArrayList from
                        // parseList would throw ConcurrentModificationException.
                        break;
                    }
                } while(true);
                DownloadCache.saveList(recordList, recordFile);
            }
        }
    }

    final DownloadCache owner;
    final String path;
}
