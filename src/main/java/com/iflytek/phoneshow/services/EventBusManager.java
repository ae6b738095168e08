package com.iflytek.phoneshow.services;

import de.greenrobot.event.EventBus;

/**
 * 来电秀模块的事件总线。订阅方法按 EventBus 的命名约定书写（onEventMainThread 等）。
 * a/b/c 与 register/unregister/post 是同一组操作的两种写法。
 */
public class EventBusManager {

	private static final EventBusManager instance = new EventBusManager();

	private final EventBus eventBus = EventBus.getDefault();

	private EventBusManager() {
	}

	public static EventBusManager getEventBusInstance() {
		return instance;
	}

	/** 注册 */
	public void a(Object subscriber) {
		register(subscriber);
	}

	/** 取消注册 */
	public void b(Object subscriber) {
		unregister(subscriber);
	}

	/** 发送事件 */
	public void c(Object event) {
		post(event);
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
