/*
 * Handles the colour-ring button, which is bound only on the selected row and only when the ring
 * can be set for the user's operator; clicks forward the group position to onClickSetColorRing.
 */
package com.iflytek.ui.fragment.adapter;

import android.view.View;

/**
 * 设置彩铃监听
 *
 */
final class SetColorRingListener implements View.OnClickListener {

    final CommentExpandableAdapter adapter;
    final int groupPosition;

    SetColorRingListener(CommentExpandableAdapter adapter, int groupPosition) {
        this.adapter = adapter;
        this.groupPosition = groupPosition;
    }

    @Override
    public final void onClick(View v) {
        if (null != adapter.listener) {
            adapter.listener.onClickSetColorRing(this.groupPosition);
        }
    }
}
