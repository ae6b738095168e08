/*
 * Handles the show-more menu button of the selected comment row, forwarding the group position
 * captured at bind time to onClickComment; nothing happens while no listener is set.
 */
package com.iflytek.ui.fragment.adapter;

import android.view.View;

/**
 * 评论按钮监听
 *
 */
final class CommentListener implements View.OnClickListener {

    final CommentExpandableAdapter adapter;
    final int groupPosition;

    CommentListener(CommentExpandableAdapter adapter, int groupPosition) {
        this.adapter = adapter;
        this.groupPosition = groupPosition;
    }

    @Override
    public final void onClick(View v) {
        if (null != adapter.listener) {
            adapter.listener.onClickComment(this.groupPosition);
        }
    }
}
