package com.iflytek.http.protocol.s_task_sync;

import com.iflytek.http.protocol.BaseResult;

public class S_task_syncResult extends BaseResult {
}
