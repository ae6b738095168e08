/*
 * Holds a list of RevbItem entries; size reports 0 while the list is still null.
 */
package com.iflytek.http.protocol.revbs;

import com.iflytek.http.protocol.BaseResult;

import java.util.ArrayList;

public class QueryRevbsResult extends BaseResult {

	public ArrayList<RevbItem> mList;

	public final int size() {
		return mList == null ? 0 : mList.size();
	}
}
