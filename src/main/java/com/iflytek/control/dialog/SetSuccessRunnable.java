/*
 * Handles a successful ring set on the owner's handler thread. It passes the owner's setType to
 * resultListener, logs a stat event per action type and then dismisses the dialog, whose onDismiss
 * picks the success dialog from setType.
 */
package com.iflytek.control.dialog;

import com.iflytek.ui.data.ContactDataManager;

final class SetSuccessRunnable implements Runnable {
    final LocalRingDialog owner;
    final int actionType;

    SetSuccessRunnable(LocalRingDialog owner, int actionType)
    {
        this.owner = owner;
        this.actionType = actionType;
    }

    @Override
    public final void run()
    {
        switch(actionType) {
            case 1:
                // Phone success, action 1, also clears the cached contacts and saves the
                // phone-ring record with the name, id and audio URL through RingCheckupDialog.
                ContactDataManager.getInstance().clearContacts();

                if(owner.resultListener != null)
                    owner.resultListener.onSetSuccess(owner.setType);

                RingCheckupDialog.saveSetPhoneRing(owner.activity, owner.ringName, owner.workId, owner.audioUrl, true);

                owner.recordStat("103");
                break;
            case 2:
                if(owner.resultListener != null)
                    owner.resultListener.onSetSuccess(owner.setType);

                owner.recordStat("105");
                break;
            case 3:
                if(owner.resultListener != null)
                    owner.resultListener.onSetSuccess(owner.setType);

                owner.recordStat("107");
                break;
            default:
                break;
        }
        // Reached for every action type, including unknown ones.
        owner.dialog.dismiss();
    }
}
