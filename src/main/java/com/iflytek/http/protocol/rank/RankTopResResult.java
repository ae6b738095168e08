package com.iflytek.http.protocol.rank;

import com.iflytek.http.protocol.BaseResult;

public class RankTopResResult extends BaseResult {
}
