package com.iflytek.http.protocol.getcallerbyimsi;

import com.iflytek.http.protocol.BaseResult;

public class GetCallerByImsiResult extends BaseResult {
}
