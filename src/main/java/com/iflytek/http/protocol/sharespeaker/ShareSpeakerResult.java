package com.iflytek.http.protocol.sharespeaker;

import com.iflytek.http.protocol.BaseResult;

public class ShareSpeakerResult extends BaseResult {
}
