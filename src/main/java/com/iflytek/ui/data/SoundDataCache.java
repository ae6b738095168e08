/*
 * Holds sound query results in one lazily created instance: a category result in a public field
 * and a map of sound list results keyed by string.
 */
package com.iflytek.ui.data;

import com.iflytek.http.protocol.querysoundcategory.QuerySoundCategoryResult;
import com.iflytek.http.protocol.querysoundlist.QuerySoundListResult;

import java.util.HashMap;

public final class SoundDataCache {

	private static SoundDataCache instance = null;

	private HashMap<String , QuerySoundListResult> soundListResults = new HashMap<String, QuerySoundListResult>();

	/**
	 * Stays null until some caller assigns it.
	 */
	public QuerySoundCategoryResult categoryResult = null;


	public static SoundDataCache getInstance(){
		if ( instance == null ){
			instance = new SoundDataCache();
		}
		return instance;
	}
}
