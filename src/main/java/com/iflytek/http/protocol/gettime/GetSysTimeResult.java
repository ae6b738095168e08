/*
 * Server time result; getSysTime returns mSysTime exactly as stored, which is null while unset.
 */
package com.iflytek.http.protocol.gettime;

import com.iflytek.http.protocol.BaseResult;

/**
 * 查询系统时间 结果
 */
public class GetSysTimeResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    /**
     * 服务器时间
     */
    private String mSysTime;

    public final String getSysTime() {
        return mSysTime;
    }
}
