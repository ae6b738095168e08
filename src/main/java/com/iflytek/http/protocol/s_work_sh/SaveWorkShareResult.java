package com.iflytek.http.protocol.s_work_sh;

import com.iflytek.http.protocol.BaseResult;

public class SaveWorkShareResult extends BaseResult {
}
