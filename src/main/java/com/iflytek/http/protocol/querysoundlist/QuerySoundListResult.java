/*
 * Holds a page of sound effects. addItem drops null items, so the list, which starts empty, holds
 * only non-null entries when it is filled through that method.
 */
package com.iflytek.http.protocol.querysoundlist;

import com.iflytek.http.protocol.BasePageResult;

import java.util.ArrayList;

/**
 * 音效列表查询结果（分页）
 */
public class QuerySoundListResult extends BasePageResult
{
    private static final long serialVersionUID = 1L;

    /**
     * 音效列表
     */
    public ArrayList<SoundEffectItem> mSoundList = new ArrayList<SoundEffectItem>();

    /**
     * Null items are ignored rather than added.
     */
    public void addItem(SoundEffectItem item)
    {
        if (item != null)
        {
            mSoundList.add(item);
        }
    }
}
