/*
 * A paged result that holds free themes in a public list, which is null until it is assigned.
 */
package com.iflytek.http.protocol.queryfreesendskin;

import com.iflytek.http.protocol.BasePageResult;

import java.util.ArrayList;

/**
 * 分页的免费赠送主题（皮肤）列表
 */
public class FreeSendThemeResult extends BasePageResult {

    private static final long serialVersionUID = 1L;

    public ArrayList<FreeSendTheme> mFreeSendThemeList;
}
