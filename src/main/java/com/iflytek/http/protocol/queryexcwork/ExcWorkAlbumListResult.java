/*
 * A paged result that holds album items in a public list, which stays null until a caller assigns
 * it.
 */
package com.iflytek.http.protocol.queryexcwork;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.queryhomeres.AlbumItem;

import java.util.ArrayList;

/**
 * 分页的独家作品（专辑）列表
 */
public class ExcWorkAlbumListResult extends BasePageResult {

    private static final long serialVersionUID = 1L;

    public ArrayList<AlbumItem> mAlbumItems;
}
