package com.iflytek.http.protocol.modifyuserinfo;

import com.iflytek.http.protocol.BaseResult;

public class ModifyUserInfoResult extends BaseResult {
}
