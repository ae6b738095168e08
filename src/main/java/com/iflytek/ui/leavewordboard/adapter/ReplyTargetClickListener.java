/*
 * Click handler for the replied-to user in the grouped list. It sends the reply's belvdusid, not
 * its usid, to onAuthorClick and does nothing while the adapter's listener is null.
 */
package com.iflytek.ui.leavewordboard.adapter;

import android.view.View;

import com.iflytek.http.protocol.leaveword.ReLeaveWord;

final class ReplyTargetClickListener implements View.OnClickListener {

    final ReLeaveWord reLeaveWord;

    final LeaveWordAdapter adapter;

    ReplyTargetClickListener (LeaveWordAdapter adapter, ReLeaveWord reLeaveWord) {
        this.adapter = adapter;
        this.reLeaveWord = reLeaveWord;
    }

    @Override
    public final void onClick (View v) {
        if (adapter.listener != null) {
            adapter.listener.onAuthorClick(reLeaveWord.belvdusid);
        }
    }
}
