package com.iflytek.http.protocol;

/**
 * <p>
 * 分页请求协议抽象类
 * </p>
 */
public abstract class OffsetProtocol extends Protocol {

    /**
     * 列表项起始偏移量
     */
    public int offset = 0;

    /**
     * 列表项数量
     */
    public int count = 20;

}
