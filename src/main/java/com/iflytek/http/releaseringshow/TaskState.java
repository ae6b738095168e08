/*
 * Lists the states of a ring show publish task.
 */
package com.iflytek.http.releaseringshow;

/**
 * 发布任务状态
 */
public enum TaskState {
    IDLE,
    RUNNING,
    SUCCESS,
    FAILED,
    CANCEL
}
