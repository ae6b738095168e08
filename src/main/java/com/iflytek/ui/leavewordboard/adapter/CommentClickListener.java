/*
 * Click handler for a message's text. It reports the message through onItemClick, the same
 * callback as a tap on the whole row, and skips the call when no listener is set.
 */
package com.iflytek.ui.leavewordboard.adapter;

import android.view.View;

import com.iflytek.http.protocol.leaveword.LeaveWord;

final class CommentClickListener implements View.OnClickListener {

    final LeaveWord leaveWord;

    final LeaveWordAdapter adapter;

    CommentClickListener (LeaveWordAdapter adapter, LeaveWord leaveWord) {
        this.adapter = adapter;
        this.leaveWord = leaveWord;
    }

    @Override
    public final void onClick (View v) {
        if (adapter.listener != null) {
            adapter.listener.onItemClick(leaveWord);
        }
    }
}
