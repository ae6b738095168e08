package com.iflytek.http.protocol.leaveword;

import com.iflytek.http.protocol.BaseResult;

public class S_leaveword_Result extends BaseResult {
}
