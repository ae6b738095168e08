package com.iflytek.http.protocol.s_task_sync;

public class S_task_syncProtocol {
}
