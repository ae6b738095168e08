/*
 * Click handler passed into a reply's formatted text in the grouped list. It sends the reply's own
 * usid to the adapter listener's onAuthorClick and does nothing when that listener is null.
 */
package com.iflytek.ui.leavewordboard.adapter;

import android.view.View;

import com.iflytek.http.protocol.leaveword.ReLeaveWord;

final class ReplyAuthorClickListener implements View.OnClickListener {

    final ReLeaveWord reLeaveWord;

    final LeaveWordAdapter adapter;

    ReplyAuthorClickListener (LeaveWordAdapter adapter, ReLeaveWord reLeaveWord) {
        this.adapter = adapter;
        this.reLeaveWord = reLeaveWord;
    }

    @Override
    public final void onClick (View v) {
        if (adapter.listener != null) {
            adapter.listener.onAuthorClick(reLeaveWord.usid);
        }
    }
}
