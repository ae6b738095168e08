/*
 * Handles the download pause/start control of the selected comment's ring, passing the bound group
 * position to onClickDownloadCtrl, and does nothing while no listener is set.
 */
package com.iflytek.ui.fragment.adapter;

import android.view.View;

final class DownloadCtrlListener implements View.OnClickListener {

    final CommentExpandableAdapter adapter;
    final int groupPosition;

    DownloadCtrlListener(CommentExpandableAdapter adapter, int groupPosition) {
        this.adapter = adapter;
        this.groupPosition = groupPosition;
    }

    @Override
    public final void onClick(View v) {
        if (null != adapter.listener) {
            adapter.listener.onClickDownloadCtrl(this.groupPosition);
        }
    }
}
