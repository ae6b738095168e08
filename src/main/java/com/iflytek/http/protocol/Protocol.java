package com.iflytek.http.protocol;

/**
 * 请求协议抽象类
 */
public abstract class Protocol {

    /**
     * 请求名称
     */
    public String name;

    /**
     * 请求类型
     */
    public int requestType;

    /**
     * 是否发送性能统计
     */
    public boolean isStatEnabled() {
        return true;
    }

    /**
     * 是否生效
     */
    public boolean enabled = true;

    /**
     * 创建请求
     *
     * @return 请求对象
     */
    public abstract BaseRequest createRequest();

    /**
     * 获取请求内容
     *
     * @return 请求内容字符串
     */
    public abstract String getContent();
}
