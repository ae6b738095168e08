package com.iflytek.http.protocol.leaveword;

import com.iflytek.http.protocol.BaseResult;

public class Q_leaveword_detail_Result extends BaseResult {
}
