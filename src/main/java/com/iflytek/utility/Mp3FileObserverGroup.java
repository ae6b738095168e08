/*
 * Holds one Mp3FileObserver per folder path and starts or stops all of them together; the list is
 * fixed at construction.
 */
package com.iflytek.utility;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Description: Mp3FileObserver的集合类，提供同时管理多个文件夹监听的功能
 * </p>
 * @see Mp3FileObserver
 */
public final class Mp3FileObserverGroup {
	
	/**
	 * 监听者对象集合列表
	 */
	private List<Mp3FileObserver> observers;
	
	/**
	 * 构造监听者对象集合
	 * @param paths 监听的文件夹路径集合
	 */
	public Mp3FileObserverGroup(String[] paths) {
		// A null or empty path array is rejected with IllegalArgumentException, so the list always
		// has at least one observer.
		if(paths == null || paths.length <= 0) throw new IllegalArgumentException();
		observers = new ArrayList<Mp3FileObserver>(paths.length);
		for(String path : paths)
			observers.add(new Mp3FileObserver(path));
	}
	
	/**
	 * 开始监听所有的监听者
	 */
	public final void startAll() {
		for(Mp3FileObserver ob : observers)
			ob.startWatching();
	}
	
	/**
	 * 停止监听所有的监听者
	 */
	public final void stopAll() {
		for(Mp3FileObserver ob : observers)
			ob.stopWatching();
	}
	
}
