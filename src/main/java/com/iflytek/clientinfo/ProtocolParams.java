/*
 * Ordered list of name–value request parameters. Integers are stored as their decimal text, and
 * duplicate names are kept as separate entries.
 */
package com.iflytek.clientinfo;

import java.util.ArrayList;

/**
 * 协议请求参数表，按加入顺序保存参数名和值
 */
public final class ProtocolParams {

    /**
     * 一个请求参数
     */
    public static final class ProtocolParam {
        public String Name;
        public String Value;

        public ProtocolParam(String name, String value) {
            Name = name;
            Value = value;
        }
    }

    private final ArrayList<ProtocolParam> params = new ArrayList<ProtocolParam>();

    public final void addStringParam(String name, String value) {
        params.add(new ProtocolParam(name, value));
    }

    public final void addIntParam(String name, int value) {
        params.add(new ProtocolParam(name, String.valueOf(value)));
    }

    /**
     * Returns the live list, so any change the caller makes also changes this object.
     */
    public final ArrayList<ProtocolParam> getParams() {
        return params;
    }
}
