/*
 * Result of the speaker trial-album query: the BaseResult status plus the album in info.
 */
package com.iflytek.http.protocol.queryspeakertheme;

import com.iflytek.http.protocol.BaseResult;

/**
 * 发声人试听专辑查询结果
 */
public class QuerySpeakerThemeInfoResult extends BaseResult
{
    private static final long serialVersionUID = 1L;

    /**
     * 专辑信息
     */
    public SpeakerThemeInfo info;
}
