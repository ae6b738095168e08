/*
 * Dispatches one result code to the matching step on its owner. The steps are a login failure with
 * a network-retry message, voice-model or ring-status handling with no data, a failure stat with a
 * ring refresh, a rescheduled status task, or a push account retry. Codes not listed do nothing.
 */
package com.iflytek.ui;

import com.iflytek.phoneshow.R;
import com.iflytek.ui.helper.StatEventManager;

final class ResultCodeRunnable implements Runnable {

    final BusinessStatusManager owner;
    final int                   code;

    ResultCodeRunnable(BusinessStatusManager owner, int code) {
        this.owner = owner;
        this.code = code;
    }

    @Override
    public final void run() {
        switch (code) {
            case 118:
                BusinessStatusManager.handleLoginFailure(owner, owner.context.getString(R.string.network_exception_retry_later), "");
                break;

            case 142:
                BusinessStatusManager.handleVoiceModels(owner, null);
                break;

            case 143:
                // Logs a failed stat event with fixed field values before the cached rings are
                // refreshed.
                StatEventManager.getInstance().logNewStatWithExtra("\u95ea\u5c4f", "", "", "", "\u95ea\u5c4f", "",
                        "19", "0", "\u5931\u8d25", null, null, 0, null);
                owner.refreshCachedRings();
                break;

            case 156:
                // Pending status messages are cancelled before the status task is scheduled again.
                owner.cancelStatusMessages();
                owner.scheduleStatusTask();
                break;

            case 157:
                BusinessStatusManager.handleUserRingStatus(owner, null);
                break;

            case 172:
                BusinessStatusManager.retryPushAccountUpdate(owner);
                break;

            default:
                break;
        }
    }

}
