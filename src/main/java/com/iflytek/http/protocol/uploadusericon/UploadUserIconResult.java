package com.iflytek.http.protocol.uploadusericon;

import com.iflytek.http.protocol.BaseResult;

public class UploadUserIconResult extends BaseResult {
}
