package com.iflytek.http.protocol.ttstemplate;

import com.iflytek.http.protocol.BaseResult;

public class TTSTemplateResult extends BaseResult {
}
