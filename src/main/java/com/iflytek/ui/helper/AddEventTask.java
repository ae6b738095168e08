/*
 * Queues one analytics event on its AnalyseEventManager and starts an upload once enough events
 * are pending. Events collect in pendingEvents. While no batch is uploading, cached events are put
 * in front of them, and once five or more are pending the whole list moves to uploadingEvents
 * before uploadEvents sends it.
 */
package com.iflytek.ui.helper;

import com.iflytek.utility.LogUtil;

import java.util.ArrayList;

final class AddEventTask implements Runnable {

    AddEventTask(AnalyseEventManager analyseeventmanager, AnalyseEventManager.BaseEvtData baseevtdata) {
        owner = analyseeventmanager;
        event = baseevtdata;
    }

    @Override
    public final void run() {
        if (owner.pendingEvents == null)
            owner.pendingEvents = new ArrayList<AnalyseEventManager.BaseEvtData>();
        owner.pendingEvents.add(event);
        LogUtil.logError("", (new StringBuilder()).append("addEventV1 size = ").append(owner.pendingEvents.size()).toString());
        if (owner.uploadingEvents == null) {
            ArrayList<AnalyseEventManager.BaseEvtData> cachedEvents = null;
            if (owner.cacheEnabled)
                cachedEvents = owner.loadCachedEvents();
            // Cached events go to index 0, so older events stay ahead of the new one in the batch.
            if (cachedEvents != null)
                owner.pendingEvents.addAll(0, cachedEvents);
            // Example: four pending events plus this one make five, so the list becomes the
            // uploading batch and pendingEvents is reset to null; the next add starts a new list.
            if (owner.pendingEvents != null && owner.pendingEvents.size() >= 5) {
                owner.uploadingEvents = owner.pendingEvents;
                owner.pendingEvents = null;
                owner.uploadEvents();
            }
        }
    }

    final AnalyseEventManager owner;
    final AnalyseEventManager.BaseEvtData event;
}
