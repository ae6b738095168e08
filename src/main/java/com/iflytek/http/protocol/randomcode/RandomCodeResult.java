package com.iflytek.http.protocol.randomcode;

import com.iflytek.http.protocol.BaseResult;

public class RandomCodeResult extends BaseResult {
}
