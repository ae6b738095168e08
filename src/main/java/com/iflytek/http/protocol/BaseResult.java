/*
 * Common reply state: status text, return code and description, an mAddMoney count and a tag that
 * is not serialized. Success depends only on status equalling "success" regardless of case;
 * returnCode is not consulted, so a "0000" code with a null status still counts as failed.
 */
package com.iflytek.http.protocol;

import java.io.Serializable;

/**
 * 协议返回结果基类：状态、返回码与返回描述
 */
public class BaseResult implements Serializable, IData {

    private static final long serialVersionUID = 1L;

    /**
     * 成功的返回码
     */
    public static final String RESULT_OK = "0000";

    /**
     * 请求状态，"success" 或 "failure"
     */
    public String status;

    /**
     * 服务端返回码
     */
    public String returnCode;

    /**
     * 服务端返回描述
     */
    public String returnDesc;

    /**
     * 本次请求奖励的金币数
     */
    public int mAddMoney;

    /**
     * Transient, so the tag is dropped on serialization and reads as null after deserialization.
     */
    private transient Object tag;

    public final String getStatus() {
        return status;
    }

    public final void setStatus(String status) {
        this.status = status;
    }

    public final String getReturnCode() {
        return returnCode;
    }

    public final void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public final String getReturnDesc() {
        return returnDesc;
    }

    public final void setReturnDesc(String returnDesc) {
        this.returnDesc = returnDesc;
    }

    public final Object getTag() {
        return tag;
    }

    public final void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * 取 JSON 应答 "result" 节点解析出的状态、返回码与返回描述
     */
    public final void initWithBean(BaseResult bean) {
        // Copies only status, returnCode and returnDesc; mAddMoney and tag are left alone, and a
        // null bean changes nothing.
        if (bean != null) {
            status = bean.status;
            returnCode = bean.returnCode;
            returnDesc = bean.returnDesc;
        }
    }

    /**
     * 请求是否成功
     */
    public final boolean requestSuccess() {
        return "success".equalsIgnoreCase(status);
    }

    /**
     * 请求是否失败
     */
    public final boolean requestFailed() {
        // Also true when status is null or any value other than "success".
        return !requestSuccess();
    }
}
