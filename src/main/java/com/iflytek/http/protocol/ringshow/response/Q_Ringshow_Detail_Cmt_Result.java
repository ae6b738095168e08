package com.iflytek.http.protocol.ringshow.response;

import com.iflytek.http.protocol.BaseResult;

public class Q_Ringshow_Detail_Cmt_Result extends BaseResult {
}
