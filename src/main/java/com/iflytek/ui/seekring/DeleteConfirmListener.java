/*
 * Acts on the delete-ask confirmation dialog, where cancel does nothing. OK posts a delete request
 * for the ask through the fragment's mLoadCallback and keeps the request in mAskRequest. It then
 * records the row in mCurIndex and shows a timed wait dialog for the request type.
 */
package com.iflytek.ui.seekring;

import android.app.Activity;

import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.control.dialog.AskDialog;
import com.iflytek.http.protocol.ProtocolRequests;
import com.iflytek.http.protocol.askringaboutme.MyAsk;
import com.iflytek.http.protocol.delSeekRing.DelSeekRingRequest;

final class DeleteConfirmListener implements AskDialog.AskDialogListener {
    final MyAsk ask;
    final AskItemActionListener outer;
    /**
     * Row in myAsks captured when the dialog opened. It is copied to mCurIndex only on OK, so a
     * cancelled dialog leaves the previous index in place.
     */
    final int index;

    DeleteConfirmListener(AskItemActionListener askItemActionListener, MyAsk myAsk, int i) {
        this.outer = askItemActionListener;
        this.ask = myAsk;
        this.index = i;
    }

    public final void onClickCancel() {
    }

    /**
     * Reads ask.mAskRingItem without a check; onDeleteQuiz opens the dialog only when the item is
     * non-null. The success path that casts to DelSeekRingResult later acts on mCurIndex through
     * onAskHandled.
     */
    public final void onClickOk() {
        DelSeekRingRequest request = new DelSeekRingRequest();
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("userid", this.ask.mAskRingItem.mUserId);
        params.addStringParam("askno", this.ask.mAskRingItem.mId);
        request.params = params;
        String postContent = request.getContent();
        Activity activity = this.outer.fragment.mActivity;
        this.outer.fragment.mAskRequest = ProtocolRequests.buildPostRequest(request, this.outer.fragment.mLoadCallback, postContent);
        this.outer.fragment.mCurIndex = this.index;
        SeekringAboutmeFragment.showTimedWaitDialog(this.outer.fragment, request.requestType);
    }
}
