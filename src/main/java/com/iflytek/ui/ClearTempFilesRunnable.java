/*
 * Deletes every entry ending in .temp directly inside the ring directory. Only the top level is
 * checked, and other files are kept.
 */
package com.iflytek.ui;

import com.iflytek.ui.helper.StoragePaths;

import java.io.File;

final class ClearTempFilesRunnable implements Runnable {

    final MyApplication application;

    ClearTempFilesRunnable(MyApplication application) {
        this.application = application;
    }

    @Override
    public final void run() {
        String dir = StoragePaths.getInstance().getRingDir();

        File dirFile = new File(dir);
        // A missing path or a plain file leaves nothing to do.
        if (dirFile.isDirectory()) {
            File[] files = dirFile.listFiles();
            // listFiles returns null on an I/O error, and in that case the run ends without
            // deleting anything.
            if (files == null) {
                return;
            }
            for (File file : files) {
                String path = file.getAbsolutePath();
                if (path.endsWith(".temp")) {
                    file.delete();
                }
            }
        }

    }

}
