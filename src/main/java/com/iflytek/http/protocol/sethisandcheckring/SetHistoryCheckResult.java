package com.iflytek.http.protocol.sethisandcheckring;

import com.iflytek.http.protocol.BaseResult;

public class SetHistoryCheckResult extends BaseResult {
}
