/*
 * Click handler for the author part of a reply in the flat reply list. It sends the reply's usid
 * to onReplyAuthorClick and does nothing while the adapter's listener is null.
 */
package com.iflytek.ui.leavewordboard.adapter;

import android.view.View;

import com.iflytek.http.protocol.leaveword.ReLeaveWord;

final class ReplyListAuthorClickListener implements View.OnClickListener {

    final ReLeaveWord reLeaveWord;

    final ReplyListAdapter adapter;

    ReplyListAuthorClickListener (ReplyListAdapter adapter, ReLeaveWord reLeaveWord) {
        this.adapter = adapter;
        this.reLeaveWord = reLeaveWord;
    }

    @Override
    public final void onClick (View v) {
        if (adapter.listener != null) {
            adapter.listener.onReplyAuthorClick(reLeaveWord.usid);
        }
    }
}
