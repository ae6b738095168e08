/*
 * Handles the download button, which is shown on the selected row only when the ring can be set
 * locally; it forwards the bound group position to onClickDownload if a listener exists.
 */
package com.iflytek.ui.fragment.adapter;

import android.view.View;

/**
 * 下载按钮监听
 *
 */
final class DownloadListener implements View.OnClickListener {

    final CommentExpandableAdapter adapter;
    final int groupPosition;

    DownloadListener(CommentExpandableAdapter adapter, 
    					int groupPosition) {
        this.adapter = adapter;
        this.groupPosition = groupPosition;
    }

    @Override
    public final void onClick(View v) {
        if (null != adapter.listener) {
            adapter.listener.onClickDownload(this.groupPosition);
        }
    }
}
