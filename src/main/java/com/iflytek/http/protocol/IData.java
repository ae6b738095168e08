package com.iflytek.http.protocol;

/**
 * 协议返回的数据，由 {@link BaseResult} 实现
 */
public interface IData {
}
