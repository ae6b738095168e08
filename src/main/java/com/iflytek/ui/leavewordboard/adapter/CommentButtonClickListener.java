/*
 * Click handler for a message's reply button. It passes the view captured at bind time, rather
 * than the tapped view, along with the message to onCommentClick, and does nothing while the
 * adapter's listener is null.
 */
package com.iflytek.ui.leavewordboard.adapter;

import android.view.View;

import com.iflytek.http.protocol.leaveword.LeaveWord;

final class CommentButtonClickListener implements View.OnClickListener {

    final View commentView;

    final LeaveWord leaveWord;

    final LeaveWordAdapter adapter;

    CommentButtonClickListener (LeaveWordAdapter adapter, View commentView, LeaveWord leaveWord) {
        this.adapter = adapter;
        this.commentView = commentView;
        this.leaveWord = leaveWord;
    }

    @Override
    public final void onClick (View v) {
        if (adapter.listener != null) {
            adapter.listener.onCommentClick(commentView, leaveWord);
        }
    }
}
