/*
 * Handles the share button, shown on the selected row only when the ring allows sharing,
 * forwarding the bound group position to onClickShare while a listener is set.
 */
package com.iflytek.ui.fragment.adapter;

import android.view.View;

/**
 * 分享按钮监听
 *
 */
final class ShareListener implements View.OnClickListener {

    final CommentExpandableAdapter adapter;
    final int groupPosition;

    ShareListener(CommentExpandableAdapter adapter, int groupPosition) {
        this.adapter = adapter;
        this.groupPosition = groupPosition;
    }

    @Override
    public final void onClick(View v) {
        if (null != adapter.listener) {
            adapter.listener.onClickShare(this.groupPosition);
        }
    }
}
