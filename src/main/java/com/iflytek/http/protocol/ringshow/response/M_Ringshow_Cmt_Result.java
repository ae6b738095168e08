package com.iflytek.http.protocol.ringshow.response;

import com.iflytek.http.protocol.BaseResult;

public class M_Ringshow_Cmt_Result extends BaseResult {
}
