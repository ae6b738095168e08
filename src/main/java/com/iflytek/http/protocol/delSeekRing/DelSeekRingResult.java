package com.iflytek.http.protocol.delSeekRing;

import com.iflytek.http.protocol.BaseResult;

public class DelSeekRingResult extends BaseResult {
}
