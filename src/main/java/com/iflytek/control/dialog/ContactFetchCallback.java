/*
 * Receives contacts from ContactsFetcher and posts the full list to the owner's handler, where
 * ContactsLoadedRunnable closes the progress and opens the picker. The single-number result is
 * ignored.
 */
package com.iflytek.control.dialog;

import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.ContactsFetcher;
import com.iflytek.utility.SingleNumContactInfo;

import java.util.List;

final class ContactFetchCallback implements ContactsFetcher.ContactsFetchListener {
    final LocalRingDialog owner;

    ContactFetchCallback(LocalRingDialog dialog)
    {
        owner = dialog;
    }

    @Override
    public final void onFetcherContactsComplete(List<ContactInfo> list)
    {
        owner.handler.post(new ContactsLoadedRunnable(this, list));
    }

    @Override
    public final void onFetcherSingleNubContactsComplete(List<SingleNumContactInfo> list)
    {

    }
}
