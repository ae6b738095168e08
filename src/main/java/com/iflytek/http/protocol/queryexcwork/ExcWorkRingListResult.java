package com.iflytek.http.protocol.queryexcwork;

import com.iflytek.http.protocol.BaseResult;

public class ExcWorkRingListResult extends BaseResult {
}
