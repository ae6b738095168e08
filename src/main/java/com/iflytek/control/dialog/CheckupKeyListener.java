/*
 * Intercepts back in the checkup dialog while changeRingState is 1: it stops the change-ring
 * entity's requests, flips the flipper right to left, and lets the dialog restore its state.
 */
package com.iflytek.control.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.iflytek.control.AnimationFactory;

/**
 * Key listener that handles back button to navigate back from result view.
 */
final class CheckupKeyListener implements DialogInterface.OnKeyListener {

    final RingCheckupDialog dialog;

    CheckupKeyListener(RingCheckupDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onKey(DialogInterface dlg, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN
                && dialog.changeRingState == 1) {
            if (dialog.changeRingEntity != null) {
                dialog.changeRingEntity.destoryAllRequest();
            }
            AnimationFactory.flipTransition(
                    dialog.flipper, AnimationFactory.FlipDirection.RIGHT_LEFT);
            RingCheckupDialog.handleBackKey(dialog);
            return true;
        }
        // Any other key, a key-up, or any other state is left unconsumed, so back then keeps its
        // usual dialog behaviour.
        return false;
    }
}
