/*
 * Shows the number of scanned local rings in the fragment's download counter, run through the
 * fragment's handler by ScanResultCallback.
 */
package com.iflytek.ui.fragment.minetab;

import java.util.ArrayList;

/**
 * 扫描彩铃完成
 * 
 */
final class ScanCountTask implements Runnable {
    final ScanResultCallback callback;
    
    ScanCountTask(ScanResultCallback callback, ArrayList list) {
        this.callback = callback;
        this.scannedList = list;
    }
    
    final ArrayList scannedList;
    
    @Override
    public final void run() {
        // A null list shows "0", the same text as a failed scan.
        if (scannedList != null) {
            callback.fragment.myDownloadCount.setText(String.valueOf(scannedList
                    .size()));
        } else {
            callback.fragment.myDownloadCount.setText("0");
        }
    }
}
