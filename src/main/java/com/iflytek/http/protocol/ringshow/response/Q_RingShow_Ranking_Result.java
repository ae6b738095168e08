package com.iflytek.http.protocol.ringshow.response;

import com.iflytek.http.protocol.BaseResult;

public class Q_RingShow_Ranking_Result extends BaseResult {
}
