package com.iflytek.http.protocol.c_duiba_url;

import com.iflytek.http.protocol.BaseResult;

public class C_duiba_gurl_Result extends BaseResult {
}
