/*
 * Carries one page of an album's rings, with paging fields from BasePageResult; mRingList stays
 * null until it is assigned.
 */
package com.iflytek.http.protocol.queryalbumres;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;

import java.util.ArrayList;

/**
 * 分页的专辑铃声
 */
public class QueryAlbumResResult extends BasePageResult {

    private static final long serialVersionUID = 1L;

    public ArrayList<RingResItem> mRingList;
}
