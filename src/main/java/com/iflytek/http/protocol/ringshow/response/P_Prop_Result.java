package com.iflytek.http.protocol.ringshow.response;

import com.iflytek.http.protocol.BaseResult;

public class P_Prop_Result extends BaseResult {
}
