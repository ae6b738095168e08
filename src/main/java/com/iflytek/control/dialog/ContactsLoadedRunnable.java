/*
 * Runs on the owner's handler after a contact fetch. It closes the progress, then shows a toast
 * for a null or empty list, or opens the picker with the list.
 */
package com.iflytek.control.dialog;

import android.widget.Toast;

import com.iflytek.ui.data.ContactDataManager;

import java.util.List;

final class ContactsLoadedRunnable implements Runnable {
    final ContactFetchCallback owner;
    final List contacts;

    ContactsLoadedRunnable(ContactFetchCallback cb, List list)
    {
        owner = cb;
        contacts = list;
    }

    @Override
    public final void run()
    {
        ContactDataManager.getInstance();
        // Marked before anything else, so later contact clicks in LocalRingDialog.onClick skip the
        // permission tip and load at once.
        ContactDataManager.markContactsStarted(owner.owner.activity);
        owner.owner.dismissProgress();
        if(contacts == null || contacts.isEmpty())
            Toast.makeText(owner.owner.activity, "未获取到联系人", Toast.LENGTH_LONG).show();
        else
            owner.owner.openContactPicker(contacts);
    }
}
