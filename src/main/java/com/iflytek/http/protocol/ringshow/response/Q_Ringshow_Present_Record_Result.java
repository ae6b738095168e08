package com.iflytek.http.protocol.ringshow.response;

import com.iflytek.http.protocol.BaseResult;

public class Q_Ringshow_Present_Record_Result extends BaseResult {
}
