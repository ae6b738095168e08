package com.iflytek.http.protocol.savework;

import com.iflytek.http.protocol.BaseResult;

public class SaveWorkResult extends BaseResult {
}
