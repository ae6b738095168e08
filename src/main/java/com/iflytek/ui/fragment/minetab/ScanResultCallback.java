/*
 * Receives RingScanner results and does not touch views itself. It wraps each outcome in
 * ScanCountTask or ScanFailedTask and posts it through the fragment's handler, which updates the
 * download counter.
 */
package com.iflytek.ui.fragment.minetab;

import com.iflytek.ui.helper.RingScanner;
import com.iflytek.utility.AudioInfo;

import java.util.ArrayList;

/**
 * 接收本地彩铃文件扫描结果的回调
 * 
 */
final class ScanResultCallback implements RingScanner.ScanListener {
	
    final MineTabFragment fragment;
    
    ScanResultCallback(MineTabFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onScanFailed() {
        fragment.mHandler.postEvent(new ScanFailedTask(this));
    }
    
    @Override
    public final void onScanComplete(final ArrayList<AudioInfo> list) {
        // The list is handed over as is; ScanCountTask shows its size, or "0" when it is null.
        fragment.mHandler.postEvent(new ScanCountTask(this, list));
    }
}
