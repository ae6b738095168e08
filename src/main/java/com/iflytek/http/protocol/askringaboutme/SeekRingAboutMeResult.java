package com.iflytek.http.protocol.askringaboutme;

import com.iflytek.http.protocol.BaseResult;

public class SeekRingAboutMeResult extends BaseResult {
}
