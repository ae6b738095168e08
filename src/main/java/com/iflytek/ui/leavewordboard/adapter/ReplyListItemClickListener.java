/*
 * Click handler for the body of a reply in the flat reply list. It reports the holder's TextView
 * and the reply through onReplyItemClick, reading the TextView from the holder at tap time, and
 * skips the call without a listener.
 */
package com.iflytek.ui.leavewordboard.adapter;

import android.view.View;

import com.iflytek.http.protocol.leaveword.ReLeaveWord;

final class ReplyListItemClickListener implements View.OnClickListener {

    final ReplyListAdapter.ReplyViewHolder holder;

    final ReLeaveWord reLeaveWord;

    final ReplyListAdapter adapter;

    ReplyListItemClickListener (ReplyListAdapter adapter, ReplyListAdapter.ReplyViewHolder holder, ReLeaveWord reLeaveWord) {
        this.adapter = adapter;
        this.holder = holder;
        this.reLeaveWord = reLeaveWord;
    }

    @Override
    public final void onClick (View v) {
        if (adapter.listener != null) {
            adapter.listener.onReplyItemClick(holder.recommentText, reLeaveWord);
        }
    }
}
