/*
 * Result type for statistics uploads; it adds no fields to BaseResult.
 */
package com.iflytek.analysestatmanager.request;

import com.iflytek.http.protocol.BaseResult;

/**
 * 统计上传结果：只有状态，HTTP 200 为 "success"
 */
public class StatResult extends BaseResult {

	private static final long serialVersionUID = 1L;
}
