/*
 * Holds a cancel flag set by cancelMoveRes; volatile makes that write visible to other threads.
 */
package com.iflytek.phoneshow.task.resmovetask;

/**
 * 资源搬移任务；cancelMoveRes 之后不再搬移后续目录
 */
public class ResMoveTask {

	private volatile boolean cancelled = false;

	public void cancelMoveRes() {
		cancelled = true;
	}
}
