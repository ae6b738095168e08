package com.iflytek.http.protocol.uploadscript;

import com.iflytek.http.protocol.BaseResult;

public class UploadScriptResult extends BaseResult {
}
