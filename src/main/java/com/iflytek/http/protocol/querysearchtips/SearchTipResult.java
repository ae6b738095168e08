/*
 * Carries two string lists for voice search, hot keywords and prompt phrases; both stay null until
 * a parser sets them.
 */
package com.iflytek.http.protocol.querysearchtips;

import com.iflytek.http.protocol.BaseResult;

import java.util.ArrayList;

/**
 * 搜索提示结果：语音热词与语音提示语
 */
public class SearchTipResult extends BaseResult
{
    private static final long serialVersionUID = 1L;

    /**
     * 语音搜索热词
     */
    public ArrayList<String> mVoiceHotKeys;

    /**
     * 语音搜索提示语
     */
    public ArrayList<String> mVoiceTips;
}
