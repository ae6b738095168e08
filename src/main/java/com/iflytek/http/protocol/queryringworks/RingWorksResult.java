package com.iflytek.http.protocol.queryringworks;

import com.iflytek.http.protocol.BaseResult;

public class RingWorksResult extends BaseResult {
}
