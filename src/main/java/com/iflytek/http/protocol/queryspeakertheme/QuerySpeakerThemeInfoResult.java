package com.iflytek.http.protocol.queryspeakertheme;

import com.iflytek.http.protocol.BaseResult;

public class QuerySpeakerThemeInfoResult extends BaseResult {
}
