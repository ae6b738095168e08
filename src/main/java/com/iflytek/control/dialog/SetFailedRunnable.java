/*
 * Handles a failed ring set on the owner's handler thread. For setter action types 1 to 3 it
 * passes the owner's setType, not the action type, to resultListener. It then dismisses the
 * dialog, so onDismiss runs.
 */
package com.iflytek.control.dialog;

final class SetFailedRunnable implements Runnable {
    final LocalRingDialog owner;
    final int actionType;

    SetFailedRunnable(LocalRingDialog owner, int actionType)
    {
        this.owner = owner;
        this.actionType = actionType;
    }

    @Override
    public final void run()
    {
        // Other action types skip the listener but still close the dialog.
        switch(actionType) {
            case 1:
                if(owner.resultListener != null)
                    owner.resultListener.onSetFailed(owner.setType);
                break;
            case 2:
                if(owner.resultListener != null)
                    owner.resultListener.onSetFailed(owner.setType);
                break;
            case 3:
                if(owner.resultListener != null)
                    owner.resultListener.onSetFailed(owner.setType);
                break;
            default:
                break;
        }
        owner.dialog.dismiss();
    }
}
