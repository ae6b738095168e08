/*
 * Adds no fields of its own; subclasses inherit BaseResult's serialized form and version id.
 */
package com.iflytek.http.protocol;

/**
 * 会整体写入缓存的协议结果的基类
 */
public class HasCacheResult extends BaseResult {

    private static final long serialVersionUID = 1L;
}
