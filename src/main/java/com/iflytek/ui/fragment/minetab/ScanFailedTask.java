/*
 * Resets the fragment's download counter to "0" after a failed ring scan.
 */
package com.iflytek.ui.fragment.minetab;

/**
 * 扫描彩铃失败
 *
 */
final class ScanFailedTask implements Runnable {
    
    final ScanResultCallback callback;
    
    ScanFailedTask(ScanResultCallback callback){
        this.callback = callback;
    }
    
    @Override
    public final void run(){
        callback.fragment.myDownloadCount.setText("0");
    }
}
