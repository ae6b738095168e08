/*
 * Handles messages on the contact manager's Handler. Only code 203 does anything: it logs, then
 * starts a ContactsFetcher with the application context, false and null. Every message returns
 * false.
 */
package com.iflytek.ui.data;

import android.os.Handler;
import android.os.Message;

import com.iflytek.callshow.utils.log.Logger;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.ContactsFetcher;

final class ContactHandlerCallback implements Handler.Callback {
    final ContactDataManager manager;

    ContactHandlerCallback(ContactDataManager contactDataManager) {
        manager = contactDataManager;
    }

    @Override
    public final boolean handleMessage(Message message) {
        switch (message.what) {
            case 203:
                Logger.log().i("\u8054\u7CFB\u4EBA\u53D8\u5316 \u66F4\u65B0\u8054\u7CFB\u4EBA\u7F13\u5B58");
                (new ContactsFetcher()).start(MyApplication.getInstance(), false, null);
                // False marks the message as not consumed, so Handler.handleMessage also runs.
                // That is the Handler default, since the Handler is built only with this callback.
                return false;
        }
        return false;
    }
}
