/*
 * Holds one search's context in public fields that callers set and read directly; nothing here
 * checks, converts or defaults them, so unset fields stay null.
 */
package com.iflytek.ui.helper;

import com.iflytek.http.protocol.searchringandsuit.SearchRingResult;

/**
 * 搜索结果页的现场：详情页由搜索打开时，按它记录搜索统计（StatEventManager.logSearchRing）。
 * 字段按 logSearchRing 的参数位置排列：搜索结果（带关键字、sid 与结果数）、搜索方式、页码、
 * 每页条数、结果总数、所在位置、搜索标识、标签页名和标签名。
 */
public class PageHelper {

	/** 本次搜索的结果，统计从中取关键字、sid 和结果数 */
	public SearchRingResult keyword;
	public String searchType;
	public String pageIndex;
	public String pageSize;
	public String resultTotal;
	public String position;
	public String searchId;
	public String tabName;
	public String labelName;
}
