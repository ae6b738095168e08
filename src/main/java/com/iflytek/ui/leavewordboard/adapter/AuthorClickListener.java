/*
 * Click handler for a message's author area: when the adapter has a listener at tap time, it
 * passes the message's usid to onAuthorClick; otherwise the tap is ignored.
 */
package com.iflytek.ui.leavewordboard.adapter;

import android.view.View;

import com.iflytek.http.protocol.leaveword.LeaveWord;

final class AuthorClickListener implements View.OnClickListener {

    final LeaveWord leaveWord;

    final LeaveWordAdapter adapter;

    AuthorClickListener (LeaveWordAdapter adapter, LeaveWord leaveWord) {
        this.adapter = adapter;
        this.leaveWord = leaveWord;
    }

    @Override
    public final void onClick (View v) {
        if (adapter.listener != null) {
            adapter.listener.onAuthorClick(leaveWord.usid);
        }
    }
}
