/*
 * Discards processed results for a set of original photo paths off the UI thread: each
 * completedInfos entry whose original path is listed loses its destination file, if present, and
 * its map entry.
 */
package com.iflytek.crop;

import android.os.AsyncTask;

import java.io.File;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class DeleteProcessedTask extends AsyncTask {

    final PhotoProcessManager manager;

    DeleteProcessedTask(PhotoProcessManager processManager) {
        manager = processManager;
    }

    /**
     * The params array itself must be a String[], such as execute(pathArray), because the whole
     * array is cast; List.contains compares paths exactly, so case matters.
     */
    @Override
    protected final Object doInBackground(Object[] paths) {
        List list = Arrays.asList((String[]) paths);
        if (list != null && !list.isEmpty()) {
            Iterator<Map.Entry<String, PhotoProcessInfo>> iterator = manager.completedInfos.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, PhotoProcessInfo> entry = iterator.next();
                PhotoProcessInfo photoInfo = entry.getValue();
                String originalPath = entry.getValue().getOriginalPath();
                String destinationPath = photoInfo.getDestinationPath();
                if (list.contains(originalPath)) {
                    File file = new File(destinationPath);
                    if (file.exists())
                        file.delete();
                    // Removing through the iterator is the only way to drop entries while looping
                    // over completedInfos without a ConcurrentModificationException.
                    iterator.remove();
                }
            }
        }
        return null;
    }
}
