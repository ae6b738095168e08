package com.iflytek.http.protocol.updateuserdownloadringstatus;

import com.iflytek.http.protocol.BaseResult;

public class UpdateUserDownloadRingStatusResult extends BaseResult {
}
