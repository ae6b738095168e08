/*
 * Sends a request to update the user's download ring status for the current user id whenever any
 * message arrives. The owner is the response receiver, and none of the message's own fields are
 * read.
 */
package com.iflytek.ui;

import android.os.Handler;
import android.os.Message;

import com.iflytek.http.protocol.ProtocolRequests;
import com.iflytek.http.protocol.updateuserdownloadringstatus.UpdateUserDownloadRingStatusProtocol;

final class UserStatusHandler extends Handler {

    final BusinessStatusManager owner;

    UserStatusHandler(BusinessStatusManager owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        // The config info has to be present here, because its user id is read without a null
        // check.
        String userId = UserInfoManager.getInstance().getConfigInfo().getUserId();
        UpdateUserDownloadRingStatusProtocol protocol = new UpdateUserDownloadRingStatusProtocol(
                false, userId);
        // The owner receives the response, and the request is kept in downloadStatusRequest.
        owner.downloadStatusRequest = ProtocolRequests
                .buildPostRequest(protocol, owner, protocol.getContent());
        // The base handleMessage still runs after the request has been built.
        super.handleMessage(msg);
    }

}
