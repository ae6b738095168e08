/*
 * Click handler for the replied-to user in the flat reply list. It sends the reply's belvdusid,
 * not its usid, to onReplyAuthorClick and does nothing while no listener is set.
 */
package com.iflytek.ui.leavewordboard.adapter;

import android.view.View;

import com.iflytek.http.protocol.leaveword.ReLeaveWord;

final class ReplyListTargetClickListener implements View.OnClickListener {

    final ReLeaveWord reLeaveWord;

    final ReplyListAdapter adapter;

    ReplyListTargetClickListener (ReplyListAdapter adapter, ReLeaveWord reLeaveWord) {
        this.adapter = adapter;
        this.reLeaveWord = reLeaveWord;
    }

    @Override
    public final void onClick (View v) {
        if (adapter.listener != null) {
            adapter.listener.onReplyAuthorClick(reLeaveWord.belvdusid);
        }
    }
}
