/*
 * Reuses RingWorksProtocol unchanged, only passing the user id through.
 */
package com.iflytek.http.protocol.queryringworks;

/**
 * 查询“我的作品”：与用户彩铃作品请求相同
 */
public final class MyWorksRequest extends RingWorksProtocol
{
    public MyWorksRequest(String userId)
    {
        super(userId);
    }
}
