/*
 * Starts contact loading on the owner once the contact-permission tip dialog is dismissed.
 */
package com.iflytek.control.dialog;

final class ContactTipDismissListener implements TipDialog2.TipDismissListener {
    final LocalRingDialog owner;

    ContactTipDismissListener(LocalRingDialog owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onTipDismiss()
    {
        owner.loadContacts();
    }
}
