/*
 * Result of posting a message: the id of the new message, held as a string.
 */
package com.iflytek.http.protocol.leaveword;

import com.iflytek.http.protocol.BaseResult;

/**
 * 发表留言 结果
 */
public class S_leaveword_Result extends BaseResult {

    private static final long serialVersionUID = 1L;

    /**
     * 新留言的编号
     */
    public String wordid;
}
