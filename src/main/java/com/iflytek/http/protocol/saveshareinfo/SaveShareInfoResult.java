package com.iflytek.http.protocol.saveshareinfo;

import com.iflytek.http.protocol.BaseResult;

public class SaveShareInfoResult extends BaseResult {
}
