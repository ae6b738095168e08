/*
 * Integer request-type constants that protocols and callers share to tell request kinds apart. The
 * private constructor means the class only holds constants and cannot be instantiated.
 */
package com.iflytek.http.protocol;

/**
 * 请求类型编号，与各协议的 requestType 一致
 */
public final class HttpRequestID {

    /** SetOrCancelLikeProtocol */
    public static final int HTTP_SETORCANCELLIKE_REQUEST = 133;

    /** AddCommentRequest */
    public static final int HTTP_ADDCOMMENT_REQUEST = 134;

    /** ShareDymRequest */
    public static final int HTTP_QUERY_DYM_SHAREURL_REQUEST = 136;

    /** 分享作品到群组（当前没有协议发出） */
    public static final int HTTP_GROUP_SHAREWORK_REQUEST = 137;

    /** 铃声资源列表（当前没有协议发出） */
    public static final int HTTP_QUERYRINGRESLIST_REQUEST = 139;

    /** SetOrCancelEnjoyUserProtocol */
    public static final int HTTP_SETENJOYUSER_REQUEST = 145;

    private HttpRequestID() {
    }
}
