package com.iflytek.http.protocol.ringshow.response;

import com.iflytek.http.protocol.BaseResult;

public class Q_RingShow_Detail_Result extends BaseResult {
}
