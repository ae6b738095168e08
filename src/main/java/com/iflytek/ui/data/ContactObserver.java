package com.iflytek.ui.data;

import android.database.ContentObserver;
import android.os.Handler;

final class ContactObserver extends ContentObserver {
    final ContactDataManager manager;

    ContactObserver(ContactDataManager contactDataManager, Handler handler) {
        super(handler);
        manager = contactDataManager;
    }

    /**
     * Every change, whatever selfChange says, becomes message 203 on the manager's handler, which runs
     * the refresh.
     */
    @Override
    public final void onChange(boolean selfChange) {
        manager.handler.sendEmptyMessage(203);
    }
}
