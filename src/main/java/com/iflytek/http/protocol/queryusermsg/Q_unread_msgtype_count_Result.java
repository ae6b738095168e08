package com.iflytek.http.protocol.queryusermsg;

import com.iflytek.http.protocol.BaseResult;

public class Q_unread_msgtype_count_Result extends BaseResult {
}
