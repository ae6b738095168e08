/*
 * Handler that batches analytics uploads: message 1 flushes events, and message 2 puts a failed
 * upload batch back in front of the pending list and schedules a flush one minute later.
 */
package com.iflytek.ui.helper;

import android.os.Handler;
import android.os.Message;

final class EventFlushHandler extends Handler {
    final AnalyseEventManager eventManager;

    EventFlushHandler(AnalyseEventManager analyseeventmanager) {
        super();
        eventManager = analyseeventmanager;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Drops other queued flush requests, so several triggers lead to a single flush.
                removeMessages(1);
                eventManager.flushEvents();
                break;
            case 2:
                if (eventManager.uploadingEvents != null && !eventManager.uploadingEvents.isEmpty()) {
                    // The returned batch is placed ahead of newer pending events, so the original
                    // event order is kept.
                    if (eventManager.pendingEvents == null)
                        eventManager.pendingEvents = eventManager.uploadingEvents;
                    else
                        eventManager.pendingEvents.addAll(0, eventManager.uploadingEvents);
                    eventManager.uploadingEvents = null;
                    // Past 500 pending events the list goes to saveCachedEvents and is dropped
                    // from memory, keeping the in-memory list bounded.
                    if (eventManager.pendingEvents != null && eventManager.pendingEvents.size() > 500) {
                        eventManager.saveCachedEvents();
                        eventManager.pendingEvents = null;
                    }
                    // This is reached only when there was a batch to restore; a null or empty
                    // upload list schedules nothing.
                    sendEmptyMessageDelayed(1, 60000L);
                }
                break;
        }
    }
}
