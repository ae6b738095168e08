/*
 * Adds an index and a sequence number, with plain accessors, to the encrypted parameter protocol;
 * nothing in this class reads them itself.
 */
package com.iflytek.http.protocol;

/**
 * <p>
 * 加密带参数的请求协议抽象类
 * </p>
 */
public abstract class SequencedProtocol extends EncryptedParamsProtocol {

    /**
     * 起始index
     */
    protected int index;

    public final void setSequence(int val) {
        sequence = val;
    }

    public final int getSequence() {
        return sequence;
    }

    public final void setIndex(int val) {
        index = val;
    }

    public final int getIndex() {
        return index;
    }

    /**
     * 请求序号
     */
    protected int sequence;
}
