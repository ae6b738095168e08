/*
 * A page of DIY themes: paging fields come from BasePageResult, and mDiyThemes holds this page's
 * items.
 */
package com.iflytek.http.protocol.diysquare;

import com.iflytek.http.protocol.BasePageResult;

import java.util.ArrayList;

/**
 * 分页的DIY主题列表
 */
public class DiyThemeResult extends BasePageResult {

    private static final long serialVersionUID = 1L;

    public ArrayList<DiyTheme> mDiyThemes;
}
