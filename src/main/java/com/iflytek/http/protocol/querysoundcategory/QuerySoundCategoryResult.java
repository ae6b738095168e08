/*
 * Carries the list of sound categories, created empty so that a reply with none gives an empty
 * list, not null.
 */
package com.iflytek.http.protocol.querysoundcategory;

import com.iflytek.http.protocol.BaseResult;

import java.util.ArrayList;

/**
 * 音效分类查询结果
 */
public class QuerySoundCategoryResult extends BaseResult
{
    private static final long serialVersionUID = 1L;

    /**
     * 音效分类列表
     */
    public ArrayList<SoundCategory> mCategoryList = new ArrayList<SoundCategory>();
}
