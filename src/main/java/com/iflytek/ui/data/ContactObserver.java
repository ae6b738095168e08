package com.iflytek.ui.data;

import android.database.ContentObserver;
import android.os.Handler;

final class ContactObserver extends ContentObserver {
    final ContactDataManager manager;

    ContactObserver(ContactDataManager contactDataManager1, Handler handler1) {
        super(handler1);
        manager = contactDataManager1;
    }

    /**
     * Every change, whatever the flag, becomes message 203 on the manager's handler, which runs
     * the refresh.
     */
    @Override
    public final void onChange(boolean flag) {
        manager.handler.sendEmptyMessage(203);
    }
}
