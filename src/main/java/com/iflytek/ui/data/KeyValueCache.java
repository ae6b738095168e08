/*
 * A process-wide string map reached through one lazily created instance. put overwrites any
 * earlier value for the same key, and get returns null for an absent key.
 */
package com.iflytek.ui.data;

import java.util.HashMap;

public final class KeyValueCache {

	private static KeyValueCache instance = null;
	private HashMap<String,String> values = new HashMap<String,String>();

	public static KeyValueCache getInstance(){
		if ( instance == null ){
			instance = new KeyValueCache();
		}
		return instance;
	}

	public final void put( String key , String value ){
		values.put(key, value);
	}

	public final String get( String key ){
		return values.get(key);
	}


}
