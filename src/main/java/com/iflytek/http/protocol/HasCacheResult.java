package com.iflytek.http.protocol;

public class HasCacheResult extends BaseResult {
}
