/*
 * Click handler for the body of a reply in the grouped list. It reports the reply's TextView, the
 * parent message and the reply through onReplyClick, and skips the call when the adapter has no
 * listener.
 */
package com.iflytek.ui.leavewordboard.adapter;

import android.view.View;

import com.iflytek.http.protocol.leaveword.LeaveWord;
import com.iflytek.http.protocol.leaveword.ReLeaveWord;

final class ReplyClickListener implements View.OnClickListener {

    /**
     * recommentText is set once when the row is inflated, so the callback gets this row's
     * TextView.
     */
    final LeaveWordAdapter.ChildViewHolder holder;

    final LeaveWord leaveWord;

    final ReLeaveWord reLeaveWord;

    final LeaveWordAdapter adapter;

    ReplyClickListener (LeaveWordAdapter adapter, LeaveWordAdapter.ChildViewHolder holder, LeaveWord leaveWord, ReLeaveWord reLeaveWord) {
        this.adapter = adapter;
        this.holder = holder;
        this.leaveWord = leaveWord;
        this.reLeaveWord = reLeaveWord;
    }

    @Override
    public final void onClick (View v) {
        if (adapter.listener != null) {
            adapter.listener.onReplyClick(holder.recommentText, leaveWord, reLeaveWord);
        }
    }
}
