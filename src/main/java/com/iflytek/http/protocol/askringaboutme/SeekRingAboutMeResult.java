/*
 * Paged result whose myAsks list starts empty rather than null, so items can be appended directly.
 */
package com.iflytek.http.protocol.askringaboutme;

import com.iflytek.http.protocol.BasePageResult;

import java.util.ArrayList;

/**
 * 与我有关的求铃声列表 结果
 */
public class SeekRingAboutMeResult extends BasePageResult {

    private static final long serialVersionUID = 1L;

    public ArrayList<MyAsk> myAsks = new ArrayList<MyAsk>();
}
