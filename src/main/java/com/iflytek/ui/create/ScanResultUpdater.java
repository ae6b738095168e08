/*
 * Applies a local audio scan result to the music list fragment. A non-empty list replaces both the
 * shown and the full list, shows the list view and saves the list to the cache. A null or empty
 * list clears both lists, hides the list and loading views, removes the cached audio and shows a
 * toast.
 */
package com.iflytek.ui.create;

import android.view.View;

import com.iflytek.cache.CacheManager;
import com.iflytek.utility.AudioInfoData;

import java.util.ArrayList;

final class ScanResultUpdater implements Runnable {
    final LocalMusicFragment fragment;
    final ArrayList list;
    
    ScanResultUpdater(LocalMusicFragment fragment, ArrayList list) {
        this.fragment = fragment;
        this.list = list;
    }

    public final void run() {
        if (list != null && list.size() > 0) {
            fragment.mAudioInfos.clear();
            fragment.mAudioInfos.addAll(list);
            fragment.mTotalAudioInfos.clear();
            fragment.mTotalAudioInfos.addAll(list);
            fragment.mListView.setVisibility(View.VISIBLE);
            fragment.updateView();
            AudioInfoData audioInfoData = new AudioInfoData();
            audioInfoData.setList(list);
            CacheManager.saveAudioInfo(audioInfoData, true);
            return;
        }
        fragment.mAudioInfos.clear();
        fragment.mTotalAudioInfos.clear();
        fragment.mListView.setVisibility(View.GONE);
        fragment.mLoadingView.setVisibility(View.GONE);
        CacheManager.removeAudioOnlyMp3();
        // The toast text is a fixed string.
        fragment.toast("没有扫描到本地音频文件");
    }
}
