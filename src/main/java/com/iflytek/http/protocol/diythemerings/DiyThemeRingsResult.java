/*
 * A page of ringtones under one DIY theme: paging fields come from BasePageResult, and the
 * ringtones are held in mRings.
 */
package com.iflytek.http.protocol.diythemerings;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;

import java.util.ArrayList;

/**
 * 分页的DIY主题下的铃声
 */
public class DiyThemeRingsResult extends BasePageResult {

    private static final long serialVersionUID = 1L;

    public ArrayList<RingResItem> mRings;
}
