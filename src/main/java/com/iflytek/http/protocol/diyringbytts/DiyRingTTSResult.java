package com.iflytek.http.protocol.diyringbytts;

import com.iflytek.http.protocol.BaseResult;

public class DiyRingTTSResult extends BaseResult {
}
