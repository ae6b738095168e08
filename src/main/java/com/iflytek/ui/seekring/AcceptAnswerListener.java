/*
 * Confirming the accept-answer dialog posts an accept request for one ask and its chosen answer,
 * then shows a timed wait dialog keyed by the request type. The request goes through the
 * fragment's mLoadCallback and is kept in mExtraRequest, so whatever listener the fragment holds
 * there handles the reply.
 */
package com.iflytek.ui.seekring;

import android.app.Activity;

import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.control.dialog.AcceptRingAnswerDialog;
import com.iflytek.http.protocol.ProtocolRequests;
import com.iflytek.http.protocol.accpectanswer.AccpectAnswerRequest;
import com.iflytek.http.protocol.askringaboutme.MyAsk;

final class AcceptAnswerListener implements AcceptRingAnswerDialog.AcceptRingAnswerListener {
    final MyAsk ask;
    final AskItemActionListener outer;

    AcceptAnswerListener(AskItemActionListener askItemActionListener, MyAsk myAsk) {
        this.outer = askItemActionListener;
        this.ask = myAsk;
    }

    /**
     * Reads ask.mAskRingItem and ask.mAnswerInfo without null checks. onAcceptAnswer only builds
     * this listener after it has checked that both are non-null.
     */
    public final void onConfirm() {
        AccpectAnswerRequest request = new AccpectAnswerRequest();
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("userid", this.ask.mAskRingItem.mUserId);
        params.addStringParam("askno", this.ask.mAskRingItem.mId);
        params.addStringParam("answerid", this.ask.mAnswerInfo.mId);
        request.params = params;
        String postContent = request.getContent();
        Activity activity = this.outer.fragment.mActivity;
        this.outer.fragment.mExtraRequest = ProtocolRequests.buildPostRequest(request, this.outer.fragment.mLoadCallback, postContent);
        SeekringAboutmeFragment.showTimedWaitDialog(this.outer.fragment, request.requestType);
    }
}
