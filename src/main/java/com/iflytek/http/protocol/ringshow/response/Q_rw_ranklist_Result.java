package com.iflytek.http.protocol.ringshow.response;

import com.iflytek.http.protocol.BaseResult;

public class Q_rw_ranklist_Result extends BaseResult {
}
