/*
 * Holds one shared instance over EventBus.getDefault(), so register, unregister and post here
 * reach the same process-wide bus as any other default-bus user.
 */
package com.iflytek.phoneshow.services;

import de.greenrobot.event.EventBus;

/**
 * 来电秀模块的事件总线。订阅方法按 EventBus 的命名约定书写（onEventMainThread 等）。
 */
public class EventBusManager {

	private static final EventBusManager instance = new EventBusManager();

	private final EventBus eventBus = EventBus.getDefault();

	private EventBusManager() {
	}

	public static EventBusManager getEventBusInstance() {
		return instance;
	}

	public void register(Object subscriber) {
		eventBus.register(subscriber);
	}

	public void unregister(Object subscriber) {
		eventBus.unregister(subscriber);
	}

	public void post(Object event) {
		eventBus.post(event);
	}
}
