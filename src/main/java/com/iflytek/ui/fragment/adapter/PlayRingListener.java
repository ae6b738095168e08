/*
 * Handles the play button on every comment row that has a ring, forwarding the bound group
 * position to onClickPlayRing; the adapter's play icon follows playingGroup and playingItem, not
 * this click.
 */
package com.iflytek.ui.fragment.adapter;

import android.view.View;

/**
 * 播放铃声监听
 *
 */
final class PlayRingListener implements View.OnClickListener {

    final CommentExpandableAdapter adapter;
    final int groupPosition;

    PlayRingListener(CommentExpandableAdapter adapter, int groupPosition) {
        this.adapter = adapter;
        this.groupPosition = groupPosition;
    }

    @Override
    public final void onClick(View v) {
        if (null != adapter.listener) {
            adapter.listener.onClickPlayRing(this.groupPosition);
        }
    }

}
