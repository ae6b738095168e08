package com.iflytek.http.protocol.login;

import com.iflytek.http.protocol.BaseResult;

public class LoginResult extends BaseResult {
}
